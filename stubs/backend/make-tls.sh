#!/bin/bash
# Reaching the backend stand-in (BackendServer) with the code's own URLs: writes TARGETDIR/hosts
# (every host the code names, and localhost, -> ADDR, for -Djdk.net.hosts.file), TARGETDIR/backend.p12
# (the stand-in's self-signed key naming those hosts) and TARGETDIR/trust.p12 (its certificate, for
# -Djavax.net.ssl.trustStore). Password changeit. Skips when the files exist.
# Usage: make-tls.sh TARGETDIR [ADDR]
set -e
T="$1"; ADDR="${2:-127.0.0.1}"
[ -f "$T/hosts" ] && [ -f "$T/backend.p12" ] && [ -f "$T/trust.p12" ] && exit 0
mkdir -p "$T"
SRC="$(cd "$(dirname "$0")/../.." && pwd)/src/main/java"
HOSTS="$(grep -rhoE 'https://[A-Za-z0-9.-]+' "$SRC" | sed 's#https://##' | sort -u) localhost"
for h in $HOSTS; do echo "$ADDR $h"; done > "$T/hosts"
SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
rm -f "$T/backend.p12" "$T/trust.p12" "$T/backend.crt"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend \
  -ext "SAN=${SAN%,}" -storetype PKCS12 -keystore "$T/backend.p12" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias backend -keystore "$T/backend.p12" -storepass changeit -file "$T/backend.crt"
keytool -importcert -noprompt -alias backend -file "$T/backend.crt" -storetype PKCS12 \
  -keystore "$T/trust.p12" -storepass changeit

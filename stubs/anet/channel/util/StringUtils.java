// Stand-in for the helper of the push SDK's network library that CertificationActivity calls.
package anet.channel.util;

public class StringUtils {
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}

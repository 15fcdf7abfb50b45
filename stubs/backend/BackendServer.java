/*
 * Stand-in for the app's JSON backend (the real server can't be had). One small HTTPS server on
 * 127.0.0.1:443 answers every action the app posts (form fields in, {"res":1|0|2,"resMsg":..,"obj":..}
 * out; res 2 = token unknown or logged out), routed by the last path segment, over one in-memory
 * store loaded from seed.json beside this file. It also serves uploaded pictures at
 * <any host>/picture/<id>.jpg, message pages at .../message/<id>.html and the newest apk at
 * .../app/download/artificer.apk. The hosts file and TLS key come from make-tls.sh.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final String SEED = "stubs/backend/seed.json";
    /** Replies: transient (server-side) fields are left out. */
    static final Gson OUT = new Gson();
    /** Seed and store views: every field. */
    static final Gson ALL = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
    static final Random RNG = new SecureRandom();
    /** Actions that carry no token; every other one needs a logged-in technician. */
    static final Set<String> OPEN = Set.of("getVerificationCode", "technicianRegister", "technicianLogin",
            "forgetPasswd", "getPrivacyPhone", "getMaxVersion", "getMessageList");
    static HttpsServer server;
    static Store store;

    public static class Contact { public String name, address, door_num, coordinate, url; }

    public static class Accessory { public String name, price, num; }

    public static class Order {
        public String order_id, name, url, amount, price, appointment, state = "0", find_new = "0",
                remark = "", eva_state = "0", order_code, demand;
        public Contact contact;
        public List<Accessory> accessorys = new ArrayList<>();
        /** Server side only: phone of the technician who grabbed it (null = open), customer's phone, finish time (ms). */
        public transient String tech, customer_phone;
        public transient long finished_at;
    }

    public static class Picture { public String picture_id, order; }

    public static class Tech {
        public String id, phone, passwd, token, device_token, name = "", url = "", state = "0", reason = "",
                work_state = "0", tech_type = "", tech_level = "0", order_count = "0",
                estimate_good_percent = "0", score = "0", card_no, longitude, latitude, bind_phone,
                withdrawals_pwd, card_num, bank_name, card_name, card_phone;
        /** Certification pictures; null until certification papers are sent. */
        public List<Picture> picture;
        public double balance, total_income;
        /** Ids of the trainings this technician enrolled in. */
        public Set<String> trains = new LinkedHashSet<>();
    }

    public static class Train { public String id, title, time, address, url; }

    public static class Message {
        public String title, url;
        public transient String id, content;
    }

    public static class Evaluation { public String result, remark, eva_id; }

    public static class Withdrawal {
        public String id, phone, code;
        public double amount;
        public boolean paid;
    }

    /** The one in-memory store. */
    public static class Store {
        public Map<String, Tech> techs = new LinkedHashMap<>();          // by phone
        public Map<String, String> codes = new HashMap<>();             // verification / SMS codes by phone
        public List<Order> orders = new ArrayList<>();
        public Map<String, Evaluation> evaluations = new HashMap<>();   // by order id
        public List<Train> trains = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public Map<String, Withdrawal> withdrawals = new LinkedHashMap<>();
        public Map<String, byte[]> pictures = new HashMap<>();          // by picture id
        public Map<String, String> privacy = new HashMap<>();           // privacy number -> customer phone
        public String version = "1", up_state = "0";                    // newest app version
        public int wallet_version = 1, next_id = 1000;

        public Tech byToken(String token) {
            for (Tech t : techs.values()) if (token != null && token.equals(t.token)) return t;
            return null;
        }

        public Order order(String id) {
            for (Order o : orders) if (o.order_id.equals(id)) return o;
            return null;
        }

        public String newId() { return String.valueOf(next_id++); }
    }

    public static synchronized Store store() {
        if (store == null) reset();
        return store;
    }

    public static synchronized void reset() {
        try (Reader r = new InputStreamReader(new FileInputStream(SEED), UTF_8)) {
            store = ALL.fromJson(r, Store.class);
        } catch (Exception e) {
            throw new IllegalStateException("backend seed " + SEED, e);
        }
    }

    public static synchronized void start() {
        if (server != null) return;
        store();
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.addr", "127.0.0.1"), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread so that its dispatcher thread is a daemon too
            Thread th = new Thread(s::start);
            th.setDaemon(true);
            th.start();
            th.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = ex.getRequestBody().readAllBytes(), out;
            String type = "application/json;charset=utf-8";
            synchronized (BackendServer.class) {
                Store s = store();
                if (last.endsWith(".jpg")) {
                    out = s.pictures.get(last.substring(0, last.length() - 4));
                    type = "image/jpeg";
                } else if (last.endsWith(".apk")) {
                    out = apk(s.version);
                    type = "application/vnd.android.package-archive";
                } else if (last.endsWith(".html")) {
                    out = null;
                    for (Message m : s.messages)
                        if (last.equals(m.id + ".html"))
                            out = ("<html><body><h3>" + m.title + "</h3><p>" + m.content + "</p></body></html>").getBytes(UTF_8);
                    type = "text/html;charset=utf-8";
                } else if (last.equals("uploadPicture")) {
                    out = upload(s, ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else {
                    out = answer(s, last, form(body)).toString().getBytes(UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            if (out == null || out.length == 0) {
                ex.sendResponseHeaders(out == null ? 404 : 200, -1);
            } else {
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static Map<String, String> form(byte[] body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : new String(body, UTF_8).split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    /** multipart/form-data: keeps the bytes of part "file" as a new picture; obj = its id. */
    static byte[] upload(Store s, String contentType, byte[] body) {
        byte[] data = body;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h > 0 && part.substring(0, h).contains("name=\"file\""))
                    data = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1);
            }
        }
        String id = s.newId();
        s.pictures.put(id, data);
        return ok(id, "上传成功").toString().getBytes(UTF_8);
    }

    /** The newest version's apk: a small zip it makes. */
    static byte[] apk(String version) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            byte[] dex = new byte[4096];
            // The dex bytes are random but seeded from the version string's hash, so one version
            // always gives the same file; the zip has no AndroidManifest.xml, so Android cannot
            // install it.
            new Random(version.hashCode()).nextBytes(dex);
            z.putNextEntry(new ZipEntry("classes.dex"));
            z.write(dex);
        }
        return bo.toByteArray();
    }

    static JsonObject reply(int res, String msg, Object obj) {
        JsonObject r = new JsonObject();
        r.addProperty("res", res);
        r.addProperty("resMsg", msg);
        if (obj != null) r.add("obj", obj instanceof JsonElement ? (JsonElement) obj : OUT.toJsonTree(obj));
        return r;
    }

    static JsonObject ok(Object obj, String msg) { return reply(1, msg, obj); }

    static JsonObject fail(String msg) { return reply(0, msg, null); }

    /** The named fields of o (those it has). */
    static JsonObject pick(Object o, String... keys) {
        JsonObject all = ALL.toJsonTree(o).getAsJsonObject(), j = new JsonObject();
        for (String k : keys) if (all.has(k)) j.add(k, all.get(k));
        return j;
    }

    static JsonObject user(Tech t) {
        return pick(t, "id", "token", "phone", "name", "url", "state", "work_state", "tech_type", "tech_level",
                "order_count", "estimate_good_percent", "score");
    }

    static String money(double d) { return String.format("%.2f", d); }

    static double num(String s) {
        try { return Double.parseDouble(s); } catch (Exception e) { return 0; }
    }

    /** A fresh 6-digit code "sent by SMS" to phone (printed). */
    static String sms(String phone) {
        String code = String.format("%06d", RNG.nextInt(1_000_000));
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** True when code is the one kept for phone; it is used up then. */
    static boolean codeOk(Store s, String phone, String code) {
        return code != null && s.codes.remove(phone, code);
    }

    static JsonObject answer(Store s, String a, Map<String, String> p) {
        Tech t = null;
        if (p.containsKey("token") || !OPEN.contains(a)) {
            t = s.byToken(p.get("token"));
            if (t == null) return reply(2, "登录超时，请重新登录", null);
        }
        String phone = p.get("phone");
        Tech known = phone == null ? null : s.techs.get(phone);
        Order o;
        switch (a) {
            case "getVerificationCode": {
                boolean register = "1".equals(p.get("type"));
                if (register && known != null) return fail("该手机号已注册");
                if (!register && known == null) return fail("该手机号未注册");
                s.codes.put(phone, sms(phone));
                return ok(null, "验证码已发送");
            }
            case "technicianRegister":
                if (known != null) return fail("该手机号已注册");
                if (!codeOk(s, phone, p.get("code"))) return fail("验证码错误");
                t = new Tech();
                t.id = s.newId();
                t.phone = phone;
                t.passwd = p.get("passwd");
                s.techs.put(phone, t);
                return ok(null, "注册成功");
            case "technicianLogin": {
                if (known == null) return fail("该手机号未注册");
                boolean byCode = "1".equals(p.get("type"));
                if (byCode ? !codeOk(s, phone, p.get("code")) : !Objects.equals(known.passwd, p.get("passwd")))
                    return fail(byCode ? "验证码错误" : "密码错误");
                known.token = UUID.randomUUID().toString().replace("-", "");
                known.device_token = p.get("device_token");
                return ok(user(known), "登录成功");
            }
            case "forgetPasswd":
                if (known == null) return fail("该手机号未注册");
                if (!codeOk(s, phone, p.get("code"))) return fail("验证码错误");
                known.passwd = p.get("passwd");
                return ok(null, "密码修改成功");
            case "technicianLogout":
                t.token = null;
                return ok(null, "退出登录成功");
            case "queryTechnicianInfo":
                return ok(user(t), "");

            case "technicianuthentication":
                t.tech_type = p.get("tech_type");
                t.name = p.get("name");
                t.card_no = p.get("card_no");
                t.picture = OUT.fromJson(p.get("picture"), new TypeToken<List<Picture>>() {}.getType());
                t.state = "1";
                t.reason = "";
                return ok(null, "提交成功，请等待审核");
            case "queryTechnicianuthentication": {
                if (t.picture == null) return fail("尚未提交认证资料");
                JsonObject j = pick(t, "state", "reason", "name", "card_no", "tech_type");
                JsonArray pics = new JsonArray();
                for (Picture x : t.picture) {
                    JsonObject pj = new JsonObject();
                    pj.addProperty("order", x.order);
                    pj.addProperty("url", "picture/" + x.picture_id + ".jpg");
                    pics.add(pj);
                }
                j.add("picture", pics);
                return ok(j, "");
            }
            case "technicianVerify":
                t.state = p.get("state");
                if (p.containsKey("reason")) t.reason = p.get("reason");
                return ok(null, "审核状态已更新");

            case "getTechOrderList": {
                String st = p.get("state");
                JsonArray arr = new JsonArray();
                for (Order x : s.orders) {
                    boolean mine = t.phone.equals(x.tech);
                    if ("2".equals(st) ? x.tech == null : mine && "4".equals(st) == "2".equals(x.state))
                        arr.add(OUT.toJsonTree(x));
                }
                return ok(arr, "");
            }
            case "orderGrab":
                o = s.order(p.get("order_id"));
                if (o == null) return fail("订单不存在");
                if (o.tech != null) return fail("手慢了，该订单已被抢");
                o.tech = t.phone;
                o.state = "0";
                return ok(null, "抢单成功");
            case "changeAuxState": {
                o = s.order(p.get("id"));
                String st = p.get("state");
                if (o == null || !t.phone.equals(o.tech)) return fail("订单不存在");
                if (!("1".equals(st) && "0".equals(o.state) || "2".equals(st) && "1".equals(o.state)))
                    return fail("订单状态有误");
                o.state = st;
                if ("2".equals(st)) {
                    t.balance += num(o.amount);
                    t.total_income += num(o.amount);
                    t.order_count = String.valueOf((int) num(t.order_count) + 1);
                    o.finished_at = System.currentTimeMillis();
                }
                return ok(null, "1".equals(st) ? "开始服务" : "服务已完成");
            }
            case "getTechOrderInfo":
                o = s.order(p.get("order_id"));
                return o == null ? fail("订单不存在") : ok(o, "");
            case "queryTechOrderCount": {
                int count = 0;
                double amount = 0;
                LocalDate today = LocalDate.now();
                for (Order x : s.orders)
                    if (t.phone.equals(x.tech) && "2".equals(x.state)
                            && Instant.ofEpochMilli(x.finished_at).atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) {
                        count++;
                        amount += num(x.amount);
                    }
                JsonObject j = new JsonObject();
                j.addProperty("count", count);
                j.addProperty("amount", money(amount));
                return ok(j, "");
            }
            case "getPrivacyPhone": {
                o = s.order(p.get("order_id"));
                if (o == null || o.customer_phone == null) return fail("系统繁忙");
                for (Map.Entry<String, String> e : s.privacy.entrySet())
                    if (e.getValue().equals(o.customer_phone)) return ok(e.getKey(), "");
                String number = String.format("170%08d", Integer.parseInt(s.newId()));
                s.privacy.put(number, o.customer_phone);
                return ok(number, "");
            }
            case "upTechnicianCoordinate":
                t.longitude = p.get("longitude");
                t.latitude = p.get("latitude");
                return ok(null, "");
            case "changeTechnicianState":
                t.work_state = p.get("work_state");
                return ok(null, "");

            case "releaseUserEvaluate": {
                o = s.order(p.get("order_id"));
                if (o == null || !t.phone.equals(o.tech) || !"2".equals(o.state)) return fail("订单未完成，不能评价");
                if ("1".equals(o.eva_state)) return fail("该订单已评价");
                Evaluation e = new Evaluation();
                e.result = p.get("result");
                e.remark = p.get("remark");
                e.eva_id = p.get("eva_id");
                s.evaluations.put(o.order_id, e);
                o.eva_state = "1";
                return ok(null, "评价成功");
            }
            case "queryUserEvaluate": {
                Evaluation e = s.evaluations.get(p.get("order_id"));
                return e == null ? fail("暂无评价") : ok(pick(e, "result", "remark"), "");
            }

            case "queryTechnicianWallet": {
                JsonObject j = new JsonObject();
                j.addProperty("withdrawals_money", money(t.balance));
                j.addProperty("total_income", money(t.total_income));
                j.addProperty("version", s.wallet_version);
                return ok(j, "");
            }
            case "queryBandState": {
                JsonObject j = new JsonObject();
                j.addProperty("phone_s", t.bind_phone != null ? "1" : "0");
                j.addProperty("card_s", t.card_num != null ? "1" : "0");
                return ok(j, "");
            }
            case "sendVerificationCode":
                s.codes.put(phone, sms(phone));
                return ok(null, "验证码已发送");
            case "setAccountsPhone":
                if (!codeOk(s, p.get("bind_phone"), p.get("card_no"))) return fail("验证码错误");
                t.bind_phone = p.get("bind_phone");
                return ok(null, "手机号绑定成功");
            case "bandBankCard":
                t.card_num = p.get("card_num");
                t.bank_name = p.get("bank_name");
                t.card_name = p.get("name");
                t.card_phone = p.get("phone");
                return ok(null, "银行卡绑定成功");
            case "withdrawApply": {
                double amount = num(p.get("amount"));
                if (amount <= 0 || amount > t.balance + 1e-9) return fail("余额不足");
                Withdrawal w = new Withdrawal();
                w.id = s.newId();
                w.phone = t.phone;
                w.amount = amount;
                w.code = sms(t.bind_phone != null ? t.bind_phone : t.phone);
                s.withdrawals.put(w.id, w);
                return ok(w.id, "验证码已发送");
            }
            case "pay": {
                Withdrawal w = s.withdrawals.get(p.get("id"));
                if (w == null || w.paid || !w.phone.equals(t.phone)) return fail("提现申请不存在");
                if (!w.code.equals(p.get("code"))) return fail("验证码错误");
                if (w.amount > t.balance + 1e-9) return fail("余额不足");
                t.balance -= w.amount;
                w.paid = true;
                return ok(null, "提现成功");
            }
            case "setTradePasswd":
                t.withdrawals_pwd = p.get("passwd");
                return ok(null, "交易密码设置成功");

            case "queryTrainList": {
                JsonArray arr = new JsonArray();
                for (Train x : s.trains) {
                    JsonObject j = OUT.toJsonTree(x).getAsJsonObject();
                    j.addProperty("state", t.trains.contains(x.id) ? "1" : "0");
                    arr.add(j);
                }
                return ok(arr, "");
            }
            case "trainEnroll": {
                String id = p.get("train_id");
                if (s.trains.stream().noneMatch(x -> x.id.equals(id))) return fail("培训不存在");
                if (!t.trains.add(id)) return fail("您已报名");
                return ok(null, "报名成功");
            }
            case "getMessageList":
                return ok(s.messages, "");
            case "getMaxVersion": {
                JsonObject j = new JsonObject();
                j.addProperty("version", s.version);
                j.addProperty("up_state", s.up_state);
                return ok(j, "");
            }
            default:
                return fail("未知接口 " + a);
        }
    }
}

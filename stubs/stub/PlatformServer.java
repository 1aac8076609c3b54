package stub;

// Stand-in for the platform's HTTP server: an in-memory fake of the account, SMS, pay,
// config and probe endpoints on 127.0.0.1, for Robolectric tests and the example app.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PlatformServer {
    public static class Account {
        public String userName, password, uuid, phone, realName, idNo;
        public double exp;
    }

    private static final String NO_PHONE = "该账号未绑定手机号，请联系客服申诉", BAD_CODE = "验证码错误";
    private static final Set<String> SESSION_BOUND = Set.of("/user/bindPhone", "/user/authRealName",
            "/user/info", "/pay/createOrder", "/config/gift");

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> kefu = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> configs = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    public volatile int weixinPayType = 1, aliPayType = 2;

    private final Map<String, String> sessions = new ConcurrentHashMap<>(), smsCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "platform-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer server;

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        kefu.add(m("type", "QQ_Group", "account", "123456", "extField", "groupkey123"));
        kefu.add(m("type", "QQ", "account", "800800800", "extField", ""));
        kefu.add(m("type", "email", "account", "kefu@game.example", "extField", ""));
        configs.add(m("id", "A0001", "state", "1", "url", url() + "/h5/orders", "pageName", "我的订单"));
        configs.add(m("id", "A0002", "state", "1", "url", url() + "/h5/vip", "pageName", "会员升级"));
        configs.add(m("id", "A0003", "state", "1", "url", url() + "/h5/more", "pageName", "更多"));
    }

    public static PlatformServer start() {
        try {
            PlatformServer s = new PlatformServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public String smsCode(String phone) { return phone == null ? null : smsCodes.get(phone); }

    public void endSessions() { sessions.clear(); }

    private void handle(HttpExchange ex) throws IOException {
        Object[] r;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            r = route(ex.getRequestURI().getPath(), p, ex.getRequestHeaders().getFirst("sessionId"));
        } catch (Exception e) {
            r = new Object[] {"500", String.valueOf(e), null};
        }
        byte[] out = gson.toJson(m("code", r[0], "msg", r[1], "data", r[2])).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Object[] route(String path, Map<String, String> p, String sid) {
        Account a = null;
        if (SESSION_BOUND.contains(path)) {
            String name = empty(sid) ? null : sessions.get(sid);
            if (name == null || (a = accounts.get(name)) == null) return err("1001", "登录已过期，请重新登录");
        }
        String u = p.getOrDefault("userName", ""), phone = p.getOrDefault("phone", ""), code = p.get("code");
        switch (path) {
        case "/sdk/init":
            return ok(m("weixinPayType", weixinPayType, "aliPayType", aliPayType, "configs", configs));
        case "/user/tourist":
            do u = "xn" + digits(8); while (accounts.containsKey(u));
            return ok(m("userName", u));
        case "/user/register":
            if (u.isEmpty()) return err("2000", "账号不能为空");
            a = newAccount(u, null);
            a.password = p.get("password");
            return accounts.putIfAbsent(u, a) != null ? err("2001", "该账号已被注册") : login(a);
        case "/user/login":
            String type = p.getOrDefault("loginType", "");
            if (type.equals("2")) {
                a = accounts.get(u);
                if (a == null || !Objects.equals(a.password, p.get("password"))) return err("2002", "账号或密码错误");
            } else if (type.equals("3")) {
                if (!codeOk(u, code)) return err("2003", BAD_CODE);
                String ph = u;
                a = accounts.values().stream().filter(x -> ph.equals(x.phone)).findFirst()
                        .orElseGet(() -> accounts.computeIfAbsent(ph, k -> newAccount(k, k)));
                a.phone = u;
                a.password = p.get("password");
                smsCodes.remove(u);
            } else {
                return err("2006", "不支持的登录方式");
            }
            return login(a);
        case "/sms/send":
            if (phone.isEmpty()) {
                if ((a = accounts.get(u)) == null) return err("2002", "账号不存在");
                if (empty(a.phone)) return err("2004", NO_PHONE);
                phone = a.phone;
            }
            if (!phone.matches("1\\d{10}")) return err("2005", "手机号格式不正确");
            code = digits(6);
            smsCodes.put(phone, code);
            // No SMS is sent here. The code is only printed and kept for smsCode and the code
            // checks.
            System.out.println("[platform stand-in] SMS code for " + phone + ": " + code);
            return ok(m());
        case "/user/resetPassword":
            if ((a = accounts.get(u)) == null) return err("2002", "账号不存在");
            if (empty(a.phone)) return err("2004", NO_PHONE);
            if (!codeOk(a.phone, code)) return err("2003", BAD_CODE);
            a.password = p.get("password");
            smsCodes.remove(a.phone);
            return ok(m());
        case "/user/bindPhone":
            if (!codeOk(phone, code)) return err("2003", BAD_CODE);
            a.phone = phone;
            smsCodes.remove(phone);
            return ok(m());
        case "/user/authRealName":
            String rn = p.getOrDefault("realName", ""), id = p.getOrDefault("idNo", "");
            if (rn.isEmpty() || id.isEmpty()) return err("2007", "姓名或身份证号不能为空");
            a.realName = rn;
            a.idNo = id;
            return ok(m());
        case "/user/info":
            int level = Math.min(5, (int) (a.exp / 100));
            String real = a.realName == null ? "" : a.realName;
            return ok(m("userName", a.userName, "bindPhoneNum", a.phone == null ? "" : a.phone,
                    "accountType", "2", "isAuthRealName", String.valueOf(!real.isEmpty()),
                    "omitRealName", real.isEmpty() ? "" : real.charAt(0) + "*".repeat(real.length() - 1),
                    "currentExp", a.exp, "targetExp", 100 * (level + 1), "vipLevel", level,
                    "nextVipName", level == 5 ? "" : "VIP" + (level + 1), "vipImageUrl", ""));
        case "/pay/createOrder":
            String payType = p.getOrDefault("payType", ""), fee = p.getOrDefault("payFee", "");
            if (payType.isEmpty() || payType.equals("0")) return err("3001", "支付方式未开通");
            String transId = "T" + System.currentTimeMillis() + digits(3);
            try {
                double d = Double.parseDouble(fee);
                synchronized (a) { a.exp += d; }
            } catch (NumberFormatException ignored) { }
            p.put("transId", transId);
            orders.add(p);
            return ok(m("transId", transId,
                    "payReturnStr", "transId=" + transId + "&payType=" + payType + "&payFee=" + fee));
        case "/config/kefu":
            return ok(m("list", kefu));
        case "/config/gift":
            return ok(m("giftUrl", url() + "/h5/gift"));
        case "/data/probe":
            events.add(p);
            return ok(null);
        default:
            return err("404", "接口不存在");
        }
    }

    private Object[] login(Account a) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a.userName);
        return ok(m("uuid", a.uuid, "sessionId", sid, "userName", a.userName, "accountType", "2"));
    }

    private static Account newAccount(String userName, String phone) {
        Account a = new Account();
        a.userName = userName;
        a.phone = phone;
        a.uuid = UUID.randomUUID().toString();
        return a;
    }

    private boolean codeOk(String phone, String code) { return !empty(code) && code.equals(smsCode(phone)); }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static Object[] ok(Object data) { return new Object[] {"0", "成功", data}; }

    private static Object[] err(String code, String msg) { return new Object[] {code, msg, null}; }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return (Map<String, V>) map;
    }
}

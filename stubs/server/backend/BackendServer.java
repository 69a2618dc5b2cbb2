/*
 * Stand-in for the SDK's backend (https://api.example/api/), which is not available here.
 * In-memory only, written from the SDK's own calls (IHttpService, HttpProxyInvocation, SignUtils
 * and their callers), for the tests and the example run. HTTPS on 127.0.0.1:443 with the PKCS12
 * key store named by -Dbackend.keystore / -Dbackend.keystore.password.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    public static final String DEFAULT_APP_KEY = "jf_demo_appkey";
    public static final String BASE = "https://api.example/api/";

    /** Paths answered without a token. */
    private static final List<String> OPEN = List.of("member/init/ntoken", "member/login/ntoken",
            "member/accountOrPhoneExist/ntoken", "member/registByUserName/ntoken", "member/loginOut",
            "member/getGonggao");
    /** Paths whose "token" must name a logged-in account. */
    private static final List<String> WITH_TOKEN = List.of("member/realName/nst", "memAlt/chooseAlt",
            "memAlt/createAlt", "member/heartbeat", "member/gameDate", "member/payFcmCheck",
            "member/getCashCouponList", "finance/createOrder", "finance/zfb/toOrder/nst",
            "finance/completeOrderPtb", "finance/completeOrderDjq", "member/order/isPaySucess");

    /** Name of the thread that owns port 443; see start(). */
    private static final String OWNER_THREAD = "backend-server-owner";
    private static final byte[] APK = apk();
    private static final byte[] PNG = png();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static BackendServer running;

    // ---- state, all guarded by this ----
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final java.util.Set<String> unavailable = new java.util.HashSet<>();
    private String appKey;
    private boolean update;
    private boolean updateForce;
    private int heartbeatCode;
    private String heartbeatMsg;
    private int payFcmCode;
    private String payFcmMsg;
    private String discount;
    private List<Map<String, Object>> announcements;
    private List<Map<String, Object>> loginNotices;
    private int userSeq;
    private int altSeq;
    private int orderSeq;

    private HttpsServer server;
    private ExecutorService executor;
    private Thread owner;

    private BackendServer() {
        reset();
    }

    // ======================= lifecycle =======================

    /**
     * Starts the server, or returns the running one. Robolectric may load this class once per
     * sandbox; a copy from another class loader that still holds the port is stopped first (found
     * by its owner thread's name), so there is one server per JVM.
     */
    public static synchronized BackendServer start() {
        if (running != null && running.owner.isAlive()) {
            return running;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (OWNER_THREAD.equals(t.getName())) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        BackendServer s = new BackendServer();
        try {
            s.listen();
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot start on 127.0.0.1:443", e);
        }
        running = s;
        return s;
    }

    /** Stops this server and frees the port. */
    public void stop() {
        owner.interrupt();
        try {
            owner.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void listen() throws Exception {
        String path = System.getProperty("backend.keystore");
        char[] pass = System.getProperty("backend.keystore.password", "").toCharArray();
        if (path == null) {
            throw new IllegalStateException("system property backend.keystore is not set");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        // The dispatcher thread inherits daemon status from the thread that starts the server.
        Thread starter = new Thread(server::start, "backend-starter");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        owner = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                // asked to stop
            }
            server.stop(0);
            executor.shutdownNow();
        }, OWNER_THREAD);
        owner.setDaemon(true);
        owner.start();
        System.out.println("[backend] listening on https://127.0.0.1:443/api/");
    }

    // ======================= test API =======================

    /** Clears accounts, orders, counters and settings. */
    public synchronized void reset() {
        accounts.clear();
        orders.clear();
        lastParams.clear();
        counts.clear();
        unavailable.clear();
        appKey = DEFAULT_APP_KEY;
        update = false;
        updateForce = false;
        heartbeatCode = 1;
        heartbeatMsg = "ok";
        payFcmCode = 1;
        payFcmMsg = "ok";
        discount = "10";
        announcements = new ArrayList<>();
        announcements.add(map("infoTitle", "活动公告", "atShowPic", BASE + "img/notice.png", "pushType", "H5",
                "pushContent", "https://api.example/view/html/notice.html", "infoContent", ""));
        announcements.add(map("infoTitle", "停服公告", "infoContent", "&lt;p&gt;今晚维护&lt;/p&gt;", "atShowPic", ""));
        loginNotices = new ArrayList<>();
        userSeq = 0;
        altSeq = 0;
        orderSeq = 0;
    }

    /** The path answers HTTP 503 until reset: the client sees a network failure. */
    public synchronized void setUnavailable(String path) {
        unavailable.add(normalise(path));
    }

    private synchronized boolean isUnavailable(String path) {
        return unavailable.contains(path);
    }

    public synchronized void setAppKey(String key) {
        appKey = key;
    }

    public synchronized void setUpdate(boolean update, boolean force) {
        this.update = update;
        this.updateForce = force;
    }

    /** Reply of the following heartbeats, e.g. (905, "您今日游戏时间已达上限"). */
    public synchronized void setHeartbeatReply(int code, String msg) {
        heartbeatCode = code;
        heartbeatMsg = msg;
    }

    /** Reply of the following payFcmCheck calls; data is only sent with code 1. */
    public synchronized void setPayFcmReply(int code, String msg) {
        payFcmCode = code;
        payFcmMsg = msg;
    }

    /** Discount in tenths, as text: "10" none, "8" means 20% off. */
    public synchronized void setDiscount(String discount) {
        this.discount = discount;
    }

    /** Data of member/getGonggao (keys of GongGaoBean). */
    public synchronized void setAnnouncements(List<Map<String, Object>> list) {
        announcements = new ArrayList<>(list);
    }

    /** noticeList of the login and register replies (default empty). */
    public synchronized void setLoginNotices(List<Map<String, Object>> list) {
        loginNotices = new ArrayList<>(list);
    }

    public synchronized Account addAccount(String userName, String password) {
        Account a = new Account(userName, password, "u" + (++userSeq));
        accounts.put(userName, a);
        return a;
    }

    public synchronized Account account(String userName) {
        return accounts.get(userName);
    }

    public synchronized Coupon addVoucher(Account a, String couponId, String couponMoney) {
        Coupon c = new Coupon("2", couponId, couponMoney, "0");
        a.coupons.add(c);
        return c;
    }

    public synchronized Coupon addFullReduction(Account a, String couponId, String threshold, String faceValue) {
        Coupon c = new Coupon("1", couponId, faceValue, threshold);
        a.coupons.add(c);
        return c;
    }

    /** Order by orderId, else the newest with that cpOrderNo; null if none. */
    public synchronized Order order(String orderIdOrCpOrderNo) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).orderId.equals(orderIdOrCpOrderNo)) {
                return orders.get(i);
            }
        }
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orderIdOrCpOrderNo.equals(orders.get(i).cpOrderNo)) {
                return orders.get(i);
            }
        }
        return null;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    /** Marks an order paid (the WeChat path cannot pay here); false if there is no such order. */
    public synchronized boolean markPaid(String orderIdOrCpOrderNo) {
        Order o = order(orderIdOrCpOrderNo);
        if (o != null) {
            o.paid = true;
        }
        return o != null;
    }

    /** Decoded params of the last request to path ("member/login/ntoken"), or null. */
    public synchronized Map<String, String> lastParams(String path) {
        Map<String, String> p = lastParams.get(normalise(path));
        return p == null ? null : new LinkedHashMap<>(p);
    }

    /** Number of requests to path since the last reset. */
    public synchronized int count(String path) {
        return counts.getOrDefault(normalise(path), 0);
    }

    public byte[] apkBytes() {
        return APK.clone();
    }

    public byte[] pngBytes() {
        return PNG.clone();
    }

    /** SignUtils.sign as the server checks it: params except sign, by name, MD5 lowercase hex. */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                        .append(e.getValue() == null ? "" : e.getValue());
            }
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ======================= data =======================

    public static final class Account {
        public String userName;
        public String password;
        public String userId;
        /** Current login token; null when logged out. */
        public String token;
        public String mobile = "";
        /** "1" real-named, "0" not. */
        public String realNamed = "0";
        public int age;
        public String pi = "";
        public String forceRealName = "0";
        /** Platform coins, as text. */
        public String balance = "0";
        public final List<Alt> alts = new ArrayList<>();
        public final List<Coupon> coupons = new ArrayList<>();
        /** altId of the last memAlt/chooseAlt. */
        public String chosenAlt;

        public Account(String userName, String password, String userId) {
            this.userName = userName;
            this.password = password;
            this.userId = userId;
        }
    }

    public static final class Alt {
        public String rowId;
        public String memberAltName;

        public Alt(String rowId, String memberAltName) {
            this.rowId = rowId;
            this.memberAltName = memberAltName;
        }
    }

    /** type "2" voucher (value = couponMoney) or "1" full reduction (value = couponFaceValue). */
    public static final class Coupon {
        public String type;
        public String couponId;
        public String value;
        public String threshold;
        /** Vouchers only: isUsable. */
        public boolean usable = true;

        public Coupon(String type, String couponId, String value, String threshold) {
            this.type = type;
            this.couponId = couponId;
            this.value = value;
            this.threshold = threshold;
        }

        boolean usableFor(String money) {
            return "1".equals(type) ? dec(money).compareTo(dec(threshold)) >= 0 : usable;
        }
    }

    public static final class Order {
        public String orderId;
        public String cpOrderNo;
        public String money;
        /** Amount to pay after discount and coupon, e.g. "6.00". */
        public String amount;
        public String payway;
        public String productName;
        public String couponId;
        public String memCouponId;
        public boolean paid;
        public Account account;
    }

    // ======================= HTTP =======================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String s = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            String path = s.startsWith("/api/") ? s.substring(5) : null;
            if (isUnavailable(path)) {
                record(path, params(ex));
                log(ex, path, "-> HTTP 503");
                send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("download/game.apk".equals(path) || "img/notice.png".equals(path)) {
                record(path, new HashMap<>());
                log(ex, path, ex.getRequestHeaders().getFirst("Range") == null ? "" : ex.getRequestHeaders().getFirst("Range"));
                if (path.startsWith("img")) {
                    send(ex, 200, "image/png", PNG);
                } else {
                    serveApk(ex);
                }
                return;
            }
            Map<String, String> p = params(ex);
            Map<String, Object> reply = path == null ? null : answer(path, p);
            int status = reply == null ? 404 : 200;
            if (reply == null) {
                reply = reply(404, "no such endpoint", null);
            }
            log(ex, path, "-> " + reply.get("code"));
            send(ex, status, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    GSON.toJson(reply(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void log(HttpExchange ex, String path, String tail) {
        System.out.println("[backend] " + ex.getRequestMethod() + " "
                + (path == null ? ex.getRequestURI().getRawPath() : "/api/" + path) + " " + tail);
    }

    private synchronized void record(String path, Map<String, String> p) {
        lastParams.put(path, p);
        counts.merge(path, 1, Integer::sum);
    }

    /** Key of a path as given by a test: "/memAlt/chooseAlt" and "memAlt/chooseAlt" are the same. */
    private static String normalise(String path) {
        return path.replaceAll("/+", "/").replaceFirst("^/", "");
    }

    /** Query and form body; each value is form-decoded, then URL-decoded again (UrlEncodeUtils). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String raw : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (raw == null || raw.isEmpty()) {
                continue;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(decode(pair.substring(eq + 1)));
                if (!name.isEmpty()) {
                    p.put(name, value);
                }
            }
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The APK, whole or from "Range: bytes=N-[M]" with 206 (M is clamped to the last byte). */
    private static void serveApk(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches()) {
            send(ex, 200, "application/vnd.android.package-archive", APK);
            return;
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? APK.length - 1 : Math.min(Long.parseLong(m.group(2)), APK.length - 1);
        if (from >= APK.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + APK.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + APK.length);
        send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(APK, (int) from, (int) to + 1));
    }

    // ======================= endpoints =======================

    /** The reply to an API call, or null for an unknown path (404). */
    private synchronized Map<String, Object> answer(String path, Map<String, String> p) {
        record(path, p);
        if (!OPEN.contains(path) && !WITH_TOKEN.contains(path)) {
            return null;
        }
        if (!sign(p).equals(p.get("sign"))) {
            return reply(2, "签名错误", null);
        }
        Account a = byToken(p.get("token"));
        if (WITH_TOKEN.contains(path) && a == null) {
            return reply(3, "登录已失效", null);
        }
        switch (path) {
            case "member/init/ntoken": return init(p);
            case "member/login/ntoken": return login(p);
            case "member/accountOrPhoneExist/ntoken":
                return accounts.containsKey(p.get("userInfo")) ? reply(1, "账号已存在", null) : reply(0, "账号可以注册", null);
            case "member/registByUserName/ntoken": return register(p);
            case "member/realName/nst": return realName(a, p);
            case "memAlt/chooseAlt": return chooseAlt(a, p);
            case "memAlt/createAlt": return createAlt(a, p);
            case "member/loginOut":
                if (a != null) {
                    a.token = null;
                }
                return reply(1, "退出成功", null);
            case "member/heartbeat": return reply(heartbeatCode, heartbeatMsg, null);
            case "member/gameDate": return reply(1, "同步成功", null);
            case "member/getGonggao": return reply(1, "ok", announcements);
            case "member/payFcmCheck":
                return reply(payFcmCode, payFcmMsg, payFcmCode == 1 ? map("orderId", "", "amount", p.get("money")) : null);
            case "member/getCashCouponList": return couponList(a, p);
            case "finance/createOrder": return createOrder(a, p);
            case "finance/zfb/toOrder/nst": return alipayOrder(a, p);
            case "finance/completeOrderPtb": return payWithCoins(a, p);
            case "finance/completeOrderDjq": return payWithCoupon(a, p);
            case "member/order/isPaySucess": return isPaid(p);
            default: return null;
        }
    }

    private Map<String, Object> init(Map<String, String> p) {
        if (!appKey.equals(p.get("appKey"))) {
            return reply(0, "appKey无效", null);
        }
        return reply(1, "初始化成功", map("appId", "1001", "updateFlag", update, "updateForceFlag", updateForce,
                "updateTipInfo", "发现新版本", "realNameDisplay", "1", "loginOpenRealNamePage", true, "payOpenRealNamePage", false,
                "loginRealNamePageCloseAble", true, "payRealNamePageCloseAble", true,
                "downloadUrl", BASE + "download/game.apk", "size", String.valueOf(APK.length)));
    }

    private Map<String, Object> login(Map<String, String> p) {
        Account a = accounts.get(p.get("username"));
        if (a == null || !a.password.equals(p.get("pwd"))) {
            return reply(0, "账号或密码错误", null);
        }
        return reply(1, "登录成功", loginData(a));
    }

    private Map<String, Object> register(Map<String, String> p) {
        String name = p.getOrDefault("userName", "");
        if (name.isEmpty() || accounts.containsKey(name)) {
            return reply(0, name.isEmpty() ? "账号不能为空" : "账号已存在", null);
        }
        return reply(1, "注册成功", loginData(addAccount(name, p.getOrDefault("pwd", ""))));
    }

    private Map<String, Object> loginData(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        List<Object> alts = new ArrayList<>();
        for (Alt t : a.alts) {
            alts.add(alt(t.rowId, t.memberAltName));
        }
        return map("token", a.token, "userName", a.userName, "userId", a.userId, "mobile", a.mobile,
                "isProve", a.realNamed, "forceRealName", a.forceRealName, "pi", a.pi, "age", a.age,
                "noticeList", loginNotices, "altList", alts);
    }

    private Map<String, Object> realName(Account a, Map<String, String> p) {
        String card = p.getOrDefault("cardId", "");
        LocalDate birth;
        try {
            birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return reply(0, "身份证号码格式错误", null);
        }
        a.realNamed = "1";
        a.age = Period.between(birth, LocalDate.now()).getYears();
        a.pi = "pi" + a.userId;
        return reply(1, "实名认证成功", map("uid", a.userId, "pi", a.pi, "age", a.age));
    }

    private Map<String, Object> chooseAlt(Account a, Map<String, String> p) {
        String id = p.getOrDefault("altId", "");
        Map<String, Object> chosen = id.equals(a.userId) ? alt(a.userId, a.userName) : null;
        for (Alt t : a.alts) {
            if (chosen == null && t.rowId.equals(id)) {
                chosen = alt(t.rowId, t.memberAltName);
            }
        }
        if (chosen == null) {
            return reply(0, "小号不存在", null);
        }
        a.chosenAlt = id;
        return reply(1, "ok", map("memAlt", chosen));
    }

    private Map<String, Object> createAlt(Account a, Map<String, String> p) {
        String name = p.getOrDefault("memberAltName", "");
        if (name.length() < 3) {
            return reply(0, "昵称不能小于三位", null);
        }
        Alt t = new Alt("a" + (++altSeq), name);
        a.alts.add(t);
        return reply(1, "小号添加成功", map("memAlt", alt(t.rowId, t.memberAltName)));
    }

    private Map<String, Object> couponList(Account a, Map<String, String> p) {
        String money = p.get("money");
        List<Object> vouchers = new ArrayList<>();
        List<Object> reductions = new ArrayList<>();
        int usable = 0;
        for (Coupon c : a.coupons) {
            boolean ok = c.usableFor(money);
            usable += ok ? 1 : 0;
            if ("1".equals(c.type)) {
                reductions.add(map("type", "1", "couponId", c.couponId, "couponFaceValue", c.value,
                        "useableFlag", ok ? "1" : "0", "couponName", "满" + c.threshold + "减" + c.value,
                        "downTime", "2099-12-31", "couponUseRemark", "满" + c.threshold + "元可用", "gameNames", "示例游戏"));
            } else {
                vouchers.add(map("type", "2", "couponId", c.couponId, "couponMoney", c.value, "isUsable", ok,
                        "validateTime", "2099-12-31", "tipInfo", "无门槛使用"));
            }
        }
        return reply(1, "ok", map("discount", discount, "remain", a.balance, "couponList", vouchers,
                "memCouponList", reductions, "hasUsableCoupon", usable > 0, "couponNums", usable));
    }

    private Map<String, Object> createOrder(Account a, Map<String, String> p) {
        Order o = new Order();
        o.orderId = "JF" + (++orderSeq);
        o.cpOrderNo = p.get("cpOrderNo");
        o.money = p.get("money");
        o.payway = p.get("payway");
        o.productName = p.get("productName");
        o.account = a;
        try {
            JsonObject other = JsonParser.parseString(p.getOrDefault("otherInfo", "")).getAsJsonObject();
            o.couponId = text(other.get("couponId"));
            o.memCouponId = text(other.get("memCouponId"));
        } catch (RuntimeException e) {
            // no or malformed otherInfo: no coupon
        }
        BigDecimal amount = dec(o.money).multiply(dec(discount)).divide(BigDecimal.TEN);
        for (Coupon c : a.coupons) {
            boolean named = "1".equals(c.type) ? c.couponId.equals(o.memCouponId) : c.couponId.equals(o.couponId);
            if (named && c.usableFor(o.money)) {
                amount = amount.subtract(dec(c.value));
            }
        }
        o.amount = amount.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString();
        orders.add(o);
        return reply(1, "下单成功", map("orderId", o.orderId, "amount", o.amount));
    }

    private Map<String, Object> alipayOrder(Account a, Map<String, String> p) {
        Order o = ownOrder(a, p.get("orderId"));
        if (o == null) {
            return reply(0, "订单不存在", null);
        }
        return reply(1, "ok", "out_trade_no=" + o.orderId + "&total_amount=" + o.amount + "&subject=" + o.productName);
    }

    private Map<String, Object> payWithCoins(Account a, Map<String, String> p) {
        Order o = ownOrder(a, p.get("orderId"));
        if (o == null || o.paid) {
            return reply(0, o == null ? "订单不存在" : "订单已支付", null);
        }
        if (dec(a.balance).compareTo(dec(o.amount)) < 0) {
            return reply(0, "易点余额不足", null);
        }
        a.balance = dec(a.balance).subtract(dec(o.amount)).toPlainString();
        o.paid = true;
        return reply(1, "支付成功", null);
    }

    private Map<String, Object> payWithCoupon(Account a, Map<String, String> p) {
        Order o = ownOrder(a, p.get("orderId"));
        if (o == null || o.paid) {
            return reply(0, o == null ? "订单不存在" : "订单已支付", null);
        }
        if (dec(o.amount).signum() != 0) {
            return reply(0, "订单金额不为0", null);
        }
        o.paid = true;
        return reply(1, "支付成功", null);
    }

    private Map<String, Object> isPaid(Map<String, String> p) {
        String cp = p.getOrDefault("cpOrderNo", "");
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (cp.equals(o.cpOrderNo)) {
                return reply(1, "ok", map("paySuccessFlag", o.paid, "orderId", o.orderId));
            }
        }
        return reply(1, "ok", map("paySuccessFlag", false, "orderId", ""));
    }

    // ======================= helpers =======================

    private Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (token != null && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    private Order ownOrder(Account a, String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId) && o.account == a) {
                return o;
            }
        }
        return null;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        return data == null ? map("code", code, "msg", msg) : map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> alt(String rowId, String name) {
        return map("rowId", rowId, "memberAltName", name);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** 200 KB of fixed pseudo-random bytes standing in for the update APK. */
    private static byte[] apk() {
        byte[] b = new byte[200 * 1024];
        new Random(20240101L).nextBytes(b);
        b[0] = 'P';
        b[1] = 'K';
        b[2] = 3;
        b[3] = 4;
        return b;
    }

    /** An 8x8 solid orange PNG. */
    private static byte[] png() {
        byte[] raw = new byte[8 * 25];
        for (int i = 0; i < raw.length; i++) {
            int x = i % 25;
            raw[i] = x == 0 ? 0 : (byte) new int[]{0xF0, 0x80, 0x30}[(x - 1) % 3];
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[1024];
        int n = d.deflate(z);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", Arrays.copyOf(z, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

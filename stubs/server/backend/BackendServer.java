// Stand-in for the app's backend servers (they can't be reached here): a small server on this machine doing the real work.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A stand-in for the app's backend servers, run on this machine: the rebate site's own API
 * (points, login, red packets and withdrawals, update check, featured goods, Taobao binding),
 * the goods image host and the open APIs it calls (Zhetaoke, Dataoke, Taobao's router).
 * It does the real work from each request and an in-memory state seeded from
 * stubs/server/backend/backend-data.json; nothing is persisted. It listens on 127.0.0.1
 * (HTTPS 443 and 10001, HTTP 80); the app reaches it unchanged through a JVM hosts file and a
 * trust store made by build/backend.sh under target/backend/.
 */
public final class BackendServer implements HttpHandler {
    private static final String DATA = "stubs/server/backend/backend-data.json";
    private static final String KEY_STORE = "target/backend/server.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final BigDecimal RED_PACKET = new BigDecimal("0.5");
    private static final Pattern IMAGE = Pattern.compile("/img/(\\d{1,9})x(\\d{1,9})/([^/]+)\\.png",
            Pattern.CASE_INSENSITIVE);

    record Goods(String id, String title, String image, BigDecimal price, BigDecimal coupon,
                 BigDecimal couponPrice, BigDecimal rebate, String category, boolean featured) { }
    record Entry(String type, BigDecimal points, String from, String note) { }
    record Order(String id, String phone, BigDecimal rebate) { }
    record Withdrawal(String phone, String alipayId, String kind, BigDecimal yuan) { }
    record Reply(int status, String type, byte[] body) { }

    static final class User {
        final String phone;
        String inviter = "";
        String relationId = "";
        boolean firstTaken;
        BigDecimal paidOut = BigDecimal.ZERO;           // "balance": yuan paid out to this user
        final List<Entry> ledger = new ArrayList<>();
        final Set<Integer> trials = new HashSet<>();    // trial-withdraw multipliers already paid

        User(String phone) {
            this.phone = phone;
        }

        synchronized BigDecimal points() {
            return ledger.stream().map(Entry::points).reduce(BigDecimal.ZERO, BigDecimal::add);
        }
    }

    private final List<Goods> goods = new ArrayList<>();
    private final JSONObject version;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private final List<Withdrawal> withdrawals = new CopyOnWriteArrayList<>();
    private final Map<String, String> relationBySession = new ConcurrentHashMap<>();
    private final AtomicLong nextRelation = new AtomicLong(2800000001L);
    private final AtomicLong nextTarget = new AtomicLong();
    private final BigDecimal pointsRatio;
    private final String alipayAppId;
    private final String alipayPid;

    BackendServer(Path dataFile) throws Exception {
        JSONObject data = new JSONObject(Files.readString(dataFile, StandardCharsets.UTF_8));
        JSONArray g = data.getJSONArray("goods");
        for (int i = 0; i < g.length(); i++) {
            JSONObject o = g.getJSONObject(i);
            goods.add(new Goods(o.getString("id"), o.getString("title"), o.getString("image"),
                    new BigDecimal(o.getString("price")), new BigDecimal(o.getString("coupon")),
                    new BigDecimal(o.getString("couponPrice")), new BigDecimal(o.getString("rebate")),
                    o.getString("category"), o.optBoolean("featured")));
        }
        version = data.getJSONObject("version");
        JSONObject t = data.getJSONObject("tokens");
        for (String key : iterable(t.keys())) {
            tokens.put(key, t.getString(key));
        }
        JSONArray u = data.getJSONArray("users");
        for (int i = 0; i < u.length(); i++) {
            JSONObject o = u.getJSONObject(i);
            User user = new User(o.getString("phone"));
            user.relationId = o.optString("relationId", "");
            user.firstTaken = o.optBoolean("firstTaken");
            user.paidOut = new BigDecimal(o.optString("balance", "0"));
            user.ledger.add(new Entry("初始", BigDecimal.valueOf(o.optInt("points")), "", "初始积分"));
            users.put(user.phone, user);
        }
        pointsRatio = new BigDecimal(data.getString("pointsRatio"));
        JSONArray ord = data.getJSONArray("orders");
        for (int i = 0; i < ord.length(); i++) {
            JSONObject o = ord.getJSONObject(i);
            orders.put(o.getString("id"), new Order(o.getString("id"), o.getString("phone"),
                    new BigDecimal(o.getString("rebate"))));
        }
        alipayAppId = data.getJSONObject("alipay").getString("app_id");
        alipayPid = data.getJSONObject("alipay").getString("pid");
    }

    // ---------------------------------------------------------------- start-up

    /**
     * Starts the servers once per JVM (the flag is a System property, so it holds across class
     * loaders) in a process of their own, outside Robolectric's sandbox and its security provider,
     * and waits until they answer; the process ends with this JVM.
     */
    public static synchronized void start() {
        if (System.getProperty("backend.started") != null) {
            return;
        }
        try {
            Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), BackendServer.class.getName())
                    .redirectErrorStream(true).redirectOutput(new File("target/backend/server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 200; i++) {
                try (Socket socket = new Socket("127.0.0.1", 80)) {
                    System.setProperty("backend.started", "true");
                    return;
                } catch (IOException notYet) {
                    if (!process.isAlive()) {
                        break;
                    }
                    Thread.sleep(50);
                }
            }
            throw new IllegalStateException("backend server did not start: see target/backend/server.log");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend server did not start", e);
        }
    }

    /** Serves until standard input closes (the starting JVM has ended). */
    public static void main(String[] args) throws Exception {
        BackendServer handler = new BackendServer(Path.of(DATA));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(KEY_STORE))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        for (int port : new int[] {443, 10001, 80}) {
            HttpServer server;
            if (port == 80) {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            } else {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server = https;
            }
            server.createContext("/", handler);
            server.setExecutor(pool);
            server.start();
        }
        System.out.println("backend listening on 127.0.0.1: https 443, 10001; http 80");
        while (System.in.read() != -1) {
            // nothing is read from the starting JVM; its end closes the pipe
        }
        System.exit(0);
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String raw = ex.getRequestURI().getPath();
            if (raw.length() > 1 && raw.endsWith("/")) {
                raw = raw.substring(0, raw.length() - 1);
            }
            reply = route(raw.toLowerCase(Locale.ROOT), raw, p);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            ex.getResponseBody().write(reply.body());
        } finally {
            ex.close();
        }
    }

    /** The admin site publishes a release by posting any of its fields; every request answers the current one. */
    private synchronized JSONObject publish(Map<String, String> p) throws Exception {
        for (String key : new String[] {"versionId", "versionNum", "status", "downloadUrl", "content"}) {
            if (p.containsKey(key)) {
                version.put(key, p.get(key));
            }
        }
        return new JSONObject()
                .put("versionId", String.valueOf(version.get("versionId")))
                .put("versionNum", version.getString("versionNum"))
                .put("status", version.getString("status"))
                .put("downloadUrl", version.getString("downloadUrl"))
                .put("content", version.getString("content"));
    }

    private Reply route(String path, String raw, Map<String, String> p) throws Exception {
        String getOne = "/index.php/home/order/getone/shouji/";
        return switch (path) {
            case "/index.php/home/order/jifenzeng" -> addPoints(p);
            case "/index.php/home/order/jifenzong" -> text(pointsOf(p.get("shouji")).toPlainString() + "&"
                    + pointsRatio.toPlainString());
            case "/index.php/home/my/getshouji" -> phoneOfToken(p.get("shoujitoken"));
            case "/index.php/home/order/usershouji" -> login(p);
            case "/index.php/home/admin/gengxin_fanli" -> json(publish(p));
            case "/index.php/home/admin/ipce2" -> featured();
            case "/index.php/home/admin/zhifubaofan" -> alipayAuthInfo();
            case "/index.php/home/order/hongbaoti", "/index.php/home/order/tione",
                 "/index.php/home/order/tiyou", "/index.php/home/order/tifan" ->
                    text(withdraw(path.substring(path.lastIndexOf('/') + 1), p));
            case "/index.php/home/index/userapp" -> bindPhone(p);
            case "/api/open_gaoyongzhuanlian.ashx" -> zhetaokeLink(p);
            case "/api/goods/get-goods-list" -> goodsList(p);
            case "/api/tb-service/get-privilege-link" -> privilegeLink(p.get("goodsId"));
            case "/router/rest" -> taobaoRouter(p);
            default -> path.startsWith(getOne) ? firstTaken(raw.substring(getOne.length()))
                    : path.startsWith("/img/") ? image(raw) : notFound();
        };
    }

    // ---------------------------------------------------------------- points and users

    private Reply addPoints(Map<String, String> p) {
        String phone = p.getOrDefault("user", "").trim();
        int jifen;
        try {
            jifen = Integer.parseInt(p.getOrDefault("jifen", "").trim());
        } catch (NumberFormatException e) {
            return text("error");
        }
        if (phone.isEmpty()) {
            return text("error");
        }
        User u = users.computeIfAbsent(phone, User::new);
        synchronized (u) {
            u.ledger.add(new Entry(p.getOrDefault("leixing", ""), BigDecimal.valueOf(jifen),
                    p.getOrDefault("gongxian", ""), p.getOrDefault("miaoshu", "")));
        }
        return text("ok");
    }

    private BigDecimal pointsOf(String phone) {
        User u = phone == null ? null : users.get(phone.trim());
        return u == null ? BigDecimal.ZERO : u.points().stripTrailingZeros();
    }

    private Reply phoneOfToken(String token) {
        String phone = token == null ? null : tokens.get(token.trim());
        return text(phone == null ? "0" : "1&" + phone + "&" + md5(phone));
    }

    private Reply login(Map<String, String> p) {
        String phone = p.getOrDefault("user", "").trim();
        if (phone.isEmpty()) {
            return text("error");
        }
        String inviter = p.getOrDefault("duizhang", "").trim();
        boolean[] created = {false};
        User u = users.computeIfAbsent(phone, k -> {
            created[0] = true;
            User n = new User(k);
            n.inviter = inviter.equals(k) ? "" : inviter;
            return n;
        });
        synchronized (u) {
            String rid = u.relationId;
            String base = created[0] ? "注册" : "登录";
            if (!rid.isEmpty()) {
                return text(base + (u.firstTaken ? "@" : "&") + rid);
            }
            return text(base + (u.firstTaken ? "$" : ""));
        }
    }

    private Reply firstTaken(String phone) {
        User u = users.get(phone);
        return text(u != null && u.firstTaken ? "ok" : "no");
    }

    private Reply bindPhone(Map<String, String> p) {
        String rid = p.getOrDefault("huiyuanid", "").trim();
        String phone = p.getOrDefault("shouji", "").trim();
        if (rid.isEmpty() || phone.isEmpty()) {
            return html("绑定失败", "缺少会员ID或手机号");
        }
        User u = users.computeIfAbsent(phone, User::new);
        synchronized (u) {
            u.relationId = rid;
        }
        return html("绑定成功", "手机号 " + phone + " 已绑定淘宝会员ID " + rid);
    }

    // ---------------------------------------------------------------- withdrawals

    private String withdraw(String kind, Map<String, String> p) {
        String[] cred = p.getOrDefault("user", "").trim().split("&", -1);
        User u = cred.length >= 2 && cred.length <= 3 && md5(cred[0]).equalsIgnoreCase(cred[1])
                ? users.get(cred[0]) : null;
        if (u == null) {
            return "用户验证失败";
        }
        String alipayId = p.getOrDefault("id", "").trim();
        if (alipayId.isEmpty() || alipayId.equals("null")) {
            return "支付宝未授权";
        }
        String qian = p.getOrDefault("qian", "").trim();
        synchronized (u) {
            switch (kind) {
                case "hongbaoti": {
                    BigDecimal amount = number(qian);
                    if (amount == null || amount.signum() <= 0 || amount.compareTo(u.points()) > 0) {
                        return "余额不足";
                    }
                    u.ledger.add(new Entry("提现", amount.negate(), u.phone, "积分提现到支付宝"));
                    pay(u, alipayId, kind, amount.divide(pointsRatio, 2, RoundingMode.HALF_UP));
                    return "ok";
                }
                case "tione": {
                    if (u.firstTaken) {
                        return "红包已领取";
                    }
                    u.firstTaken = true;
                    pay(u, alipayId, kind, RED_PACKET);
                    return "one";
                }
                case "tiyou": {
                    BigDecimal m = cred.length == 3 ? number(cred[2]) : null;
                    if (m == null || m.signum() <= 0 || m.stripTrailingZeros().scale() > 0
                            || m.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0) {
                        return "参数错误";
                    }
                    if (!u.trials.add(m.intValue())) {
                        return "已提现";
                    }
                    pay(u, alipayId, kind, RED_PACKET.multiply(m));
                    return "ok";
                }
                default: {  // tifan
                    Order o = orders.get(qian);
                    if (o == null || !o.phone().equals(u.phone) || !paidOrders.add(o.id())) {
                        return "订单不存在或已提现";
                    }
                    pay(u, alipayId, kind, o.rebate());
                    return "ok";
                }
            }
        }
    }

    private void pay(User u, String alipayId, String kind, BigDecimal yuan) {
        withdrawals.add(new Withdrawal(u.phone, alipayId, kind, yuan));
        u.paidOut = u.paidOut.add(yuan);
    }

    private Reply alipayAuthInfo() throws Exception {
        String targetId = System.currentTimeMillis() + String.format("%06d", nextTarget.incrementAndGet());
        String info = "apiname=com.alipay.account.auth&app_id=" + alipayAppId + "&app_name=mc"
                + "&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get"
                + "&pid=" + alipayPid + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2"
                + "&target_id=" + targetId;
        // The sign is a hex SHA-256 digest of the parameter string, even though the string
        // declares sign_type=RSA2; Alipay expects an RSA signature over SHA-256, made with the
        // merchant's private key and encoded in Base64.
        return text(info + "&sign=" + hex(MessageDigest.getInstance("SHA-256")
                .digest(info.getBytes(StandardCharsets.UTF_8))));
    }

    // ---------------------------------------------------------------- goods

    private Goods goodsById(String id) {
        return goods.stream().filter(g -> g.id().equals(id == null ? "" : id.trim())).findFirst().orElse(null);
    }

    private static String couponInfo(Goods g) {
        return g.coupon().signum() == 0 ? ""
                : "满" + g.price().toPlainString() + "元减" + g.coupon().toPlainString() + "元";
    }

    private Reply featured() throws Exception {
        Goods g = goods.stream().filter(Goods::featured).findFirst().orElse(null);
        return g == null ? text("kong") : json(new JSONObject().put("title", g.title()).put("url", g.image())
                .put("quan", g.coupon().toPlainString()).put("dizhi", g.id()));
    }

    private Reply zhetaokeLink(Map<String, String> p) throws Exception {
        Goods g = goodsById(p.get("num_iid"));
        if (g == null) {
            return json(new JSONObject().put("error_response",
                    new JSONObject().put("code", 15).put("msg", "商品不存在")));
        }
        String url = "https://uland.taobao.com/coupon/edetail?itemId=" + g.id() + "&pid="
                + URLEncoder.encode(p.getOrDefault("pid", ""), StandardCharsets.UTF_8);
        JSONObject data = new JSONObject().put("coupon_click_url", url).put("item_id", g.id())
                .put("coupon_info", couponInfo(g));
        return json(new JSONObject().put("tbk_privilege_get_response",
                new JSONObject().put("result", new JSONObject().put("data", data))));
    }

    /**
     * Every matching goods item comes back in one list, with totalNum equal to its length; pageId,
     * pageSize, appKey and sign are never read, whereas the Dataoke API pages its results and
     * requires an appKey and a signature.
     */
    private Reply goodsList(Map<String, String> p) throws Exception {
        String cids = p.getOrDefault("cids", "").trim();
        Set<String> wanted = new HashSet<>(List.of(cids.split(",")));
        List<Goods> found = new ArrayList<>(goods.stream()
                .filter(g -> cids.isEmpty() || wanted.contains(g.category())).toList());
        if ("price".equalsIgnoreCase(p.getOrDefault("sort", ""))) {
            found.sort(Comparator.comparing(Goods::couponPrice));
        }
        JSONArray list = new JSONArray();
        for (Goods g : found) {
            list.put(new JSONObject().put("goodsId", g.id()).put("title", g.title()).put("mainPic", g.image())
                    .put("originalPrice", g.price().toPlainString()).put("couponPrice", g.coupon().toPlainString())
                    .put("actualPrice", g.couponPrice().toPlainString()).put("rebate", g.rebate().toPlainString()));
        }
        return json(new JSONObject().put("code", 0).put("msg", "成功")
                .put("data", new JSONObject().put("list", list).put("totalNum", list.length())));
    }

    private Reply privilegeLink(String id) throws Exception {
        Goods g = goodsById(id);
        if (g == null) {
            return json(new JSONObject().put("code", -1).put("msg", "商品不存在").put("data", new JSONObject()));
        }
        JSONObject data = new JSONObject().put("couponInfo", couponInfo(g))
                .put("shortUrl", "https://s.click.taobao.com/" + md5("item:" + g.id()).substring(0, 8))
                .put("couponClickUrl", "https://uland.taobao.com/coupon/edetail?itemId=" + g.id());
        return json(new JSONObject().put("code", 0).put("msg", "成功").put("data", data));
    }

    private Reply taobaoRouter(Map<String, String> p) throws Exception {
        // Only method and session are checked here. app_key, timestamp and sign are never read,
        // and any non-empty session is accepted and keeps one relation id for good, whereas the
        // Taobao Open Platform rejects a request whose app key or signature is wrong and a session
        // key that is not valid.
        if (!"taobao.tbk.sc.publisher.info.save".equals(p.get("method"))) {
            return json(new JSONObject().put("error_response", new JSONObject().put("code", 22)
                    .put("msg", "Invalid method").put("sub_msg", "method not supported")));
        }
        String session = p.getOrDefault("session", "").trim();
        if (session.isEmpty()) {
            return json(new JSONObject().put("error_response", new JSONObject().put("code", 27)
                    .put("msg", "Invalid session").put("sub_msg", "session error")));
        }
        String rid = relationBySession.computeIfAbsent(session,
                s -> String.valueOf(nextRelation.getAndIncrement()));
        return json(new JSONObject().put("tbk_sc_publisher_info_save_response", new JSONObject()
                .put("data", new JSONObject().put("special_id", rid).put("desc", "绑定成功"))));
    }

    private Reply image(String raw) throws IOException {
        Matcher m = IMAGE.matcher(raw);
        if (!m.matches()) {
            return notFound();
        }
        int w = Integer.parseInt(m.group(1));
        int h = Integer.parseInt(m.group(2));
        if (w < 1 || h < 1 || w > 2000 || h > 2000) {
            return notFound();
        }
        String digest = md5(m.group(3));
        int rgb = Integer.parseInt(digest.substring(0, 6), 16);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        Arrays.fill(row, rgb);
        for (int y = 0; y < h; y++) {
            img.setRGB(0, y, w, 1, row, 0, w);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- helpers

    /** Lowercase hex md5 of a text (users authenticate withdrawals with {@code phone&md5(phone)}). */
    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static BigDecimal number(String s) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static <T> Iterable<T> iterable(Iterator<T> it) {
        return () -> it;
    }

    private static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(JSONObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String message) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + message.replace("<", "&lt;") + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }
}

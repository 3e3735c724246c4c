/*
 * Stands in for every server the app calls, in the test JVM (started once by StubListener; the names
 * reach it through stubs/hosts and a certificate made by the build, see pom.xml):
 *  - the app's backend, service.example and api.example (LoginApiService, EncryptApiService,
 *    ButterflyApiService), and its REST face api.service.example (ApiService over ApiClient): users, guests, SMS codes, rights, products, coupons, unpaid orders, feedback,
 *    share links resolved to media it serves, the audio tools (ffmpeg), image watermark removal
 *    (java.awt), transcription tasks (pocketsphinx), the Butterfly service page and its tasks;
 *  - the file host cdn.example (uploads by PUT/POST, every file it makes, the tutorial video);
 *  - the ad strategy server (biz[test].adconfig.example) and the inspection server
 *    ([test.]inspection-api.example);
 *  - public services: IP location (whois.pconline.com.cn, ip-api.com, ipwho.is), reverse geocoding
 *    (api.bigdatacloud.net), WeChat OAuth (api.weixin.qq.com), the app's web pages (www.app-pages.example).
 * Bodies are decrypted and encrypted as the app does; each answer is computed from the request.
 * Orders stay unpaid: only a test's own call (markPaid) completes one.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** "METHOD host/path" of every request, in order. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    /** SMS messages "sent": "phone code". */
    public static final List<String> SMS_OUTBOX = new CopyOnWriteArrayList<>();
    /** Feedback received (10501), as its param JSON. */
    public static final List<String> FEEDBACK = new CopyOnWriteArrayList<>();

    static final String CDN = "https://cdn.example/";
    static final Gson GSON = new Gson();
    static final Pattern LINK = Pattern.compile("https?://[A-Za-z0-9._~:/?#\\[\\]@!$&'()*+,;=%-]+");
    static final SecureRandom RANDOM = new SecureRandom();
    static final AtomicLong SEQ = new AtomicLong(100000);

    static HttpsServer https;
    static HttpServer http;
    static Path files;
    static JsonObject data;
    static KeyPair aliKeys;
    static ExecutorService work;

    // ---- state ----
    static final class User {
        String id, deviceId = "", phone = "", name = "", sex = "0", photo = "", qq = "", weixin = "", email = "",
                unionId = "", sid = "", boundTo;
        boolean guest;
        long vipEnd, times, coins, created = System.currentTimeMillis();
    }
    static final class Order {
        String outTradeNo, userId, productId, couponId, payCode, status = "NOTPAY";
        double amount;
    }
    static final class Task {
        String id, userId, link, status = "2", videoUrl = "", cover = "", title = "", author = "", failMsg = "",
                result = "";
        long duration, createTime = System.currentTimeMillis();
    }
    static final Map<String, User> USERS = new ConcurrentHashMap<>();
    static final Map<String, String[]> SMS_CODES = new ConcurrentHashMap<>();   // phone -> {code, expiry ms}
    static final Map<String, String> CARRIER_TOKENS = new ConcurrentHashMap<>(); // token -> phone
    static final Map<String, Long> ONE_KEY_VERIFIED = new ConcurrentHashMap<>(); // phone -> expiry ms
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    static final Map<String, Task> TASKS = new ConcurrentHashMap<>();            // Butterfly works
    static final Map<String, Task> TRANSCRIPTIONS = new ConcurrentHashMap<>();   // 13015 tasks
    static final Map<String, JsonObject> INSPECTION_REPORTS = new ConcurrentHashMap<>();

    public static synchronized void start() throws Exception {
        if (https != null) return;
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data",
                "stubs/server/stub-data.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        files = Paths.get(System.getProperty("stub.dir", "target/stub-server"), "files");
        Files.createDirectories(files);
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        aliKeys = kpg.generateKeyPair();
        work = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });

        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        // Conscrypt, not SunJSSE: Robolectric puts Conscrypt first, and JSSE's EC set-up then fails.
        SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::handle);
        https.setExecutor(work);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StubServer::handle);
        http.setExecutor(work);
        http.start();
    }

    /** The carrier's side of one-key login: the token it hands the app for the SIM's number. */
    public static String carrierToken(String phone) {
        String token = "ck" + hex(randomBytes(12));
        CARRIER_TOKENS.put(token, phone);
        return token;
    }

    /** A test's own call: the payment platform reports the order paid; the VIP time is granted. */
    public static synchronized boolean markPaid(String outTradeNo) {
        Order o = ORDERS.get(outTradeNo);
        if (o == null || !"NOTPAY".equals(o.status)) return false;
        o.status = "SUCCESS";
        User u = user(o.userId);
        long days = Long.parseLong(product(o.productId).get("duration").getAsString());
        long now = System.currentTimeMillis() / 1000;
        u.vipEnd = Math.max(u.vipEnd, now) + days * 86400L;
        return true;
    }

    // ---- HTTP ----
    static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        Path file;
        Reply(String text) { body = text.getBytes(StandardCharsets.UTF_8); }
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            REQUESTS.add(ex.getRequestMethod() + " " + host + path);
            Reply r;
            try {
                r = route(ex, host, path, uri.getRawQuery(), body);
            } catch (Exception e) {
                r = new Reply(500, "text/plain; charset=utf-8", ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
            }
            send(ex, r);
        } catch (IOException ignored) {
        }
    }

    static void send(HttpExchange ex, Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.file == null) {
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            ex.getResponseBody().write(r.body);
            return;
        }
        long size = Files.size(r.file), from = 0, to = size - 1;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        int status = 200;
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) from = Math.max(0, size - Long.parseLong(m.group(2)));
            else { from = Long.parseLong(m.group(1)); if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2))); }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        long len = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) { ex.sendResponseHeaders(status, -1); return; }
        ex.sendResponseHeaders(status, len);
        try (InputStream in = Files.newInputStream(r.file)) {
            in.skipNBytes(from);
            byte[] buf = new byte[65536];
            while (len > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, len));
                if (n < 0) break;
                ex.getResponseBody().write(buf, 0, n);
                len -= n;
            }
        }
    }

    static Reply route(HttpExchange ex, String host, String path, String query, byte[] body) throws Exception {
        String method = ex.getRequestMethod();
        String remote = ex.getRemoteAddress().getAddress().getHostAddress();
        switch (host) {
            case "cdn.example": return cdn(method, path, body);
            case "service.example":
            case "api.example": return app(method, path, query, body);
            case "api.service.example": return restApi(ex, method, path, body);
            case "biz.adconfig.example":
            case "biztest.adconfig.example": return adStrategy(path, body);
            case "inspection-api.example":
            case "test.inspection-api.example": return inspection(path, body);
            case "whois.pconline.com.cn": return pconline(remote);
            case "ip-api.com": return ipApi(remote, query(query));
            case "ipwho.is": return ipWhois(remote);
            case "api.bigdatacloud.net": return reverseGeocode(query(query));
            case "api.weixin.qq.com": return weChat(path, query(query));
            case "www.app-pages.example": return appPage(path);
            default: return new Reply(404, "text/plain; charset=utf-8", ("no stand-in for " + host + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- cdn.example: uploads and served files ----
    static Reply cdn(String method, String path, byte[] body) throws Exception {
        Path f = files.resolve(path.substring(1)).normalize();
        if (!f.startsWith(files) || path.endsWith("/")) return notFound(path);
        if ("PUT".equals(method) || "POST".equals(method)) {
            Files.createDirectories(f.getParent());
            Files.write(f, body);
            JsonObject o = new JsonObject();
            o.addProperty("url", CDN + path.substring(1));
            return new Reply(o.toString());
        }
        if (path.equals("/app/video/tutorial_x264.mp4") && !Files.exists(f)) {
            makeVideo(f, "this tutorial shows how to paste a share link and save the video");
        }
        if (!Files.isRegularFile(f)) return notFound(path);
        Reply r = new Reply(200, mime(path), new byte[0]);
        r.file = f;
        return r;
    }

    static Reply notFound(String path) {
        return new Reply(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    static String mime(String p) {
        String e = p.substring(p.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (e) {
            case "mp4": return "video/mp4";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            case "m4a": case "aac": return "audio/aac";
            case "flac": return "audio/flac";
            case "ogg": return "audio/ogg";
            default: return "application/octet-stream";
        }
    }

    /** The stored file behind one of this server's own URLs, or null. */
    static Path local(String url) {
        if (url == null || !url.startsWith(CDN)) return null;
        String p = URI.create(url.replace(" ", "%20")).getPath();
        Path f = files.resolve(p.substring(1)).normalize();
        return f.startsWith(files) && Files.isRegularFile(f) ? f : null;
    }

    static String urlOf(Path f) {
        return CDN + files.relativize(f).toString().replace(File.separatorChar, '/');
    }

    static Path newFile(String ext) throws IOException {
        Path d = files.resolve("out");
        Files.createDirectories(d);
        return d.resolve(hex(randomBytes(8)) + "." + ext);
    }

    // ---- the app's backend ----
    static Reply app(String method, String path, String query, byte[] body) throws Exception {
        Map<String, String> q = query(query);
        if (path.startsWith("/aides/welcome/kf")) return servicePage(method, q, body);
        String last = path.substring(path.lastIndexOf('/') + 1);
        q.putAll(query(last));
        String c = q.getOrDefault("c", "");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject desKeys = data.getAsJsonObject("desKeys");
        if (desKeys.has(c)) {
            String key = desKeys.get(c).getAsString();
            String plain = desDecrypt(text, key);
            if (plain == null) return new Reply(fail("400", "请求解密失败").toString());
            JsonObject req = JsonParser.parseString(plain).getAsJsonObject();
            return new Reply(desCall(c, key, req).toString());
        }
        JsonObject req;
        if (text.startsWith("{")) {
            req = JsonParser.parseString(text).getAsJsonObject();
        } else {
            String plain = aesDecrypt(aesKey(c, q.getOrDefault("a", ""), q.getOrDefault("t", "")),
                    aesIv(c, q.getOrDefault("a", ""), q.getOrDefault("t", "")), text);
            if (plain == null) return new Reply(fail("1", "请求解密失败").toString());
            req = JsonParser.parseString(plain).getAsJsonObject();
        }
        JsonObject base = req.has("base") && req.get("base").isJsonObject() ? req.getAsJsonObject("base") : new JsonObject();
        JsonObject param = req.has("param") && req.get("param").isJsonObject() ? req.getAsJsonObject("param") : new JsonObject();
        return new Reply(call(c, base, param).toString());
    }

    static JsonObject ok(Object d) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "");
        if (d != null) o.add("data", d instanceof JsonElement ? (JsonElement) d : GSON.toJsonTree(d));
        return o;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k, double def) {
        try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return def; }
    }

    static synchronized JsonObject call(String c, JsonObject base, JsonObject p) throws Exception {
        switch (c) {
            case "10001": return sendAuthCode(s(p, "telephone"));
            case "10002":
            case "10009": return login(base, p);
            case "10007": {
                String phone = CARRIER_TOKENS.remove(s(p, "accesstoken"));
                if (phone == null) return fail("1", "一键登录token无效或已过期");
                ONE_KEY_VERIFIED.put(phone, System.currentTimeMillis() + 600_000);
                JsonObject d = new JsonObject();
                d.addProperty("telephone", phone);
                return ok(d);
            }
            case "10008": return visitorLogin(base);
            case "10501": {
                if (s(p, "advice").trim().isEmpty()) return fail("1", "反馈内容不能为空");
                JsonObject f = p.deepCopy();
                f.addProperty("userid", s(base, "userid"));
                FEEDBACK.add(f.toString());
                return ok(null);
            }
            case "10006": {
                User u = user(s(base, "userid"));
                return u == null ? fail("1", "用户不存在") : ok(rights(u));
            }
            case "10095": {
                User u = user(s(base, "userid"));
                if (u == null) return fail("1", "用户不存在");
                int granted = 0;
                for (JsonElement e : p.has("details") ? p.getAsJsonArray("details") : new JsonArray()) {
                    if ("4".equals(s(e.getAsJsonObject(), "rightstype"))) { u.times++; granted++; }
                }
                if (granted == 0) return fail("1", "无可赠送的权益");
                return ok(rights(u));
            }
            case "10201": {
                JsonObject d = new JsonObject();
                d.add("product", data.getAsJsonArray("products"));
                return ok(d);
            }
            case "10202": {
                JsonObject d = new JsonObject();
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("coupons")) {
                    JsonObject cp = e.getAsJsonObject().deepCopy();
                    cp.remove("minprice");
                    list.add(cp);
                }
                d.add("coupo", list);
                return ok(d);
            }
            case "10401":
            case "10402": return order(c, base, p);
            case "12005": return audioTool(p);
            case "13014": return resolveLink(s(p, "link"));
            case "13015": return transcribe(s(p, "videoPath"));
            case "13083": return removeImageMark(p);
            case "19036": {
                User u = user(s(base, "userid"));
                if (u == null) return fail("1", "请先登录");
                return ok("https://api.example/aides/welcome/kf?u=" + u.id);
            }
            default: return fail("404", "unknown c=" + c);
        }
    }

    // ---- users ----
    static User user(String id) {
        User u = id == null ? null : USERS.get(id);
        while (u != null && u.boundTo != null) u = USERS.get(u.boundTo);
        return u;
    }

    static User newUser(boolean guest) {
        User u = new User();
        u.id = String.valueOf(SEQ.incrementAndGet());
        u.guest = guest;
        u.sid = hex(randomBytes(16));
        USERS.put(u.id, u);
        return u;
    }

    static JsonObject sendAuthCode(String phone) {
        if (!phone.matches("1\\d{10}")) return fail("1", "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        SMS_CODES.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 300_000)});
        SMS_OUTBOX.add(phone + " " + code);
        JsonObject d = new JsonObject();
        d.addProperty("authcode", code);
        return ok(d);
    }

    static boolean codeOk(String phone, String code) {
        for (JsonElement e : data.getAsJsonArray("reviewAccounts")) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "telephone").equals(phone) && s(a, "code").equals(code)) return true;
        }
        if (code.isEmpty()) {
            Long until = ONE_KEY_VERIFIED.remove(phone);
            return until != null && until > System.currentTimeMillis();
        }
        String[] sent = SMS_CODES.get(phone);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) return false;
        SMS_CODES.remove(phone);
        return true;
    }

    static JsonObject visitorLogin(JsonObject base) {
        String device = s(base, "deviceid");
        User u = null;
        for (User x : USERS.values()) if (x.guest && x.boundTo == null && !device.isEmpty() && x.deviceId.equals(device)) u = x;
        boolean first = u == null;
        if (first) { u = newUser(true); u.deviceId = device; }
        return ok(loginData(u, u.id, first));
    }

    static JsonObject login(JsonObject base, JsonObject p) {
        String type = s(p, "authtype");
        User u = null;
        boolean first = false;
        if (type.equalsIgnoreCase("SMS")) {
            String phone = s(p, "telephone").isEmpty() ? s(p, "authname") : s(p, "telephone");
            if (!codeOk(phone, s(p, "smscode"))) return fail("1", "验证码错误或已失效");
            for (User x : USERS.values()) if (!x.guest && phone.equals(x.phone)) u = x;
            if (u == null) { u = newUser(false); u.phone = phone; u.name = s(p, "name"); first = true; }
        } else if (type.equalsIgnoreCase("qq") || type.equalsIgnoreCase("weixin") || type.equalsIgnoreCase("wx")) {
            String union = s(p, "authunionid");
            if (union.isEmpty()) return fail("1", "缺少第三方账号标识");
            for (User x : USERS.values()) if (!x.guest && union.equals(x.unionId)) u = x;
            if (u == null) {
                u = newUser(false); u.unionId = union; first = true;
                u.name = s(p, "name"); u.sex = s(p, "sex").isEmpty() ? "0" : s(p, "sex"); u.photo = s(p, "photo");
                if (type.equalsIgnoreCase("qq")) u.qq = union; else u.weixin = union;
            }
        } else {
            return fail("1", "不支持的登录方式: " + type);
        }
        u.deviceId = s(base, "deviceid");
        String guestId = "";
        User g = USERS.get(s(p, "guestid"));
        if (g != null && g.guest && g.boundTo == null) {   // VisitorLoginBind: the guest's rights move to the account
            g.boundTo = u.id;
            u.vipEnd = Math.max(u.vipEnd, g.vipEnd);
            u.times += g.times;
            u.coins += g.coins;
            for (Order o : ORDERS.values()) if (o.userId.equals(g.id)) o.userId = u.id;
            for (Task t : TASKS.values()) if (t.userId.equals(g.id)) t.userId = u.id;
            guestId = g.id;
        }
        return ok(loginData(u, guestId, first));
    }

    static JsonObject loginData(User u, String guestId, boolean first) {
        JsonObject d = new JsonObject();
        d.addProperty("userid", u.id);
        d.addProperty("guestid", guestId);
        d.addProperty("sid", u.sid);
        d.addProperty("name", u.name);
        d.addProperty("sex", u.sex);
        d.addProperty("telephone", u.phone);
        d.addProperty("email", u.email);
        d.addProperty("photo", u.photo);
        d.addProperty("qq", u.qq);
        d.addProperty("weixin", u.weixin);
        d.addProperty("isfirstlogin", first);
        return d;
    }

    static JsonObject rights(User u) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject d = new JsonObject();
        d.addProperty("userid", u.id);
        d.addProperty("coins", u.coins);
        d.addProperty("number", 0);
        d.addProperty("times", u.times);
        d.addProperty("vipendtime", u.vipEnd == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(u.vipEnd * 1000)));
        d.addProperty("vipendtimeStamp", u.vipEnd);
        d.addProperty("svipendtime", "");
        d.addProperty("svipendtimeStamp", 0);
        d.addProperty("vipstatus", u.vipEnd > now ? 1 : 0);
        d.addProperty("userstatus", 0);
        return d;
    }

    // ---- orders (never paid here) ----
    static JsonObject product(String id) {
        for (JsonElement e : data.getAsJsonArray("products")) if (s(e.getAsJsonObject(), "productid").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject order(String c, JsonObject base, JsonObject p) throws Exception {
        User u = user(s(base, "userid"));
        if (u == null) return fail("1", "请先登录");
        String pid = s(p, "productid").replaceFirst("\\.0$", "");
        JsonObject prod = product(pid);
        if (prod == null) return fail("1", "商品不存在");
        double amount = Double.parseDouble(s(prod, "realprice"));
        String cid = s(p, "coupoid").replaceFirst("\\.0$", "");
        if (!cid.isEmpty()) {
            JsonObject cp = null;
            for (JsonElement e : data.getAsJsonArray("coupons")) if (s(e.getAsJsonObject(), "coupoid").equals(cid)) cp = e.getAsJsonObject();
            if (cp == null) return fail("1", "优惠券不存在");
            if (amount < d(cp, "minprice", 0)) return fail("1", "未达到优惠券使用门槛");
            amount -= d(cp, "price", 0);
        }
        Order o = new Order();
        o.outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + SEQ.incrementAndGet();
        o.userId = u.id; o.productId = pid; o.couponId = cid; o.payCode = s(p, "paycode");
        o.amount = Math.max(0.01, Math.round(amount * 100) / 100.0);
        ORDERS.put(o.outTradeNo, o);
        JsonObject pay = data.getAsJsonObject("pay");
        String ts = String.valueOf(System.currentTimeMillis() / 1000), nonce = hex(randomBytes(16));
        String amountText = String.format(Locale.ROOT, "%.2f", o.amount);
        JsonObject d = new JsonObject();
        d.addProperty("outtradeno", o.outTradeNo);
        d.addProperty("nonceStr", nonce);
        d.addProperty("randomstr", nonce);
        d.addProperty("timestamp", ts);
        JsonObject pd = new JsonObject();
        if (c.equals("10401")) {
            String prepay = "wx" + ts + hex(randomBytes(8));
            TreeMap<String, String> m = new TreeMap<>();
            m.put("appid", s(pay, "wxAppId")); m.put("partnerid", s(pay, "wxMchId")); m.put("prepayid", prepay);
            m.put("package", "Sign=WXPay"); m.put("noncestr", nonce); m.put("timestamp", ts);
            StringBuilder sb = new StringBuilder();
            m.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
            String sign = hex(MessageDigest.getInstance("MD5").digest((sb + "key=" + s(pay, "wxApiKey")).getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT);
            m.forEach(pd::addProperty);
            pd.addProperty("sign", sign);
            pd.addProperty("codeUrl", "weixin://wxpay/bizpayurl?pr=" + prepay.substring(prepay.length() - 8));
            d.addProperty("payAppId", s(pay, "wxAppId"));
            d.addProperty("platformappid", s(pay, "wxAppId"));
            d.addProperty("platformmchid", s(pay, "wxMchId"));
            d.addProperty("sign", sign);
        } else {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.outTradeNo);
            biz.addProperty("total_amount", amountText);
            biz.addProperty("subject", s(prod, "productname"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            TreeMap<String, String> m = new TreeMap<>();
            m.put("app_id", s(pay, "aliAppId")); m.put("biz_content", biz.toString()); m.put("charset", "utf-8");
            m.put("method", "alipay.trade.app.pay"); m.put("notify_url", s(pay, "notifyUrl")); m.put("sign_type", "RSA2");
            m.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())); m.put("version", "1.0");
            StringBuilder signed = new StringBuilder(), enc = new StringBuilder();
            m.forEach((k, v) -> {
                signed.append(signed.length() == 0 ? "" : "&").append(k).append('=').append(v);
                enc.append(enc.length() == 0 ? "" : "&").append(k).append('=').append(java.net.URLEncoder.encode(v, StandardCharsets.UTF_8));
            });
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(aliKeys.getPrivate());
            sig.update(signed.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(sig.sign());
            pd.addProperty("body", enc + "&sign=" + java.net.URLEncoder.encode(sign, StandardCharsets.UTF_8));
            pd.addProperty("qrCode", "https://qr.alipay.com/" + o.outTradeNo);
            d.addProperty("payAppId", s(pay, "aliAppId"));
            d.addProperty("platformappid", s(pay, "aliAppId"));
            d.addProperty("platformmchid", "");
            d.addProperty("sign", sign);
        }
        d.add("paydata", pd);
        return ok(d);
    }

    /** api.service.example (ApiService): the signed-in user is the one whose session id is the Bearer token. */
    static Reply restApi(HttpExchange ex, String method, String path, byte[] body) throws Exception {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
        User u = null;
        for (User x : USERS.values()) if (x.boundTo == null && x.sid.equals(auth)) u = x;
        JsonObject o = new JsonObject();
        if (path.equals("/pay/list")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("products")) if (s(e.getAsJsonObject(), "producttype").equals("101")) list.add(e);
            o.addProperty("code", 0);
            o.add("data", list);
            return new Reply(o.toString());
        }
        if (!path.equals("/user/info") && !path.equals("/pay/alipay")) return notFound(path);
        if (u == null) {
            o.addProperty("code", 401);
            o.addProperty("msg", "未登录");
            return new Reply(401, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
        o.addProperty("code", 0);
        JsonObject d = new JsonObject();
        if (path.equals("/user/info")) {
            d.addProperty("userId", u.id);
            d.addProperty("phone", u.phone);
            d.addProperty("nickname", u.name);
            d.addProperty("avatar", u.photo);
            d.addProperty("isMember", u.vipEnd * 1000 > System.currentTimeMillis());
            d.addProperty("expireTime", u.vipEnd * 1000);
            d.addProperty("vipLevel", u.vipEnd * 1000 > System.currentTimeMillis() ? 1 : 0);
            d.addProperty("createTime", u.created);
        } else {
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject r = order("10402", obj("userid", u.id), obj("paycode", "ALI_APP", "productid", s(req, "packageId")));
            if (!s(r, "code").equals("0")) return new Reply(r.toString());
            JsonObject od = r.getAsJsonObject("data");
            d.addProperty("orderNo", s(od, "outtradeno"));
            d.addProperty("payUrl", "https://openapi.alipay.com/gateway.do?" + s(od.getAsJsonObject("paydata"), "body"));
            d.addProperty("qrCode", s(od.getAsJsonObject("paydata"), "qrCode"));
        }
        o.add("data", d);
        return new Reply(o.toString());
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    // ---- share links and media ----
    static synchronized JsonObject resolveLink(String text) throws Exception {
        Matcher m = LINK.matcher(text);
        if (!m.find()) {
            JsonObject d = new JsonObject();
            d.addProperty("playAddr", "");
            d.addProperty("msg", "未识别到分享链接，请粘贴完整的分享内容");
            return ok(d);
        }
        String url = m.group();
        URI u = URI.create(url);
        String id = hex(MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8))).substring(0, 12);
        String desc = text.replace(url, " ").replaceAll("\\s+", " ").trim();
        Matcher a = Pattern.compile("【(.+?)】").matcher(desc);
        String author = a.find() ? a.group(1).replaceFirst("的作品$", "") : String.valueOf(u.getHost());
        JsonObject d = new JsonObject();
        d.addProperty("desc", desc);
        d.addProperty("author", author);
        JsonArray pics = new JsonArray();
        if (String.valueOf(u.getPath()).contains("/note/")) {   // a picture post
            for (int i = 0; i < 3; i++) {
                Path f = files.resolve("media/" + id + "_" + i + ".png");
                if (!Files.exists(f)) picture(f, id.hashCode() + i * 77);
                pics.add(urlOf(f));
            }
            d.addProperty("type", "2");
            d.addProperty("playAddr", "");
            d.add("pics", pics);
            d.addProperty("cover", pics.get(0).getAsString());
            d.addProperty("duration", 0);
            return ok(d);
        }
        Path video = files.resolve("media/" + id + ".mp4"), cover = files.resolve("media/" + id + ".jpg");
        if (!Files.exists(video)) {
            List<String> words = new ArrayList<>();
            for (String w : desc.split("[^A-Za-z]+")) if (!w.isEmpty()) words.add(w.toLowerCase(Locale.ROOT));
            makeVideo(video, words.size() >= 2 ? String.join(" ", words)
                    : "this video was shared from " + String.valueOf(u.getHost()).replace(".", " dot "));
            ffmpeg("-ss", "0.5", "-i", video.toString(), "-frames:v", "1", cover.toString());
        }
        d.addProperty("type", "1");
        d.addProperty("playAddr", urlOf(video));
        d.add("pics", pics);
        d.addProperty("cover", urlOf(cover));
        d.addProperty("duration", Math.round(duration(video)));
        return ok(d);
    }

    /** A small real H.264/AAC video whose sound track speaks the text (flite). */
    static synchronized void makeVideo(Path f, String speech) throws Exception {
        if (Files.exists(f)) return;
        Files.createDirectories(f.getParent());
        String said = speech.toLowerCase(Locale.ROOT).replaceAll("[^a-z ]", " ").replaceAll("\\s+", " ").trim();
        Path tmp = f.resolveSibling(f.getFileName() + ".part.mp4");
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x568:rate=25", "-f", "lavfi", "-i", "flite=text='" + said + "':voice=slt",
                "-shortest", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", tmp.toString());
        Files.move(tmp, f, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    static void picture(Path f, int seed) throws IOException {
        Files.createDirectories(f.getParent());
        BufferedImage img = new BufferedImage(360, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        java.util.Random r = new java.util.Random(seed);
        for (int i = 0; i < 12; i++) {
            g.setColor(new Color(r.nextInt(0xFFFFFF)));
            g.fillRect(r.nextInt(300), r.nextInt(420), 40 + r.nextInt(200), 40 + r.nextInt(200));
        }
        g.dispose();
        ImageIO.write(img, "png", f.toFile());
    }

    // ---- audio tools (12005) ----
    static double level(double v) { return v > 4 ? v / 100.0 : v; }   // a percentage or a factor

    static JsonObject audioTool(JsonObject p) throws Exception {
        String type = s(p, "workType");
        Path in = local(s(p, "mp3url"));
        if (in == null) return fail("1", "音频文件不存在: " + s(p, "mp3url"));
        double start = d(p, "startTime", 0) / 1000.0, end = d(p, "endTime", 0) / 1000.0;
        Path out;
        switch (type) {
            case "1":   // volume
                out = newFile("mp3");
                ffmpeg("-i", in.toString(), "-vn", "-af", "volume=" + level(d(p, "volume", 1)), out.toString());
                break;
            case "3": { // format conversion
                String fmt = s(p, "audioType").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
                if (!fmt.matches("mp3|wav|aac|m4a|flac|ogg|opus")) return fail("1", "不支持的格式: " + s(p, "audioType"));
                out = newFile(fmt);
                ffmpeg("-i", in.toString(), "-vn", out.toString());
                break;
            }
            case "2":   // modify: the part between start and end is taken out
            case "4":   // cut: the part between start and end is kept
            case "5": { // extract: the sound of a video (between start and end when given)
                double len = duration(in);
                if (end <= 0 || end > len) end = len;
                if (start < 0 || start >= end) return fail("1", "时间范围无效");
                String[] formats = {"mp3", "mp3", "wav", "m4a", "flac"};   // modify's outputFormat: 1 mp3, 2 wav, 3 m4a, 4 flac
                int of = (int) d(p, "outputFormat", 1);
                out = newFile(type.equals("2") && of > 0 && of < formats.length ? formats[of] : "mp3");
                if (type.equals("2")) {
                    ffmpeg("-i", in.toString(), "-vn", "-af", "aselect='not(between(t," + start + "," + end + "))',asetpts=N/SR/TB", out.toString());
                } else {
                    ffmpeg("-ss", String.valueOf(start), "-to", String.valueOf(end), "-i", in.toString(), "-vn", out.toString());
                }
                break;
            }
            case "6": { // background music under the voice
                Path bgm = local(s(p, "bgmurl"));
                if (bgm == null) return fail("1", "背景音乐文件不存在: " + s(p, "bgmurl"));
                double before = d(p, "beforeTextTime", 0) / 1000.0, after = d(p, "afterTextTime", 0) / 1000.0;
                double total = before + duration(in) + after, music = d(p, "musicSeconds", 0), fade = d(p, "delay", 0);
                double bgmLen = music > 0 ? Math.min(total, music) : total;
                long ms = Math.round(before * 1000);
                out = newFile("mp3");
                ffmpeg("-i", in.toString(), "-stream_loop", "-1", "-i", bgm.toString(), "-filter_complex",
                        "[0:a]adelay=" + ms + ":all=1,volume=" + level(d(p, "volume", 1)) + "[v];"
                                + "[1:a]atrim=0:" + bgmLen + ",volume=" + level(d(p, "bgmVolume", 1))
                                + (fade > 0 ? ",afade=t=out:st=" + Math.max(0, bgmLen - fade) + ":d=" + fade : "") + "[b];"
                                + "[v][b]amix=inputs=2:duration=longest:normalize=0,atrim=0:" + total + "[o]",
                        "-map", "[o]", out.toString());
                break;
            }
            case "7": { // splice: the second file after the first, with a pause of delay seconds
                Path second = local(s(p, "bgmurl"));
                if (second == null) return fail("1", "第二个音频文件不存在: " + s(p, "bgmurl"));
                double gap = Math.max(0, d(p, "delay", 0));
                out = newFile("mp3");
                ffmpeg("-i", in.toString(), "-i", second.toString(), "-filter_complex",
                        "[0:a]aresample=44100,aformat=channel_layouts=stereo,apad=pad_dur=" + gap + "[a];"
                                + "[1:a]aresample=44100,aformat=channel_layouts=stereo[b];[a][b]concat=n=2:v=0:a=1[o]",
                        "-map", "[o]", out.toString());
                break;
            }
            case "11": { // shorten pauses: silences longer than delayThreshold seconds are cut down to it
                double keep = Math.max(0.05, d(p, "delayThreshold", 0.5)), vol = d(p, "volumeThreshold", 40);
                double db = vol > 0 ? -vol : vol;
                out = newFile("mp3");
                ffmpeg("-i", in.toString(), "-vn", "-af", "silenceremove=stop_periods=-1:stop_duration=" + keep
                        + ":stop_threshold=" + db + "dB:stop_silence=" + keep, out.toString());
                break;
            }
            default: return fail("1", "不支持的操作类型: " + type);
        }
        JsonObject d = new JsonObject();
        d.addProperty("url", urlOf(out));
        return ok(d);
    }

    // ---- transcription (13015 / 1053) ----
    static JsonObject transcribe(String videoPath) throws Exception {
        Path in = local(videoPath);
        if (in == null && LINK.matcher(videoPath).find()) {   // a share link: its video first
            in = local(s(resolveLink(videoPath).getAsJsonObject("data"), "playAddr"));
        }
        if (in == null) return fail("1", "视频地址无效: " + videoPath);
        Path media = in;
        Task t = new Task();
        t.id = "T" + SEQ.incrementAndGet();
        t.link = videoPath;
        TRANSCRIPTIONS.put(t.id, t);
        work.execute(() -> {
            try {
                String text = speechToText(media);
                t.result = text;
                t.status = text.isEmpty() ? "-1" : "1";
            } catch (Exception e) {
                t.status = "-1";
            }
        });
        JsonObject d = new JsonObject();
        d.addProperty("taskId", t.id);
        return ok(d);
    }

    static String speechToText(Path media) throws Exception {
        Path wav = Files.createTempFile(files, "stt", ".wav");
        try {
            ffmpeg("-i", media.toString(), "-vn", "-ac", "1", "-ar", "16000", "-f", "wav", wav.toString());
            String model = "/usr/share/pocketsphinx/model/en-us/";
            String out = run(Arrays.asList("pocketsphinx_continuous", "-infile", wav.toString(), "-hmm", model + "en-us",
                    "-lm", model + "en-us.lm.bin", "-dict", model + "cmudict-en-us.dict", "-logfn", "/dev/null"));
            return out.replaceAll("\\s+", " ").trim();
        } finally {
            Files.deleteIfExists(wav);
        }
    }

    static JsonObject desCall(String c, String key, JsonObject req) throws Exception {
        JsonObject base = req.has("base") ? req.getAsJsonObject("base") : new JsonObject();
        JsonObject p = req.has("param") ? req.getAsJsonObject("param") : new JsonObject();
        JsonObject o = new JsonObject();
        switch (c) {
            case "1053": {
                Task t = TRANSCRIPTIONS.get(s(p, "taskId"));
                if (t == null) { o.addProperty("code", "400"); o.addProperty("message", "任务不存在，请重新提交"); return o; }
                if (t.status.equals("-1")) {
                    o.addProperty("code", "400");
                    o.addProperty("message", "未识别到语音，请检查视频后重新提交");
                    return o;
                }
                o.addProperty("code", "200");
                o.addProperty("message", t.status.equals("1") ? "success" : "processing");
                if (t.status.equals("1")) {
                    JsonObject d = new JsonObject();
                    d.addProperty("status", 1);
                    d.addProperty("result", t.result);
                    d.addProperty("message", "success");
                    o.addProperty("data", desEncrypt(d.toString(), key));
                }
                return o;
            }
            case "1031": {
                String uid = s(base, "userid");
                List<Task> mine = new ArrayList<>();
                for (Task t : TASKS.values()) { User u = user(t.userId); if (u != null && u == user(uid)) mine.add(t); }
                mine.sort((x, y) -> Long.compare(y.createTime, x.createTime));
                int page = Math.max(1, (int) d(p, "currentPage", 1)), size = Math.max(1, (int) d(p, "pageSize", 10));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) list.add(taskJson(mine.get(i)));
                JsonObject d = new JsonObject();
                d.addProperty("total", mine.size());
                d.addProperty("currentPage", page);
                d.addProperty("pageSize", size);
                d.add("list", list);
                o.addProperty("code", "0");
                o.addProperty("msg", "");
                o.addProperty("data", desEncrypt(d.toString(), key));
                return o;
            }
            case "1038": {
                Task t = TASKS.get(s(p, "id"));
                if (t == null || user(t.userId) == null || user(t.userId) != user(s(base, "userid"))) return fail("1", "作品不存在");
                TASKS.remove(t.id);
                return ok(null);
            }
            default: return fail("404", "unknown c=" + c);
        }
    }

    static JsonObject taskJson(Task t) {
        JsonObject o = new JsonObject();
        o.addProperty("taskId", t.id);
        o.addProperty("status", t.status);
        o.addProperty("title", t.title);
        if (!t.videoUrl.isEmpty()) o.addProperty("videoUrl", t.videoUrl);
        o.addProperty("cover", t.cover);
        o.addProperty("author", t.author);
        o.addProperty("duration", t.duration);
        o.addProperty("createTime", t.createTime);
        if (!t.failMsg.isEmpty()) o.addProperty("failMsg", t.failMsg);
        return o;
    }

    /** The Butterfly service page (stands in for the WeChat customer-service chat): a link sent here becomes a task. */
    static Reply servicePage(String method, Map<String, String> q, byte[] body) {
        Map<String, String> form = new LinkedHashMap<>(q);
        form.putAll(query(new String(body, StandardCharsets.UTF_8)));
        User u = user(form.get("u"));
        if (u == null) return new Reply(404, "text/html; charset=utf-8", "<html><body>用户不存在</body></html>".getBytes(StandardCharsets.UTF_8));
        String msg = "";
        if ("POST".equals(method)) {
            Task t = new Task();
            t.id = String.valueOf(SEQ.incrementAndGet());
            t.userId = u.id;
            t.link = form.getOrDefault("link", "");
            TASKS.put(t.id, t);
            work.execute(() -> {
                try {
                    JsonObject r = resolveLink(t.link), d = r.getAsJsonObject("data");
                    if (!s(d, "type").equals("1")) {
                        t.failMsg = s(d, "msg").isEmpty() ? "该作品不是视频，请重新提交" : s(d, "msg");
                        t.status = "-1";
                        return;
                    }
                    t.title = s(d, "desc"); t.author = s(d, "author"); t.cover = s(d, "cover");
                    t.duration = (long) d(d, "duration", 0); t.videoUrl = s(d, "playAddr");
                    t.status = "1";
                } catch (Exception e) {
                    t.failMsg = "提取失败: " + e.getMessage();
                    t.status = "-1";
                }
            });
            msg = "<p>已收到，作品ID " + t.id + "，提取完成后在“我的作品”中查看</p>";
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>蝴蝶号提取客服</title></head><body>" + msg
                + "<form method=\"post\"><input type=\"hidden\" name=\"u\" value=\"" + u.id + "\">"
                + "<textarea name=\"link\" placeholder=\"粘贴作品分享链接\"></textarea><button type=\"submit\">发送</button></form></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- image watermark removal (13083) ----
    static JsonObject removeImageMark(JsonObject p) throws Exception {
        Path in = local(s(p, "url"));
        if (in == null) return fail("1", "图片地址无效: " + s(p, "url"));
        BufferedImage src = ImageIO.read(in.toFile());
        if (src == null) return fail("1", "无法读取图片");
        BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        img.getGraphics().drawImage(src, 0, 0, null);
        JsonObject size = p.has("subtitlesvideosize") ? p.getAsJsonObject("subtitlesvideosize") : new JsonObject();
        double sx = img.getWidth() / d(size, "width", img.getWidth()), sy = img.getHeight() / d(size, "high", img.getHeight());
        JsonArray rects = p.has("subtitlesParamList") ? p.getAsJsonArray("subtitlesParamList") : new JsonArray();
        if (rects.size() == 0) return fail("1", "未选择水印区域");
        for (JsonElement e : rects) {
            JsonObject r = e.getAsJsonObject();
            int x0 = clamp((int) Math.floor(d(r, "xAxis", 0) * sx), img.getWidth()), y0 = clamp((int) Math.floor(d(r, "yAxis", 0) * sy), img.getHeight());
            int x1 = clamp((int) Math.ceil((d(r, "xAxis", 0) + d(r, "width", 0)) * sx), img.getWidth()),
                    y1 = clamp((int) Math.ceil((d(r, "yAxis", 0) + d(r, "high", 0)) * sy), img.getHeight());
            fill(img, x0, y0, x1, y1);
        }
        String ext = in.toString().toLowerCase(Locale.ROOT).endsWith(".png") ? "png" : "jpg";
        Path out = newFile(ext);
        ImageIO.write(img, ext, out.toFile());
        JsonObject d = new JsonObject();
        d.addProperty("url", urlOf(out));
        return ok(d);
    }

    static int clamp(int v, int max) { return Math.max(0, Math.min(max, v)); }

    /** Fills [x0,x1)×[y0,y1) from the pixels just outside it, blending the row and column interpolations. */
    static void fill(BufferedImage img, int x0, int y0, int x1, int y1) {
        int w = img.getWidth(), h = img.getHeight();
        if (x1 <= x0 || y1 <= y0) return;
        int[] orig = img.getRGB(0, 0, w, h, null, 0, w);
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                double[] acc = new double[3];
                double wsum = 0;
                int[][] sources = {{x0 - 1, y, x - x0 + 1}, {x1, y, x1 - x}, {x, y0 - 1, y - y0 + 1}, {x, y1, y1 - y}};
                for (int[] s : sources) {
                    if (s[0] < 0 || s[0] >= w || s[1] < 0 || s[1] >= h) continue;
                    int c = orig[s[1] * w + s[0]];
                    double wt = 1.0 / s[2];
                    acc[0] += wt * ((c >> 16) & 255); acc[1] += wt * ((c >> 8) & 255); acc[2] += wt * (c & 255);
                    wsum += wt;
                }
                if (wsum > 0) img.setRGB(x, y, ((int) (acc[0] / wsum) << 16) | ((int) (acc[1] / wsum) << 8) | (int) (acc[2] / wsum));
            }
        }
    }

    // ---- ad strategy (80223) ----
    static Reply adStrategy(String path, byte[] body) throws Exception {
        Map<String, String> q = query(path.substring(path.lastIndexOf('/') + 1));
        String c = q.getOrDefault("c", ""), a = q.getOrDefault("a", ""), t = q.getOrDefault("t", "");
        String key = aesKey(c, a, t), iv = aesIv(c, a, t);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String plain = text.startsWith("{") ? text : aesDecrypt(key, iv, text);
        JsonObject reply;
        if (!"80223".equals(c)) reply = fail("404", "unknown c=" + c);
        else if (plain == null) reply = fail("1", "请求解密失败");
        else {
            JsonObject req = JsonParser.parseString(plain).getAsJsonObject();
            JsonObject p = req.has("param") ? req.getAsJsonObject("param") : new JsonObject();
            JsonObject strategy = data.getAsJsonObject("adStrategy").deepCopy();
            if ("1".equals(s(p, "hasVip"))) strategy.addProperty("showAd", false);   // members see no ads
            reply = ok(strategy);
        }
        return new Reply(200, "text/plain; charset=utf-8", aesEncrypt(key, iv, reply.toString()).getBytes(StandardCharsets.UTF_8));
    }

    // ---- inspection server (80240 report, 80241 predict, 80242 config) ----
    static Reply inspection(String path, byte[] body) throws Exception {
        String seg = path.substring(path.lastIndexOf('/') + 1);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject req = null;
        String cmdId = seg.length() > 15 ? seg.substring(0, 5) : "";
        if (text.startsWith("{")) req = JsonParser.parseString(text).getAsJsonObject();
        else if (!cmdId.isEmpty()) {
            // cmdId + version + appId + ts, with no separators: try each split of version and appId
            String ts = seg.substring(seg.length() - 10), mid = seg.substring(5, seg.length() - 10);
            for (int i = 0; i <= mid.length() && req == null; i++) {
                if (!mid.substring(0, i).matches("\\d+(\\.\\d+)*")) continue;
                String appId = mid.substring(i);
                String plain = aesDecrypt(aesKey(cmdId, appId, ts), aesIv(cmdId, appId, ts), text);
                if (plain != null && plain.startsWith("{")) req = JsonParser.parseString(plain).getAsJsonObject();
            }
        }
        if (req == null) return new Reply(fail("1", "请求解密失败").toString());
        JsonObject base = req.has("base") && req.get("base").isJsonObject() ? req.getAsJsonObject("base") : new JsonObject();
        JsonObject p = req.has("param") && req.get("param").isJsonObject() ? req.getAsJsonObject("param") : new JsonObject();
        JsonObject ins = data.getAsJsonObject("inspection");
        String device = p.has("device") ? s(p.getAsJsonObject("device"), "device_id") : "";
        if (device.isEmpty()) device = s(base, "deviceid").isEmpty() ? s(base, "uuid") : s(base, "deviceid");
        switch (cmdId) {
            case "80240":
                INSPECTION_REPORTS.put(device, p);
                return new Reply(ok(null).toString());
            case "80241": {
                INSPECTION_REPORTS.put(device, p);
                int score = 0;
                for (Map.Entry<String, JsonElement> w : ins.getAsJsonObject("weights").entrySet()) {
                    String[] k = w.getKey().split("\\.");
                    JsonObject group = p.has(k[0]) && p.get(k[0]).isJsonObject() ? p.getAsJsonObject(k[0]) : null;
                    if (group != null && ("true".equals(s(group, k[1])) || "1".equals(s(group, k[1])))) score += w.getValue().getAsInt();
                }
                JsonObject th = ins.getAsJsonObject("config").getAsJsonObject("thresholds");
                JsonObject d = new JsonObject();
                d.addProperty("risk_score", score);
                d.addProperty("risk_level", score >= th.get("conservative").getAsInt() ? "high" : score >= th.get("normal").getAsInt() ? "medium" : "low");
                d.addProperty("decision", score >= th.get("normal").getAsInt() ? "hide_ad" : "show_ad");
                d.addProperty("cache_seconds", 300);
                return new Reply(ok(d).toString());
            }
            case "80242": {
                JsonObject d = ins.getAsJsonObject("config").deepCopy();
                for (JsonElement e : ins.getAsJsonArray("allowList")) if (e.getAsString().equals(device)) d.addProperty("user_group", "allow_list_normal_user");
                return new Reply(ok(d).toString());
            }
            default: return new Reply(fail("404", "unknown cmd " + cmdId).toString());
        }
    }

    // ---- public services ----
    /** What ip-api.com says of a reserved or private address; null for a public one (none reaches this machine). */
    static String reservedRange(String ip) throws Exception {
        InetAddress a = InetAddress.getByName(ip);
        if (a.isSiteLocalAddress()) return "private range";
        if (a.isLoopbackAddress() || a.isLinkLocalAddress() || a.isAnyLocalAddress() || a.isMulticastAddress()) return "reserved range";
        return null;
    }

    /**
     * The IP named in the request path is ignored and the caller's own address is looked up
     * instead. A public address gets status fail with "invalid query" in this stub, unlike
     * ip-api.com, which locates the address asked for and answers a public one with status success
     * and its country and city.
     */
    static Reply ipApi(String ip, Map<String, String> q) throws Exception {
        JsonObject o = new JsonObject();
        String why = reservedRange(ip);
        o.addProperty("status", "fail");
        o.addProperty("message", why != null ? why : "invalid query");
        o.addProperty("query", ip);
        return new Reply(o.toString());
    }

    /**
     * The caller's address stands in for the one named in the request path, and success is always
     * false here, unlike ipwho.is, which answers a public address with success true and its
     * location.
     */
    static Reply ipWhois(String ip) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("ip", ip);
        o.addProperty("success", false);
        String why = reservedRange(ip);
        o.addProperty("message", why != null ? (why.startsWith("private") ? "Private range" : "Reserved range") : "Invalid IP address");
        return new Reply(o.toString());
    }

    static Reply pconline(String ip) throws Exception {
        String why = reservedRange(ip);
        String text = "{\"ip\":\"" + ip + "\",\"pro\":\"\",\"proCode\":\"999999\",\"city\":\"\",\"cityCode\":\"0\",\"region\":\"\",\"regionCode\":\"0\","
                + "\"addr\":\"" + (why != null ? (why.startsWith("private") ? " 局域网" : " 本机地址") : "") + "\",\"regionNames\":\"\",\"err\":\"noprovince\"}";
        return new Reply(200, "application/json; charset=GBK", text.getBytes(Charset.forName("GBK")));
    }

    /**
     * Only the cities in the data file are known here. A point more than 350 km from all of them
     * gets an empty country, subdivision and city. The names stay in Chinese whatever
     * localityLanguage asks for, since that value is only echoed back. BigDataCloud, by contrast,
     * covers the whole world and gives names in the requested language.
     */
    static Reply reverseGeocode(Map<String, String> q) {
        double lat = Double.parseDouble(q.getOrDefault("latitude", "0")), lng = Double.parseDouble(q.getOrDefault("longitude", "0"));
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            double km = distanceKm(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            if (km < bestKm) { bestKm = km; best = c; }
        }
        JsonObject o = new JsonObject();
        o.addProperty("latitude", lat);
        o.addProperty("longitude", lng);
        o.addProperty("lookupSource", "coordinates");
        o.addProperty("localityLanguageRequested", q.getOrDefault("localityLanguage", "en"));
        boolean inCity = best != null && bestKm <= 60, inRegion = best != null && bestKm <= 350;
        o.addProperty("continent", inRegion ? "亚洲" : "");
        o.addProperty("countryName", inRegion ? "中国" : "");
        o.addProperty("countryCode", inRegion ? "CN" : "");
        o.addProperty("principalSubdivision", inRegion ? s(best, "province") : "");
        o.addProperty("city", inCity ? s(best, "city") : "");
        o.addProperty("locality", inCity ? s(best, "city") : "");
        return new Reply(o.toString());
    }

    static double distanceKm(double la1, double lo1, double la2, double lo2) {
        double p1 = Math.toRadians(la1), p2 = Math.toRadians(la2), dp = p2 - p1, dl = Math.toRadians(lo2 - lo1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** WeChat OAuth: no WeChat app on this machine ever issues a code, so every code and token is invalid. */
    static Reply weChat(String path, Map<String, String> q) {
        JsonObject o = new JsonObject();
        if (path.equals("/sns/oauth2/access_token")) {
            o.addProperty("errcode", q.getOrDefault("code", "").isEmpty() ? 41008 : 40029);
            o.addProperty("errmsg", q.getOrDefault("code", "").isEmpty() ? "missing code" : "invalid code");
        } else if (path.equals("/sns/userinfo")) {
            o.addProperty("errcode", 40001);
            o.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
        } else {
            o.addProperty("errcode", 40066);
            o.addProperty("errmsg", "invalid url");
        }
        return new Reply(o.toString());
    }

    /** The app's web pages (about, privacy, agreement): one page that names the route it is opened at. */
    static Reply appPage(String path) {
        if (!path.startsWith("/newapp/default/")) return notFound(path);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>蝴蝶号提取</title></head><body><h3 id=\"t\"></h3><div id=\"c\"></div><script>"
                + "var h=decodeURIComponent(location.hash.slice(1)),q={};(h.split('?')[1]||'').split('&').forEach(function(kv){var p=kv.split('=');q[p[0]]=p[1]||''});"
                + "var page=h.indexOf('privacy')>=0?'隐私政策':h.indexOf('agreement')>=0?'用户协议':'关于我们';"
                + "document.getElementById('t').textContent=(q.app||'')+' '+page;"
                + "document.getElementById('c').textContent=(q.c||'')+'（'+(q.abb||'')+'）';</script></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- crypto, as the app does it ----
    /** AES-256 key: c + a + t, padded with '0' or cut to 32 characters. */
    static String aesKey(String c, String a, String t) {
        StringBuilder sb = new StringBuilder(c + a + t);
        while (sb.length() < 32) sb.append('0');
        return sb.substring(0, 32);
    }

    /** IV: the first 16 hex digits of SHA-256(t + c + a). */
    static String aesIv(String c, String a, String t) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest((t + c + a).getBytes(StandardCharsets.UTF_8))).substring(0, 16);
    }

    static String aesEncrypt(String key, String iv, String plain) throws Exception {
        Cipher ci = Cipher.getInstance("AES/CBC/PKCS5Padding");
        ci.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(ci.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecrypt(String key, String iv, String b64) {
        try {
            Cipher ci = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ci.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return new String(ci.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** DES (ECB, PKCS5) with the first 8 bytes of the key, Base64 without line breaks. */
    static String desEncrypt(String plain, String key) throws Exception {
        Cipher ci = Cipher.getInstance("DES/ECB/PKCS5Padding");
        ci.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(ci.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String desDecrypt(String b64, String key) {
        try {
            Cipher ci = Cipher.getInstance("DES/ECB/PKCS5Padding");
            ci.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return new String(ci.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- helpers ----
    static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static byte[] randomBytes(int n) { byte[] b = new byte[n]; RANDOM.nextBytes(b); return b; }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static double duration(Path media) throws Exception {
        return Double.parseDouble(run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", media.toString())).trim());
    }

    static void ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-loglevel", "error", "-y", "-nostdin"));
        cmd.addAll(Arrays.asList(args));
        run(cmd);
    }

    static String run(List<String> cmd) throws Exception {
        Path err = Files.createTempFile("stub-run", ".log");
        try {
            Process p = new ProcessBuilder(cmd).redirectError(err.toFile()).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException(cmd.get(0) + " failed: " + Files.readString(err).trim());
            return out;
        } finally {
            Files.deleteIfExists(err);
        }
    }
}

/*
 * Drives the stub HTTPS server under StubRunner with OkHttp requests built and enciphered the way
 * the app does. call sends AES-signed command posts, and desCall sends DES-enciphered ones and
 * deciphers the reply's data field. upload and download move files on the CDN host, and run and
 * seconds measure media durations with ffmpeg tools. The tests cover guest and phone login with
 * VIP from a paid order, share-link resolution and transcription, and audio cutting and splicing.
 * They also cover image watermark filling, link-task paging and deletion, and the ad strategy,
 * inspection and public lookup answers.
 */
package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.zenlenia.kjqsy.utils.AES256Util;
import com.zenlenia.kjqsy.utils.DesCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Drives the stand-in server over HTTPS with requests built as the app builds them and encrypted by its own ciphers. */
@RunWith(StubRunner.class)
@Config(application = android.app.Application.class)
public class StubServerTest {
    /**
     * One client is shared by all calls; its 60 s read timeout leaves room for slow media replies.
     */
    static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();
    static final MediaType JSON = MediaType.get("application/json");
    /**
     * A is sent as the a= parameter and also fed to the cipher.
     */
    static final String A = "andhdhtq";

    /**
     * Arguments alternate key and value. JSON objects and arrays are added as elements and numbers
     * as numbers. Anything else, null included, is added as its String.valueOf text. An odd
     * argument count throws ArrayIndexOutOfBoundsException.
     */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonObject || v instanceof JsonArray) o.add((String) kv[i], (com.google.gson.JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static String text(Request r) throws Exception {
        // The body is read whatever the status code, and the response is closed.
        try (Response resp = HTTP.newCall(r).execute()) {
            return resp.body().string();
        }
    }

    /** The AES-signed POST of LoginApiService / EncryptApiService: URL c=&v=&a=&t=, body AES(c, a, t). */
    static JsonObject call(String url, String c, String cmd, String userId, JsonObject param) throws Exception {
        // t is in seconds, and the same c, A and t go into both the URL and the cipher call.
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        // The fixed device id makes repeated calls look like one device, which is why VisitorLogin
        // returns the same guest id twice.
        JsonObject body = obj("cmd", cmd, "base", obj("userid", userId, "deviceid", "dev-1", "osid", "and"), "param", param);
        String enc = AES256Util.INSTANCE.encryptText(c, A, t, body.toString());
        String reply = text(new Request.Builder().url(url + "c=" + c + "&v=9.0&a=" + A + "&t=" + t).post(RequestBody.create(enc, JSON)).build());
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    static JsonObject desCall(String c, String key, String cmd, String userId, JsonObject param) throws Exception {
        JsonObject body = obj("cmd", cmd, "base", obj("userid", userId), "param", param);
        // Unlike call, the timestamp here is in milliseconds and only the key goes into the
        // cipher.
        String url = "https://api.example/tuiwen/tts/api/c=" + c + "&v=3.0&t=" + System.currentTimeMillis() + "&a=YOUR_APP_ID";
        JsonObject o = JsonParser.parseString(text(new Request.Builder().url(url)
                .post(RequestBody.create(DesCipher.INSTANCE.encrypt(body.toString(), key), JSON)).build())).getAsJsonObject();
        // Only data comes back enciphered; it is replaced by its parsed plaintext. Polling loops
        // use its absence to mean not ready.
        if (o.has("data")) o.add("data", JsonParser.parseString(DesCipher.INSTANCE.decrypt(o.get("data").getAsString(), key)));
        return o;
    }

    static String data(JsonObject reply, String key) {
        // Code "0" means success; on failure the whole reply becomes the assertion message.
        assertEquals(reply.toString(), "0", reply.get("code").getAsString());
        return reply.getAsJsonObject("data").get(key).getAsString();
    }

    static String upload(String name, byte[] bytes) throws Exception {
        String url = "https://cdn.example/upload/" + name;
        // PUT stores the bytes under the name, and the same URL is returned for later reads.
        text(new Request.Builder().url(url).put(RequestBody.create(bytes, MediaType.get("application/octet-stream"))).build());
        return url;
    }

    static byte[] download(String url) throws Exception {
        try (Response r = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    public static String run(String... cmd) throws Exception {
        // stderr is discarded so it cannot fill its pipe. stdout is read to the end before
        // waitFor, and a non-zero exit fails the test.
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor());
        return out;
    }

    static double seconds(String url) throws Exception {
        // The temp file keeps the URL's extension, taken from the last dot.
        Path f = Files.createTempFile("media", url.substring(url.lastIndexOf('.')));
        Files.write(f, download(url));
        // ffprobe prints only the container duration in seconds, for example "1.500000", which is
        // then trimmed and parsed.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.toString()).trim());
    }

    @Test
    public void guestPhoneLoginBindsAndVipComesOnlyFromAPaidOrder() throws Exception {
        String base = "https://service.example/biz/base/api/";
        String guest = data(call(base, "10008", "VisitorLogin", "0", new JsonObject()), "guestid");
        // The same device gets the same guest id back.
        assertEquals(guest, data(call(base, "10008", "VisitorLogin", "0", new JsonObject()), "guestid"));   // same device

        JsonObject login = obj("authtype", "SMS", "telephone", "13800000001", "name", "13800000001", "smscode", "000000", "guestid", guest);
        // Binding with a code that was never issued is refused with code 1.
        assertEquals("1", call(base, "10009", "VisitorLoginBind", guest, login).get("code").getAsString());
        String code = data(call(base, "10001", "SendAuthCode", guest, obj("telephone", "13800000001")), "authcode");
        // The issued code also lands in the outbox as "<phone> <code>".
        assertTrue(StubServer.SMS_OUTBOX.contains("13800000001 " + code));
        login.addProperty("smscode", code);
        JsonObject bound = call(base, "10009", "VisitorLoginBind", guest, login);
        String user = data(bound, "userid");
        assertEquals(guest, data(bound, "guestid"));
        // The bound reply keeps the guest id and adds a new user id that differs from it.
        assertNotEquals(guest, user);

        String order = data(call("https://service.example/biz/base/", "10401", "WxUnifiedOrder", user,
                obj("paycode", "WX_APP", "productid", 1)), "outtradeno");
        // Before payment the guest has no VIP.
        assertEquals("0", data(call("https://service.example/biz/rights/", "10006", "GetUserRight", guest, new JsonObject()), "vipstatus"));
        assertTrue(StubServer.markPaid(order));
        // VIP comes only after the order is marked paid, and it is read under the bound user id.
        assertEquals("1", data(call("https://service.example/biz/rights/", "10006", "GetUserRight", user, new JsonObject()), "vipstatus"));

        String token = StubServer.carrierToken("13800000002");
        // The token maps back to the phone number it was made for.
        assertEquals("13800000002", data(call(base, "10007", "AliGetPhoneNum", "0", obj("accesstoken", token)), "telephone"));
        JsonObject oneKey = obj("authtype", "SMS", "telephone", "13800000002", "smscode", "");
        assertEquals("0", call(base, "10002", "ThirdPartyLogin", "0", oneKey).get("code").getAsString());
        // The same one-key login succeeds once after the token lookup and is refused when
        // repeated.
        assertEquals("1", call(base, "10002", "ThirdPartyLogin", "0", oneKey).get("code").getAsString());   // used once
    }

    @Test
    public void shareLinkResolvesToAServedVideoWhoseSpeechIsTranscribed() throws Exception {
        String api = "https://api.example/tuiwen/tts/api/";
        // The share link is pulled out of free text around it.
        JsonObject info = call(api, "13014", "removeWatermarkV2", "0", obj("link", "look at this funny cat video https://v.douyin.com/abc123/"));
        String play = data(info, "playAddr");
        try (Response r = HTTP.newCall(new Request.Builder().url(play).header("Range", "bytes=4-7").build()).execute()) {
            assertEquals(206, r.code());
            // The range request gets a partial reply of the four bytes at offset 4. In an MP4 file
            // these are the type of the first box, "ftyp".
            assertEquals("ftyp", r.body().string());
        }
        String task = data(call(api, "13015", "videoTransV2", "0", obj("videoPath", play)), "taskId");
        JsonObject result;
        long deadline = System.currentTimeMillis() + 30_000;
        // Polls every 300 ms for up to 30 s until the deciphered reply carries data.
        do {
            Thread.sleep(300);
            result = desCall("1053", "YOUR_DES_KEY", "getTransResult", "0", obj("taskId", task));
        } while (!result.has("data") && System.currentTimeMillis() < deadline);
        // The last reply becomes the message if the transcript is missing or lacks the word.
        assertTrue(result.toString(), result.getAsJsonObject("data").get("result").getAsString().contains("cat"));
    }

    @Test
    public void audioToolsCutAndSpliceRealFiles() throws Exception {
        Path wav = Files.createTempFile("tone", ".wav");
        // ffmpeg generates a 4 s, 440 Hz tone as WAV.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=4", wav.toString());
        String src = upload("tone.wav", Files.readAllBytes(wav));
        String tools = "https://service.example/tts/api/";
        String cut = data(call(tools, "12005", "smallTools", "0", obj("workType", "4", "mp3url", src, "startTime", 1000, "endTime", 2500)), "url");
        // workType 4 cuts 1000 to 2500 ms, so the result should last 1.5 s, within 0.1 s.
        assertEquals(1.5, seconds(cut), 0.1);
        String joined = data(call(tools, "12005", "smallTools", "0", obj("workType", "7", "mp3url", src, "bgmurl", cut, "delay", 1)), "url");
        // workType 7 with a delay of 1 joins the 4 s source, 1 s of delay and the 1.5 s cut,
        // giving 6.5 s.
        assertEquals(6.5, seconds(joined), 0.15);
        // A source outside the upload host is refused with code 1.
        assertEquals("1", call(tools, "12005", "smallTools", "0", obj("workType", "4", "mp3url", "https://elsewhere.example/x.mp3")).get("code").getAsString());
    }

    @Test
    public void imageWatermarkRemovalFillsTheMarkedRectangle() throws Exception {
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.WHITE); g.fillRect(0, 0, 200, 100);
        // A black 40x20 block at (80,40) sits on a white 200x100 image.
        g.setColor(Color.BLACK); g.fillRect(80, 40, 40, 20);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String url = upload("mark.png", png.toByteArray());
        // marked on a half-size preview: 100x50
        JsonObject p = obj("url", url, "subtitlesParamList", new JsonArray(), "subtitlesvideosize", obj("width", 100, "high", 50), "fcodes", "fimg0007");
        // The preview rectangle (40,20) 20x10 scaled by 2 covers exactly the black block: (80,40)
        // 40x20.
        p.getAsJsonArray("subtitlesParamList").add(obj("xAxis", 40, "yAxis", 20, "width", 20, "high", 10));
        String out = data(call("https://api.example/tuiwen/tts/api/", "13083", "removeImgWatermark", "0", p), "url");
        BufferedImage res = ImageIO.read(new ByteArrayInputStream(download(out)));
        // getRGB includes alpha, so the mask compares only the colour; the block's centre (100,50)
        // must now be white.
        assertEquals(0xFFFFFF, res.getRGB(100, 50) & 0xFFFFFF);
    }

    @Test
    public void butterflyServiceLinkTaskIsPagedAndDeleted() throws Exception {
        String user = data(call("https://service.example/biz/base/api/", "10008", "VisitorLogin", "0", new JsonObject()), "guestid");
        String body = obj("cmd", "getUrlLink", "base", obj("userid", user), "param", new JsonObject()).toString();
        JsonObject link = JsonParser.parseString(text(new Request.Builder()
                .url("https://api.example/aides/welcome/c=19036&v=1&a=YOUR_APP_ID&t=1").post(RequestBody.create(body, JSON)).build())).getAsJsonObject();
        text(new Request.Builder().url(link.get("data").getAsString())
                .post(RequestBody.create("link=https%3A%2F%2Fv.douyin.com%2Fbfly1%2F", MediaType.get("application/x-www-form-urlencoded"))).build());
        JsonObject page;
        long deadline = System.currentTimeMillis() + 30_000;
        // Polls every 200 ms for up to 30 s until the first task has a videoUrl. The list must
        // hold a task on every round, since get(0) is read each time.
        do {
            Thread.sleep(200);
            page = desCall("1031", "YOUR_TASK_PAGE_KEY", "getTaskPage", user, obj("currentPage", 1, "pageSize", 10));
        } while (!page.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().has("videoUrl") && System.currentTimeMillis() < deadline);
        JsonObject task = page.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        // Status "1" marks the finished task.
        assertEquals("1", task.get("status").getAsString());
        assertEquals("0", desCall("1038", "YOUR_DELETE_TASK_KEY", "deleteTask", user, obj("id", task.get("taskId").getAsString())).get("code").getAsString());
        // After deleting by taskId, the user's page total drops to 0.
        assertEquals(0, desCall("1031", "YOUR_TASK_PAGE_KEY", "getTaskPage", user, obj("currentPage", 1)).getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void adStrategyInspectionAndPublicServicesAnswerFromTheirInput() throws Exception {
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        String req = obj("cmd", "getAdStrategy", "base", obj("userid", 0), "param", obj("userSource", "1", "hasVip", 1)).toString();
        // The ad strategy request uses command 80223 and app "BIZ", and the reply is Base64
        // ciphertext.
        String enc = text(new Request.Builder().url("https://biz.adconfig.example/golshare/api/c=80223&v=9.0&a=BIZ&t=" + t)
                .post(RequestBody.create(AES256Util.INSTANCE.encryptText("80223", "BIZ", t, req), JSON)).build());
        // the reply cipher of AdConfigFetcher (AES/CBC, key c+a+t padded to 32, IV = SHA-256(t+c+a) hex[0,16))
        String iv = String.format("%064x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("SHA-256")
                .digest((t + "80223BIZ").getBytes(StandardCharsets.UTF_8)))).substring(0, 16);
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is c+a+t right-padded with zeros to 32 characters. With a 10-digit t, "80223BIZ"
        // plus t is 18 characters, followed by 14 zeros.
        aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(String.format("%-32s", "80223BIZ" + t).replace(' ', '0')
                .getBytes(StandardCharsets.UTF_8), "AES"), new javax.crypto.spec.IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        String plain = new String(aes.doFinal(java.util.Base64.getDecoder().decode(enc)), StandardCharsets.UTF_8);
        // A user with VIP gets showAd false.
        assertEquals("false", JsonParser.parseString(plain).getAsJsonObject().getAsJsonObject("data").get("showAd").getAsString());

        String ins = obj("cmd", "InspectionPredict", "base", obj("deviceid", "d1"), "param", obj("environment", obj("is_emulator", "true"), "immediate", obj("is_vpn", "true"))).toString();
        // The path joins c, v, a and t with no separators: 80241, 9.0, APP and the timestamp.
        JsonObject predict = JsonParser.parseString(text(new Request.Builder().url("https://inspection-api.example/inspection/api/802419.0APP" + t)
                .post(RequestBody.create(AES256Util.INSTANCE.encryptText("80241", "APP", t, ins), JSON)).build())).getAsJsonObject();
        // Emulator and VPN flags lead to the hide_ad decision.
        assertEquals("hide_ad", data(predict, "decision"));

        // The IP lookup answers with a reserved-range failure message.
        assertEquals("reserved range", JsonParser.parseString(text(new Request.Builder().url("http://ip-api.com/json/?fields=status,city").build())).getAsJsonObject().get("message").getAsString());
        JsonObject geo = JsonParser.parseString(text(new Request.Builder()
                .url("https://api.bigdatacloud.net/data/reverse-geocode-client?latitude=31.230416&longitude=121.473701&localityLanguage=zh").build())).getAsJsonObject();
        // Reverse geocoding these coordinates gives the city name in the requested language.
        assertEquals("上海市", geo.get("city").getAsString());
        // The third IP lookup's reply must contain an error marker.
        assertTrue(new String(text(new Request.Builder().url("https://whois.pconline.com.cn/ipJson.jsp?json=true").build()).getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8).contains("err"));
    }
}

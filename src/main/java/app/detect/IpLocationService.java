/*
 * Looks up the device's public-IP location by asking three web services at once and keeping the
 * first usable answer. locate queues one task per call on a single-thread scheduler. That task
 * calls queryAllSources, which submits one query per source to a three-thread pool and waits on a
 * latch that the first successful query releases. Each query fetches through fetchJson, parses its
 * own JSON shape into an IpLocationResult and competes through compareAndSet on a shared
 * AtomicReference. A winning result is stored with its fetch time, reused for five minutes and
 * read by isTimezoneMismatched. Callbacks are posted to the main looper.
 */
package app.detect;

import inspection.InspectionLog;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * IP 定位服务（后台线程池，多源并发）
 *
 * 职责：
 * - 后台线程发起 HTTP 请求，不阻塞主线程
 * - 3 个源并发查询（pconline + ip-api + ipwho.is），取最先返回的有效结果
 * - 使用 Handler(Looper.getMainLooper()) 回调结果到主线程
 * - 成功结果缓存 5 分钟
 */
public final class IpLocationService {

    private static final String TAG = "IpLocationService";

    /** 串行调度器：每次 locate() 调用入一个任务 */
    public final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /** 工作线程池：内部 3 个源并发请求 */
    public final ExecutorService workerPool = Executors.newFixedThreadPool(3);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the single scheduler thread writes these fields; volatile makes each write visible to
     * callers of locate and isTimezoneMismatched.
     */
    public volatile IpLocationResult currentLocation;
    public volatile long lastFetchTime = 0;

    private static final long CACHE_VALIDITY_MS = 5 * 60 * 1000;
    /**
     * These are per-request timeouts in milliseconds. A connect plus one read can take up to 3 + 5
     * = 8 s, which is longer than the seven-second wait in queryAllSources, so a query may finish
     * after that round has already returned.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 5000;
    /** 所有源均无结果时的最终等待上限 */
    private static final long RESULT_WAIT_TIMEOUT_SEC = 7;

    /**
     * 异步查询 IP 定位信息（非阻塞）
     * 多个源并发查询，任一成功立即回调。回调通过 Handler 切回主线程。
     *
     * @param callback 回调接口（主线程触发）
     */
    public void locate(final IpLocationCallback callback) {
        // 使用缓存
        if (currentLocation != null
            && (System.currentTimeMillis() - lastFetchTime) < CACHE_VALIDITY_MS) {
            InspectionLog.debug(TAG, "使用缓存IP定位: " + currentLocation.city
                + ", source=" + currentLocation.source
                + ", ageMs=" + (System.currentTimeMillis() - lastFetchTime));
            if (callback != null) {
                // The lambda reads currentLocation when it runs on the main thread, not when it is
                // posted, so a fetch that finishes in between delivers the newer result.
                mainHandler.post(() -> callback.onIpLocated(currentLocation));
            }
            return;
        }

        // 入串行调度器，按调用顺序依次执行
        singleThreadExecutor.execute(() -> {
            // The freshness check above runs only at call time. Calls made while a fetch is queued
            // or running each perform their own query when their turn on the scheduler comes.
            long fetchStartMs = System.currentTimeMillis();
            IpLocationResult result = queryAllSources();
            long costMs = System.currentTimeMillis() - fetchStartMs;
            // A null result means no source succeeded within the wait. The cache and lastFetchTime
            // are left as they were, so an older value stays in currentLocation.
            if (result != null) {
                currentLocation = result;
                // The time is taken after the query ends, so the five-minute window counts from
                // completion, not from the start of the fetch.
                lastFetchTime = System.currentTimeMillis();
                InspectionLog.debug(TAG, "IP定位成功: " + result + ", costMs=" + costMs);
                // 缓存更新后在主线程回调
                if (callback != null) {
                    // Posting the local result rather than the field gives this callback exactly
                    // what this task fetched.
                    mainHandler.post(() -> callback.onIpLocated(result));
                }
            } else {
                InspectionLog.warn(TAG, "所有IP定位源均失败, costMs=" + costMs);
                // 所有源失败：在主线程记录失败
                if (callback != null) {
                    // When every source fails, the callback is not invoked; only a warning is
                    // logged on the main thread.
                    mainHandler.post(() -> InspectionLog.warn("InspectionDetector", "IP定位失败: IP定位失败"));
                }
            }
        });
    }

    /** 并发查询所有源，任一返回即返回，返回 null 表示全部失败 */
    public IpLocationResult queryAllSources() {
        // The winner and latch are fresh for each call, so answers arriving after a round has
        // timed out never reach a later round.
        AtomicReference<IpLocationResult> winner = new AtomicReference<>(null);
        // The latch has a count of one. Only the first source to win compareAndSet counts it down,
        // and failing sources never touch it, so if all three fail the await below runs the full
        // seven seconds.
        CountDownLatch done = new CountDownLatch(1);

        workerPool.execute(() -> queryPconline(winner, done));
        workerPool.execute(() -> queryIpApi(winner, done));
        workerPool.execute(() -> queryIpWhois(winner, done));

        try {
            // The await returns as soon as a winner exists. On timeout, the method still returns
            // whatever winner holds at that moment, which is null or a result set just after the
            // deadline.
            if (!done.await(RESULT_WAIT_TIMEOUT_SEC, TimeUnit.SECONDS)) {
                InspectionLog.warn(TAG, "所有源均在 " + RESULT_WAIT_TIMEOUT_SEC + "s 内未返回有效结果");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return winner.get();
    }

    /** pconline 源：从响应中截取 JSON 对象部分再解析 */
    public void queryPconline(AtomicReference<IpLocationResult> winner, CountDownLatch done) {
        IpLocationResult result = null;
        try {
            // The body is decoded through resolveCharset, which falls back to GBK for this source
            // when the header names no usable charset.
            String json = fetchJson("pconline", "https://whois.pconline.com.cn/ipJson.jsp?json=true");
            if (json != null) {
                String trimmed = json.trim();
                // Only the text from the first '{' to the last '}' is kept, so a body like
                // "f({...});" parses as "{...}". A body with no braces, or with them out of order,
                // is logged as malformed.
                int start = trimmed.indexOf('{');
                int end = trimmed.lastIndexOf('}');
                if (start >= 0 && end > start) {
                    String cleaned = trimmed.substring(start, end + 1);
                    JSONObject obj = new JSONObject(cleaned);
                    String err = obj.optString("err", "").trim();
                    if (err.isEmpty()) {
                        String city = obj.optString("city", "").trim();
                        String pro  = obj.optString("pro",  "").trim();
                        // A province alone is enough; city then falls back to it. This source
                        // never sets timezone, so a pconline win leaves isTimezoneMismatched without
                        // data.
                        if (!city.isEmpty() || !pro.isEmpty()) {
                            result = new IpLocationResult();
                            result.city    = city.isEmpty() ? pro : city;
                            result.region  = pro;
                            result.country = "中国";
                            result.source  = "pconline";
                        } else {
                            InspectionLog.debug(TAG, "pconline未识别到城市，可能为境外IP");
                        }
                    } else {
                        InspectionLog.warn(TAG, "pconline返回错误: " + err);
                    }
                } else {
                    InspectionLog.warn(TAG, "pconline响应格式异常: " + truncate(trimmed));
                }
            }
        } catch (Exception e) {
            InspectionLog.warn(TAG, "pconline异常: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        // compareAndSet succeeds only for the first non-null result across the three sources. A
        // later success keeps its result to itself and leaves the latch alone.
        if (result != null && winner.compareAndSet(null, result)) {
            InspectionLog.debug(TAG, "pconline率先返回: " + result.city);
            done.countDown();
        }
    }

    /** ip-api 源（HTTP 接口） */
    public void queryIpApi(AtomicReference<IpLocationResult> winner, CountDownLatch done) {
        IpLocationResult result = null;
        try {
            String json = fetchJson("ip-api", "http://ip-api.com/json/?fields=status,city,regionName,country,timezone");
            if (json != null) {
                JSONObject obj = new JSONObject(json);
                // Only status "success" is accepted, and even then an empty city rejects the
                // answer.
                if ("success".equals(obj.optString("status"))) {
                    String city = obj.optString("city", "").trim();
                    if (!city.isEmpty()) {
                        result = new IpLocationResult();
                        result.city     = city;
                        result.region   = obj.optString("regionName", "");
                        result.country  = obj.optString("country",    "");
                        // The fields list in the request URL asks for timezone, which lets a win
                        // by this source feed isTimezoneMismatched.
                        result.timezone = obj.optString("timezone",  "");
                        result.source   = "ip-api";
                    } else {
                        InspectionLog.warn(TAG, "ip-api城市字段为空");
                    }
                } else {
                    InspectionLog.warn(TAG, "ip-api返回非success: " + truncate(json));
                }
            }
        } catch (Exception e) {
            InspectionLog.warn(TAG, "ip-api异常: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        // This is the same first-wins race as in queryPconline.
        if (result != null && winner.compareAndSet(null, result)) {
            InspectionLog.debug(TAG, "ip-api率先返回: " + result.city);
            done.countDown();
        }
    }

    /** 检查 IP 时区是否与设备不一致；无 IP 时区数据时返回 false */
    public boolean isTimezoneMismatched() {
        if (currentLocation == null || currentLocation.timezone == null
            || currentLocation.timezone.isEmpty()) return false;
        String deviceTimezone = java.util.TimeZone.getDefault().getID();
        // Zone IDs are compared as exact strings, so two IDs with the same offset still differ: IP
        // "Asia/Shanghai" against device "Asia/Hong_Kong" returns true.
        boolean matched = currentLocation.timezone.equals(deviceTimezone);
        if (!matched) {
            InspectionLog.debug(TAG, "时区不一致: IP=" + currentLocation.timezone + ", 设备=" + deviceTimezone);
        }
        return !matched;
    }

    /** ipwho.is 源（timezone 可能为字符串或对象） */
    public void queryIpWhois(AtomicReference<IpLocationResult> winner, CountDownLatch done) {
        IpLocationResult result = null;
        try {
            String json = fetchJson("ipwho.is", "https://ipwho.is/");
            if (json != null) {
                JSONObject obj = new JSONObject(json);
                if (obj.optBoolean("success", false)) {
                    String city = obj.optString("city", "").trim();
                    if (!city.isEmpty()) {
                        // ipwho.is 的 timezone 字段可能直接是字符串，也可能是 {id: "...", ...} 对象
                        String timezoneId = obj.optString("timezone", "").trim();
                        if (timezoneId.isEmpty()) {
                            JSONObject tzObj = obj.optJSONObject("timezone");
                            if (tzObj != null) {
                                timezoneId = tzObj.optString("id", "").trim();
                            }
                        }
                        result = new IpLocationResult();
                        result.city     = city;
                        result.region   = obj.optString("region",  "");
                        result.country  = obj.optString("country", "");
                        result.timezone = timezoneId;
                        result.source   = "ipwho.is";
                    } else {
                        InspectionLog.warn(TAG, "ipwho.is城市字段为空");
                    }
                } else {
                    InspectionLog.warn(TAG, "ipwho.is返回非success: " + truncate(json));
                }
            }
        } catch (Exception e) {
            InspectionLog.warn(TAG, "ipwho.is异常: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        // This is the same first-wins race as in queryPconline.
        if (result != null && winner.compareAndSet(null, result)) {
            InspectionLog.debug(TAG, "ipwho.is率先返回: " + result.city);
            done.countDown();
        }
    }

    /**
     * 通用 HTTP GET 请求，按响应 charset 解码，结束后断开连接。
     * 异常时记录类型 + 消息后重新抛出。
     *
     * @param sourceTag 源名称，用于日志区分（"pconline" / "ip-api" / "ipwho.is"）
     * @return 解码后的响应字符串，HTTP 非 2xx 返回 null
     * @throws IOException 网络 I/O 异常
     */
    public static String fetchJson(String sourceTag, String urlStr) throws IOException {
        // The connection is declared outside the try so that finally can disconnect it on success,
        // on a non-2xx return and on an exception alike.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestProperty("Accept", "application/json");

            // Codes 200 through 299 go on to be read. Any other code is logged with the URL and
            // returns null instead of throwing.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                InspectionLog.warn(TAG, sourceTag + " HTTP " + code + " <- " + urlStr);
                return null;
            }

            Charset charset = resolveCharset(sourceTag, conn.getContentType());
            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), charset))) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            InspectionLog.warn(TAG, sourceTag + " 请求失败: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            // The exception is rethrown after logging, so the calling query method logs the same
            // failure a second time under its own message.
            throw e;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 从响应头 Content-Type 提取 charset；无效或缺失时回退到默认（pconline GBK / 其他 UTF-8）。
     */
    public static Charset resolveCharset(String sourceTag, String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String trimmed = part.trim();
                // Only the prefix test is lowercased, so "Charset=UTF-8" also matches; the name
                // keeps its case, which Charset.forName accepts. For "application/json;
                // charset=utf-8" the loop yields "utf-8".
                if (trimmed.toLowerCase().startsWith("charset=")) {
                    String name = trimmed.substring("charset=".length()).trim();
                    // An unknown or illegal name is logged and the loop moves on to later parts.
                    // If none works, the source-based default below is used.
                    try {
                        return Charset.forName(name);
                    } catch (Exception ignored) {
                        InspectionLog.warn(TAG, sourceTag + " 响应charset无效: " + name);
                    }
                }
            }
        }
        // 回退：pconline 用 GBK，其他源用 UTF-8
        return "pconline".equals(sourceTag) ? Charset.forName("GBK") : StandardCharsets.UTF_8;
    }

    public static String truncate(String s) {
        // Log output is capped at 200 characters. A 250-character body logs as its first 200
        // characters plus "...", and 200 or fewer pass unchanged.
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }
}

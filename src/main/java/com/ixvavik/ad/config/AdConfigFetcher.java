/*
 * Fetches the ad strategy from a server and hands it to the caller. fetch builds a JSON request
 * from a base block of device and app details plus the caller's params. requestWithRetry
 * AES-encrypts that request with a key and IV derived from CMD_ID, the biz app id and the current
 * Unix second, then posts it with OkHttp. Network failures are retried with doubling delays. A
 * reply is decrypted when it looks like Base64, checked for a success code, reshaped into a JSON
 * object, stored through IxvavikAdSDK.updateAdStrategy, reported to the AdTracker and passed to
 * the AdConfigCallback on the main thread.
 */
package com.ixvavik.ad.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.ixvavik.ad.utils.AdLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class AdConfigFetcher {

    private static final String TAG = "AdConfigFetcher";
    private static final String API_VERSION = "9.0";
    private static final String CMD = "getAdStrategy";
    private static final String CMD_ID = "80223";
    private static final String AES_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String CHARSET = "UTF-8";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by every request and every retry.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().build();
    private static final long RETRY_BASE_DELAY_MS = 1000;
    /**
     * With a base of 1000 ms and 5 retries, the waits are 1000, 2000, 4000, 8000 and 16000 ms, so
     * there are at most six attempts in all.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Upper bound on the combined url/request/response text sent to the tracker; longer text is
     * cut to this many characters.
     */
    private static final int MAX_EVENT_PROP_LENGTH = 4999;

    /**
     * Device, locale and app details that go under "base" in every request body.
     */
    private static JSONObject buildBaseParams(Context ctx, IxvavikAdConfig config) {
        JSONObject base = new JSONObject();
        try {
            base.put("df", IxvavikAdSDK.getAppChannel(ctx));
            base.put("userid", config.getUserId());
            base.put("sid", "");
            base.put("osid", "and");
            base.put("lg", getLang());
            base.put("version", getVersionName(ctx));
            base.put("model", getModelInfo(ctx));
            base.put("deviceid", config.getDeviceId() != null ? config.getDeviceId() : "");
            base.put("ua", getUserAgent(ctx));
            String oaid = config.getOaid();
            // A null or empty oaid is sent as "1", so the field is never blank.
            base.put("oaid", (oaid == null || oaid.isEmpty()) ? "1" : oaid);
            base.put("unionid", "1");
            base.put("adtrackerid", "1");
            base.put("pid", "gol");
        } catch (Exception ignored) {}
        return base;
    }

    /**
     * Returns "" on any failure, including a bad key length, an IV error or bad padding; callers
     * treat an empty result as "not decrypted".
     */
    private static String decrypt(String key, String cipherText, String appId, String pkg, String t) {
        try {
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            // The key string's UTF-8 bytes are used directly, so generateKey's 32 ASCII characters
            // give a 256-bit AES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET), "AES");
            String iv = generateIV(appId, pkg, t);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes(CHARSET)));
            byte[] decode = Base64.decode(cipherText, Base64.NO_WRAP);
            byte[] bytes = cipher.doFinal(decode);
            return new String(bytes, CHARSET);
        } catch (Exception e) {
            AdLog.e(TAG, "解密失败: " + e.getMessage());
            return "";
        }
    }

    /**
     * Mirror of decrypt: the same key and IV derivation, with Base64 output and no line wrapping,
     * or "" on failure.
     */
    private static String encrypt(String key, String plainText, String appId, String pkg, String t) {
        try {
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET), "AES");
            String iv = generateIV(appId, pkg, t);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes(CHARSET)));
            byte[] encrypt = cipher.doFinal(plainText.getBytes(CHARSET));
            return Base64.encodeToString(encrypt, Base64.NO_WRAP);
        } catch (Exception e) {
            AdLog.e(TAG, "加密失败: " + e.getMessage());
            return "";
        }
    }

    /**
     * Entry point: builds the plaintext JSON {cmd, base, param} and starts the first attempt with
     * retryCount 0.
     */
    static void fetch(Context ctx, IxvavikAdConfig config, AdConfigCallback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            Map<String, Object> params = config.getParams();
            // Caller params are copied first, so userSource and hasVip written afterwards replace
            // any params with the same names.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                paramJson.put(entry.getKey(), entry.getValue());
            }
            paramJson.put("userSource", config.getUserSource() != null ? config.getUserSource() : "1");
            paramJson.put("hasVip", config.getHasVip());
            JSONObject base = buildBaseParams(ctx, config);
            JSONObject json = new JSONObject();
            json.put("cmd", CMD);
            json.put("base", base);
            json.put("param", paramJson);
            String requestBody = json.toString();
            AdLog.d(TAG, "[网络请求] 参数" + requestBody);
            // The stored strategy is set to an empty string before the request, so it stays empty
            // until a successful reply stores new data.
            IxvavikAdSDK.updateAdStrategy(ctx, "");
            AdLog.d(TAG, "请求广告策略 - params: " + params + ", userSource: " + config.getUserSource());
            requestWithRetry(ctx, config, requestBody, callback, 0);
        } catch (Exception e) {
            AdLog.e(TAG, "广告配置请求构建失败", e);
            // This failure is reported synchronously on the calling thread, not posted to the main
            // thread.
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }

    /**
     * Package-level pass-throughs used by the response handler and by the retry lambda.
     */
    static String decryptConfig(String key, String cipherText, String appId, String pkg, String t) {
        return decrypt(key, cipherText, appId, pkg, t);
    }

    static String deriveKey(String appId, String pkg, String t) {
        return generateKey(appId, pkg, t);
    }

    static boolean checkBase64(String plainText) {
        return isBase64(plainText);
    }

    /**
     * Each call starts a new attempt, so the timestamp, key, IV and URL are all recomputed for
     * every retry.
     */
    static void startRequest(Context ctx, IxvavikAdConfig config, String requestBody, AdConfigCallback callback, int retryCount) {
        requestWithRetry(ctx, config, requestBody, callback, retryCount);
    }

    /**
     * Takes SHA-256 of t + appId + pkg, in that order, and keeps the first 16 hex characters.
     * These are 16 ASCII bytes, one AES block. A digest failure is rethrown and then caught by
     * encrypt or decrypt.
     */
    private static String generateIV(String appId, String pkg, String t) {
        try {
            String input = t + appId + pkg;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                String hex = String.format("%02x", b);
                hexString.append(hex);
            }
            return hexString.substring(0, 16);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate IV", e);
        }
    }

    /**
     * Joins appId + pkg + t and fits the result to exactly 32 characters. For example, "12345" +
     * "abc" + "1000000000" is 18 characters, so 14 '0's are appended; anything longer is cut at
     * 32.
     */
    private static String generateKey(String appId, String pkg, String t) {
        String combined = appId + pkg + t;
        if (combined.length() >= 32) {
            return combined.substring(0, 32);
        } else {
            StringBuilder sb = new StringBuilder(combined);
            while (sb.length() < 32) {
                sb.append('0');
            }
            return sb.toString();
        }
    }

    /**
     * zh-CN gives zh_hans and zh-TW or zh-HK gives zh_hant. Other zh regions fall through to plain
     * "zh", and every other language returns its bare language code, such as "fr".
     */
    private static String getLang() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equals(language)) {
            if ("CN".equalsIgnoreCase(country)) {
                return "zh_hans";
            } else if ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)) {
                return "zh_hant";
            }
        } else if ("en".equals(language)) {
            return "en";
        }
        return language;
    }

    /**
     * Produces "brand|model|hardware|release|width*height".
     */
    private static String getModelInfo(Context ctx) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String hardware = Build.HARDWARE;
        String osVersion = Build.VERSION.RELEASE;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager window = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (window != null) {
            window.getDefaultDisplay().getMetrics(dm);
        }
        // Without a WindowManager the metrics stay at their defaults and the screen part reads
        // "0*0".
        String screen = dm.widthPixels + "*" + dm.heightPixels;
        return brand + "|" + model + "|" + hardware + "|" + osVersion + "|" + screen;
    }

    private static String getUserAgent(Context ctx) {
        try {
            return WebSettings.getDefaultUserAgent(ctx);
        } catch (Exception e) {
            return "Mozilla/5.0";
        }
    }

    private static String getVersionName(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    /**
     * Checks the length first: "abcd" passes, but "abc" fails because 3 is not a multiple of 4.
     */
    private static boolean isBase64(String plainText) {
        if (plainText == null || plainText.length() % 4 != 0) {
            return false;
        }
        // At least one Base64 character is needed before at most two '='. A plain JSON reply fails
        // on its braces, so it is parsed without decryption.
        return plainText.matches("^[A-Za-z0-9+/]+={0,2}$");
    }

    /**
     * One network attempt. Its success, server error and final network failure are all delivered
     * on the main thread.
     */
    private static void requestWithRetry(Context ctx, IxvavikAdConfig config, String requestBody, AdConfigCallback callback, int retryCount) {
        long startTime = System.currentTimeMillis();
        // The timestamp is in whole seconds, and the same tStr is used to encrypt this request and
        // to decrypt its reply.
        long t = startTime / 1000;
        String tStr = String.valueOf(t);
        String key = generateKey(CMD_ID, config.getBizAppId(), tStr);
        // The query string is appended directly to the configured base URL and carries the command
        // id, API version, biz app id and timestamp.
        String url = config.getAdConfigUrl() + "c=" + CMD_ID + "&v=" + API_VERSION + "&a=" + config.getBizAppId() + "&t=" + t;
        try {
            String encryptedBody = encrypt(key, requestBody, CMD_ID, config.getBizAppId(), tStr);
            // If encryption produced nothing, the plaintext JSON is posted instead.
            if (encryptedBody == null || encryptedBody.isEmpty()) {
                encryptedBody = requestBody;
            }
            AdLog.d(TAG, "[网络请求] URL: " + url);
            AdLog.d(TAG, "[网络请求] 重试次数: " + retryCount + "/" + MAX_RETRY_COUNT);
            RequestBody body = RequestBody.create(JSON_TYPE, encryptedBody);
            Request request = new Request.Builder().url(url).post(body).build();
            final String finalUrl = url;
            final String finalRequestBody = requestBody;
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (retryCount < MAX_RETRY_COUNT) {
                        // The delay doubles with each retry; for example, after the third failure
                        // (retryCount 2) the wait is 1000 × 4 = 4000 ms.
                        long delayMs = RETRY_BASE_DELAY_MS * (1L << retryCount);
                        AdLog.w(TAG, "[网络请求] 失败，" + delayMs + "ms后重试: " + (retryCount + 1) + "/" + MAX_RETRY_COUNT);
                        new Handler(Looper.getMainLooper()).postDelayed(
                                () -> startRequest(ctx, config, requestBody, callback, retryCount + 1),
                                delayMs
                        );
                    } else {
                        // After MAX_RETRY_COUNT retries the callback receives code 500 with the
                        // last IOException's message.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            AdLog.e(TAG, "[网络请求] 最终失败，已重试" + MAX_RETRY_COUNT + "次: " + e.getMessage());
                            if (callback != null) {
                                callback.onFailed(500, "网络请求失败: " + e.getMessage());
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseRaw;
                    try {
                        // The body is read on OkHttp's callback thread, before anything is posted
                        // to the main thread. The HTTP status is not checked, so error pages reach
                        // the parser too.
                        responseRaw = response.body().string();
                    } catch (Exception e) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (callback != null) {
                                callback.onFailed(-1, "响应读取失败: " + e.getMessage());
                            }
                        });
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(() -> {
                        String responseBody = responseRaw;
                        try {
                            // Decryption is tried only on Base64-looking text, using a key rebuilt
                            // from the same tStr the request was encrypted with.
                            if (checkBase64(responseBody)) {
                                String decKey = deriveKey(CMD_ID, config.getBizAppId(), tStr);
                                String decrypted = decryptConfig(decKey, responseBody, CMD_ID, config.getBizAppId(), tStr);
                                // If decryption fails and returns "", the raw text is parsed as it
                                // came.
                                if (decrypted != null && !decrypted.isEmpty()) {
                                    responseBody = decrypted;
                                }
                            }
                            AdLog.d(TAG, "[网络请求] 成功");
                            JSONObject jsonObj = new JSONObject(responseBody);
                            String code = jsonObj.optString("code");
                            // Both "0" and "200" count as success, and any other value, including
                            // a missing code, is a server error.
                            if (!"0".equals(code) && !"200".equals(code)) {
                                String msg = jsonObj.optString("msg", "服务器返回错误");
                                trackApiRequestData(finalUrl, finalRequestBody, responseBody);
                                if (callback != null) {
                                    // A code that isn't numeric is reported as -1.
                                    callback.onFailed(jsonObj.optInt("code", -1), msg);
                                }
                            } else {
                                JSONObject outJson;
                                // The data field is reshaped into an object. An object is used as
                                // is, an array is wrapped as {"list": [...]}, a missing key gives
                                // {}, and any other value becomes {"value": ...}.
                                Object dataObj = jsonObj.opt("data");
                                if (dataObj instanceof JSONObject) {
                                    outJson = (JSONObject) dataObj;
                                } else if (dataObj instanceof JSONArray) {
                                    outJson = new JSONObject();
                                    outJson.put("list", dataObj);
                                } else if (dataObj == null) {
                                    outJson = new JSONObject();
                                } else {
                                    outJson = new JSONObject();
                                    outJson.put("value", dataObj);
                                }
                                String adConfigStr = outJson.toString();
                                AdLog.d(TAG, "adConfigStr: " + adConfigStr);
                                // The strategy is stored before tracking and before the callback,
                                // so the callback can already read it.
                                IxvavikAdSDK.updateAdStrategy(ctx, adConfigStr);
                                trackApiRequestData(finalUrl, finalRequestBody, responseBody);
                                if (callback != null) {
                                    callback.onSuccess(adConfigStr);
                                }
                            }
                        } catch (Exception e) {
                            AdLog.e(TAG, "[网络请求] 解析失败: " + e.getMessage());
                            if (callback != null) {
                                callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            AdLog.e(TAG, "[网络请求] 异常: " + e.getMessage());
            if (callback != null) {
                callback.onFailed(502, "请求异常: " + e.getMessage());
            }
        }
    }

    /**
     * Sends the URL, the plaintext request and the decrypted response to the tracker as one text
     * block; a missing tracker skips this, and tracker errors are only logged.
     */
    private static void trackApiRequestData(String url, String requestBody, String responseBody) {
        try {
            AdTracker tracker = IxvavikAdSDK.getAdTracker();
            if (tracker != null) {
                String eventData = "url=" + url + "\nrequest=" + requestBody + "\nresponse=" + responseBody;
                // For example, a 6000-character block is cut to its first 4999 characters, so the
                // end of the response is lost.
                if (eventData.length() > MAX_EVENT_PROP_LENGTH) {
                    eventData = eventData.substring(0, MAX_EVENT_PROP_LENGTH);
                }
                tracker.trackApiRequestDataEvent(eventData);
            }
        } catch (Exception e) {
            AdLog.e(TAG, "上报接口请求数据事件失败", e);
        }
    }
}

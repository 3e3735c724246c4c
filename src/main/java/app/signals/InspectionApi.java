/*
 * Sends AES-encrypted JSON commands to a remote inspection service and hands back the parsed
 * replies. post is the single transport: it builds the URL and the cmd/base/param body, encrypts
 * it with a key and IV derived from the command ID, appId and a per-request timestamp, and returns
 * the reply text, decrypted when it passes the format check. predictRisk, fetchConfig and the two
 * report methods wrap post and check the reply code; all but predictRisk queue their work on one
 * single-thread executor, so requests run one at a time in submission order. Results reach callers
 * through callbacks posted to a main-looper Handler.
 */
package app.signals;

import app.predict.ServerPredictResult;
import inspection.InspectionLog;
import crypto.CryptoUtils;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 巡检 API 客户端
 * <p>
 * 通用请求体: &#123;"cmd":"...", "base":&#123;...&#125;, "param":&#123;...&#125;&#125;
 */
public final class InspectionApi {
    /**
     * These numeric IDs feed the request URL, the start of the AES key seed and the IV derivation
     * in post.
     */
    private static final String CMD_ID_REPORT 		  ="80240";
    private static final String CMD_ID_PREDICT 		  ="80241";
    private static final String CMD_ID_GETCONFIG 	  ="80242";

    /**
     * These names go only into the body's cmd field.
     */
    private static final String CMD_REPORT_FEATURES   ="InspectionReport";    // 特征上报
    private static final String CMD_PREDICT_RISK      ="InspectionPredict";   // 风险预测
    private static final String CMD_GET_CONFIG        ="GetInspectionConfig"; // 获取配置

    public final String baseUrl;                   // 完整 base URL
    public final String appId;                     // 请求路径中的 appId
    public final JSONObject baseParams;            // base 公共参数
    public final String sdkVersion;                // SDK 版本号，用于拼接请求 URL
    /**
     * Every callback in this class is posted here, so it runs on the main thread even though the
     * request ran elsewhere.
     */
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * One worker thread, so queued requests never overlap and finish in submission order; calling
     * predictRisk directly bypasses it.
     */
    public final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * 构造函数
     *
     * @param baseUrl    API 接入点基础地址（完整 base URL），用于拼接完整请求 URL
     * @param appId      应用 ID
     * @param baseParams  公共参数 JSONObject，用于每次请求 base
     * @param sdkVersion SDK 版本号，用于请求 URL 拼接，可为 null 使用默认值 "9.0"
     */
    public InspectionApi(String baseUrl, String appId, JSONObject baseParams, String sdkVersion) {
        // 确保 baseUrl 以 "/" 结尾：完整基地址应形如 https://host/path/。
        // 若只配了主机根 (https://host)，自动补 "/"，否则拼接出 "https://hostinspection/..."。
        String norm = baseUrl == null ? "" : baseUrl.trim();
        if (norm.isEmpty()) {
            norm = "";
        } else {
            if (!norm.endsWith("/")) norm = norm + "/";
            if (norm.endsWith("inspection/")) norm = norm + "api/";
        }
        this.baseUrl = norm;
        this.appId = appId != null ? appId : "";
        this.baseParams = baseParams != null ? baseParams : new JSONObject();
        // A null or empty sdkVersion falls back to 9.0, a null appId to empty, and a null
        // baseParams to an empty object.
        this.sdkVersion = (sdkVersion != null && !sdkVersion.isEmpty()) ? sdkVersion : "9.0";
    }

    /**
     * Throws IllegalStateException for a null or empty reply and JSONException for text that is
     * not a JSON object. A reply without code passes; with code, only 0 or 200 pass, sent as
     * number or string, since optString renders numbers as text. E.g. a reply with code 500 and
     * msg busy throws with detail code=500, msg=busy after the op prefix.
     */
    public static void checkResponse(String resp, String op) throws org.json.JSONException {
        if (resp == null || resp.isEmpty()) {
            throw new IllegalStateException(op.concat("失败: 响应为空"));
        }
        JSONObject json = new JSONObject(resp);
        if (json.has("code")) {
            String code = json.optString("code");
            if (!"0".equals(code) && !"200".equals(code)) {
                String msg = json.optString("msg");
                String detail = (msg != null && !msg.isEmpty())
                        ? ("code=" + code + ", msg=" + msg)
                        : ("code=" + code);
                throw new IllegalStateException(op + "" + detail);
            }
        }
    }

    /**
     * 发送 POST 请求到指定 cmdId。
     *
     * @param cmdId 指令 ID（如 "80241"），用于 URL 路径
     * @param cmd   指令名称（如 "InspectionPredict"），填入 body 的 "cmd" 字段
     * @param param 请求参数 JSON
     * @return 响应字符串
     * @throws java.io.IOException 网络 IO 异常（连接失败、超时等）
     * @throws org.json.JSONException JSON 序列化异常
     */
    public final String post(String cmdId, String cmd, String param) throws java.io.IOException, org.json.JSONException {
        // Whole seconds since the epoch; this single value is reused in the URL, the key, the IV
        // and the reply decryption, so all of them agree.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // 拼接规则：baseUrl + cmdId + sdkVersion + appId + timestamp
        String url = baseUrl + "" + cmdId + "" + sdkVersion + "" + appId + "" + timestamp;
        // 请求体结构：{"cmd":"...", "base":{...}, "param":{...}}
        JSONObject body = new JSONObject();
        body.put("cmd", cmd);
        body.put("base", baseParams);
        // param must be JSON object text; anything else throws JSONException before any network
        // access.
        body.put("param", new JSONObject(param));

        // AES/CBC/PKCS5Padding 加密请求体：
        //   key 为 cmdId + appId + timestamp 右补 '0' 后取前 32 位，
        //   IV 由 CryptoUtils.deriveIv 生成，密文按 Base64.NO_WRAP 编码
        String bodyJson = body.toString();
        String keySeed = cmdId + appId + timestamp;
        String aesKey;
        // E.g. 80241 plus ab plus a 10-digit timestamp is 17 characters, padded with 15 zeros to
        // 32; longer seeds are cut to 32. Thirty-two ASCII characters give a 32-byte key, which
        // selects AES-256.
        if (keySeed.length() >= 32) {
            aesKey = keySeed.substring(0, 32);
        } else {
            StringBuilder sb = new StringBuilder(keySeed);
            while (sb.length() < 32) sb.append('0');
            aesKey = sb.toString();
        }
        String content;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
            String iv = CryptoUtils.deriveIv(cmdId, appId, timestamp);
            // cipher.init needs exactly 16 IV bytes; any exception in this block takes the catch
            // path below.
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] enc = cipher.doFinal(bodyJson.getBytes("UTF-8"));
            content =  Base64.encodeToString(enc, Base64.NO_WRAP);
        } catch (Exception e) {   // NoSuchAlgorithmException / NoSuchPaddingException / InvalidKeyException / IllegalBlockSizeException / BadPaddingException / UnsupportedEncodingException
            // Concatenating with the empty string turns a null message into the text null before
            // it reaches Log.e.
            String msg = "" + e.getMessage();
            if (InspectionLog.enabled) {
                Log.e("InspectionAESUtils", msg);
            }
            content = bodyJson;  // 加密失败时降级为明文传输
        }

        InspectionLog.debug("InspectionApi", "[Inspection] POST " + url);
        InspectionLog.debug("InspectionApi", "[Inspection] body: " + bodyJson);

        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Connect and read each get 8 seconds; expiry surfaces from post as an IOException.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setDoOutput(true);

            // 写入请求体
            try (OutputStream os = conn.getOutputStream()) {
                os.write(content.getBytes(StandardCharsets.UTF_8));
            }

            int code = conn.getResponseCode();
            // A non-2xx reply reads the error stream, or the input stream when there is none; any
            // read failure leaves errBody empty, and the call ends in an IllegalStateException
            // such as HTTP 503 followed by the body.
            if (code < 200 || code >= 300) {
                // 读取错误响应体，便于诊断服务端问题
                String errBody = "";
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getErrorStream() != null ? conn.getErrorStream() : conn.getInputStream(),
                        StandardCharsets.UTF_8))) {
                    StringBuilder esb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) esb.append(line);
                    errBody = esb.toString();
                } catch (Exception ignored) {}
                InspectionLog.warn("InspectionApi", "HTTP " + code + " from " + url + " response: " + errBody);
                String msg = "HTTP " + code;
                if (!errBody.isEmpty()) msg += ": " + errBody;
                throw new IllegalStateException(msg);
            }

            // 读取成功响应体
            StringBuilder sb = new StringBuilder();
            // readLine drops line breaks, so a multi-line reply is joined into one line.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) sb.append(line);
            }
            String raw = sb.toString();
            // 满足密文格式检查时先解密再回传，否则保持原样
            if (raw != null && raw.length() % 4 == 0 && raw.matches("")) {
                // Decryption uses the same aesKey, cmdId, appId and timestamp as this request's
                // encryption.
                raw = CryptoUtils.decryptAes(aesKey, raw, cmdId, this.appId, timestamp);
            }
            InspectionLog.debug("InspectionApi", "[Inspection] response: " + raw);
            return raw;
        } finally {
            // Disconnects on every exit, including the HTTP error throw.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 风险预测 — 调用 InspectionPredict 接口（同步方式，需在子线程调用）
     * <p>
     * 服务端可能返回标准包装 &#123;code, msg, data&#125; 也可能直接返回扁平结果。
     *
     * @param features 特征
     * @param callback 结果回调（在主线程触发；失败时结果为 null）
     */
    public void predictRisk(RiskFeatures features, ServerPredictCallback callback) {
        // result stays null unless post succeeds, the code check passes and risk_score is present
        // and not negative; each failure is only logged.
        ServerPredictResult result = null;
        try {
            String resp = post(CMD_ID_PREDICT, CMD_PREDICT_RISK, features.toJson().toString());
            if (resp != null) {
                // 错误检查：服务端返回错误时提前抛出
                checkResponse(resp, "");
                // 解析 data 包裹或扁平格式
                JSONObject json = new JSONObject(resp);
                JSONObject data = json.optJSONObject("data");
                if (data == null) data = json;
                float score = (float) data.optDouble("risk_score", -1);
                // A missing risk_score reads as -1 and is rejected, while 0 is accepted; absent
                // fields default to unknown, show_ad and 300 seconds.
                if (!(score < 0)) {
                    result = new ServerPredictResult(score,
                            data.optString("risk_level", "unknown"),
                            data.optString("decision", "show_ad"),
                            data.optInt("cache_seconds", 300));
                }
            }
        } catch (Exception e) {
            InspectionLog.warn("InspectionApi", "" + e.getMessage());
        }

        final ServerPredictResult finalResult = result;
        // Posted after the try, so any exception still produces one main-thread call, with null.
        mainHandler.post(() -> callback.onResult(finalResult));
    }

    /**
     * 获取配置 — 调用 GetInspectionConfig 接口获取远程配置
     *
     * @param params 请求参数（可传 null）
     * @param callback 结果回调（在主线程回调，参数为 JSON 字符串；失败/空响应回调 null）
     */
    public void fetchConfig(JSONObject params, StringCallback callback) {
        executor.execute(() -> {
            String result = null;
            try {
                // Null params are sent as an empty object, which satisfies post's object parse.
                String p = params != null ? params.toString() : "{}";
                String resp = post(CMD_ID_GETCONFIG, CMD_GET_CONFIG, p);
                if (resp != null) {
                    JSONObject json = new JSONObject(resp);
                    String code = json.optString("code");
                    // Unlike checkResponse, a reply with no code is rejected here, because
                    // optString returns empty for a missing key.
                    if ("0".equals(code) || "200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // Only the data object goes back, as JSON text; the code and msg
                            // wrapper is dropped.
                            result = data.toString();
                            InspectionLog.debug("InspectionApi", "");
                        } else {
                            InspectionLog.warn("InspectionApi", "");
                        }
                    } else {
                        InspectionLog.warn("InspectionApi", "" + code
                                + ", msg=" + json.optString("msg"));
                    }
                }
            } catch (Exception e) {
                InspectionLog.warn("InspectionApi", "" + e.getMessage());
            }
            final String finalResult = result;
            // Posted after the try, so an exception still yields one callback, with null.
            mainHandler.post(() -> callback.onResult(finalResult));
        });
    }

    /**
     * 特征上报 — 调用 InspectionReport 接口（异步方式）
     *
     * @param features 特征
     */
    public void reportFeatures(RiskFeatures features) {
        // The outcome only reaches the log; nothing is returned or called back.
        executor.execute(() -> {
            try {
                String resp = post(CMD_ID_REPORT, CMD_REPORT_FEATURES, features.toJson().toString());
                // 错误检查：服务端返回错误时提前抛出
                checkResponse(resp, "");
                InspectionLog.debug("InspectionApi", "特征上报成功");
            } catch (Exception e) {
                InspectionLog.warn("InspectionApi", "特征上报失败: " + e.getMessage());
            }
        });
    }

    /**
     * 风险预测（异步方式）— 异步调用，结果通过 ServerPredictCallback 回调返回
     * <p>
     * 内部使用线程池，调用后立即返回。回调在主线程触发。
     *
     * @param features 特征
     * @param callback 预测结果回调
     */
    public void predictRiskAsync(RiskFeatures features, ServerPredictCallback callback) {
        // Runs the blocking predictRisk on the shared worker, queued behind any pending report or
        // config request.
        executor.execute(() -> predictRisk(features, callback));
    }

    /**
     * 特征上报（带回调）— 带成功/失败回调的异步上报
     * <p>
     * 内部使用线程池，调用后立即返回。
     * 回调在主线程触发。
     *
     * @param features 特征
     * @param callback 上报完成回调
     */
    public void reportFeaturesWithCallback(RiskFeatures features, CompletionCallback callback) {
        // success becomes true only when both post and checkResponse return without throwing;
        // errMsg holds the exception message, which can itself be null.
        executor.execute(() -> {
            boolean success = false;
            String errMsg = null;
            try {
                String resp = post(CMD_ID_REPORT, CMD_REPORT_FEATURES, features.toJson().toString());
                checkResponse(resp, "");
                success = true;
                InspectionLog.debug("InspectionApi", "特征上报成功");
            } catch (Exception e) {
                errMsg = e.getMessage();
                InspectionLog.warn("InspectionApi", "特征上报失败: " + e.getMessage());
            }
            final boolean finalSuccess = success;
            final String finalErrMsg = errMsg;
            // Posted on both the success and the exception path, so callers get one onComplete on
            // the main thread.
            mainHandler.post(() -> callback.onComplete(finalSuccess, finalErrMsg));
        });
    }
}

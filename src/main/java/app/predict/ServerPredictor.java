/*
 * Wraps an InspectionApi client for configuration requests and risk prediction. predict serves the
 * cached result while its ttl has not elapsed, and hands back the current cache while a request is
 * in flight. Otherwise it reports the features and starts an async prediction whose non-null
 * result refills the cache.
 */
package app.predict;

import app.signals.InspectionApi;
import app.signals.ServerPredictCallback;
import app.signals.RiskFeatures;

import inspection.InspectionLog;

import org.json.JSONObject;

public final class ServerPredictor {

    public final InspectionApi client;

    /** 缓存的预测结果 */
    public volatile ServerPredictResult cachedResult;

    /** 请求锁：正在请求中时不重复发起 */
    public volatile boolean requesting = false;

    public ServerPredictor(String serverDomain, String appId, JSONObject baseParams, String sdkVersion) {

        this.client = new InspectionApi(serverDomain,appId,baseParams,sdkVersion);
    }

    public final void requestConfig(ResultCallback callback) {
        client.fetchConfig(new JSONObject(), callback::onResult);
    }

    /**
     * 异步预测风险。
     * 先上报特征，再发起预测请求。
     * 缓存未过期时直接返回缓存结果。
     */
    public final void predict(RiskFeatures features, ServerPredictCallback callback) {

        // 缓存命中且未过期 → 直接返回
        if (cachedResult != null) {
            ServerPredictResult cached = cachedResult;
            // ttl is in seconds and timestamp in milliseconds; for example, a ttl of 300 keeps a
            // result valid for 300000 ms after its timestamp.
            if (System.currentTimeMillis() - cached.timestamp <= cached.ttl * 1000L) {
                InspectionLog.debug("ServerPredictor", "使用缓存预测结果: " + cachedResult);

                if (callback != null) {
                    callback.onResult(cachedResult);
                }
                return;
            }
        }

        // 正在请求中 → 跳过（避免重复请求）
        if (requesting) {
            InspectionLog.debug("ServerPredictor", "预测请求进行中，跳过");
            if (callback != null) {
                // The cachedResult passed here may be expired or null, so callers must handle
                // both.
                callback.onResult(cachedResult);
            }
            return;
        }

        // 先上报特征
        client.reportFeatures(features);

        // 发起预测
        requesting = true;
        client.predictRiskAsync(features, result -> {
            // The flag is cleared before the result is handled, so a later predict can start a new
            // request even after a failure.
            requesting = false;

            if (result != null) {
                cachedResult = result;
                InspectionLog.debug("ServerPredictor", "收到预测结果: " + result);
            } else {
                InspectionLog.warn("ServerPredictor", "预测请求失败，使用本地规则兜底");
            }

            if (callback != null) {
                // A failed request passes null to the callback and leaves the previous cache in
                // place.
                callback.onResult(result);
            }
        });
    }

    public final void sendRequest(JSONObject envSignals, ResultCallback callback) {

        client.fetchConfig(envSignals,callback::onResult);
    }
}

/*
 * Receives ad callbacks through the AdTracker interface and relays each one, with unchanged
 * arguments, to the shared GravityManager singleton, then writes a log line. General ad events,
 * load failures and play-end events map one-to-one onto GravityManager methods with the same
 * argument order. Raw API request data is instead wrapped in a JSON object and sent as a custom
 * event. The class keeps no fields beyond constants, so calls need no particular order.
 */
package com.zenlenia.ad;

import android.util.Log;

import com.ixvavik.ad.config.AdTracker;
import com.zenlenia.app.common.GravityManager;

import org.json.JSONObject;

/**
 * AdTracker 实现类，用于接收 SDK 回调的广告事件
 */
public class AdTrackerImpl implements AdTracker {

    /**
     * Log tag shared by every method here.
     */
    private static final String TAG = "AdTracker";
    /**
     * Custom event name and its single property key, both used only by trackApiRequestDataEvent.
     */
    private static final String API_REQUEST_EVENT = "api_request_data_event";
    private static final String API_REQUEST_PROP = "api_request_data_prop";

    @Override
    public void trackAdEvent(
        String eventType,       // 事件类型
        String adUnionType,     // 广告聚合类型
        String adPlacementId,   // 广告位ID
        String adSourceId,      // 广告源ID
        String adType,          // 广告类型
        String adnType,         // 广告平台类型
        float ecpm              // 广告变现价格
    ) {
        // Forwards before logging; the argument order matches the parameter list exactly, so
        // reordering parameters here would swap fields downstream without any compile error when
        // types match.
        GravityManager.INSTANCE.trackAdEvent(eventType, adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm);
        Log.d(TAG, "ad event tracked: event=" + eventType +
                ", placementId=" + adPlacementId +
                ", adSourceId=" + adSourceId +
                ", adType=" + adType +
                ", adnType=" + adnType +
                ", ecpm=" + ecpm);
        // A second line at error level repeats the event and adds adUnionType, which the debug
        // line omits, so it still shows when debug output is filtered.
        Log.e(TAG, "BIGLOG trackAdEvent event=" + eventType +
                ", adUnionType=" + adUnionType +
                ", placementId=" + adPlacementId +
                ", adSourceId=" + adSourceId +
                ", adType=" + adType +
                ", adnType=" + adnType +
                ", ecpm=" + ecpm);
    }

    @Override
    public void trackAdLoadFailEvent(
        String adUnionType,     // 广告聚合类型
        String adPlacementId,   // 广告位ID
        String adSourceId,      // 广告源ID
        String adType,          // 广告类型
        String adnType,         // 广告平台类型
        int errorCode,          // 错误码
        String errorMessage     // 错误信息
    ) {
        GravityManager.INSTANCE.trackAdLoadFail(adUnionType, adPlacementId, adSourceId, adType, adnType, errorCode, errorMessage);
        // Failures log at error level only; adUnionType is forwarded but left out of this line.
        Log.e(TAG, "BIGLOG trackAdLoadFailEvent placementId=" + adPlacementId +
                ", adSourceId=" + adSourceId +
                ", adType=" + adType +
                ", adnType=" + adnType +
                ", code=" + errorCode +
                ", message=" + errorMessage);
    }

    @Override
    public void trackAdPlayEndEvent(
        String adnType,         // 广告平台类型
        String adPlacementId,   // 广告位ID
        String adSourceId,      // 广告源ID
        String ritType,         // 代码位类型
        String sdkName,         // 广告平台名称
        float ecpm,             // 广告变现价格
        int duration,           // 观看时长
        boolean isRewardValid   // 本次播放是否有效
    ) {
        GravityManager.INSTANCE.trackAdPlayEnd(adnType, adPlacementId, adSourceId, ritType, sdkName, ecpm, duration, isRewardValid);
        // Logged at debug level, so it disappears when only error output is kept; adnType is
        // forwarded but not logged.
        Log.d(TAG, "BIGLOG trackAdPlayEndEvent placementId=" + adPlacementId +
                ", adSourceId=" + adSourceId +
                ", ritType=" + ritType +
                ", sdkName=" + sdkName +
                ", ecpm=" + ecpm +
                ", duration=" + duration +
                ", isRewardValid=" + isRewardValid);
    }

    @Override
    public void trackApiRequestDataEvent(String requestData) {
        JSONObject properties = new JSONObject();
        try {
            // A null payload becomes an empty string, so when put succeeds the property key is
            // present.
            properties.put(API_REQUEST_PROP, requestData == null ? "" : requestData);
        } catch (Exception e) {
            // If building the properties fails, the error is logged and the event below is still
            // sent, possibly with an empty object.
            Log.e(TAG, "build api request data properties failed", e);
        }
        GravityManager.INSTANCE.trackCustomEvent(API_REQUEST_EVENT, properties);
        // Logs the raw argument, so a null input prints as null here even though an empty string
        // was sent.
        Log.d(TAG, "api request data tracked: requestData=" + requestData);
    }
}

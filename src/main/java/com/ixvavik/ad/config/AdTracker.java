/*
 * Callback interface through which the SDK reports ad lifecycle events and API request data to the
 * host app's analytics. Only trackAdEvent must be implemented; the other methods default to doing
 * nothing.
 */
package com.ixvavik.ad.config;

public interface AdTracker {

    // 事件操作类型常量
    String EVENT_AD_LOAD = "$AdLoad";           // 广告加载
    String EVENT_AD_SHOW = "$AdShow";           // 广告曝光
    String EVENT_AD_CLICK = "$AdClick";         // 广告点击
    String EVENT_AD_SKIP = "$AdSkip";           // 广告跳过
    String EVENT_AD_PLAY_START = "$AdPlayStart"; // 广告开始播放

    /**
     * 通用广告事件跟踪
     *
     * @param eventType     事件类型 (如 "$AdShow")
     * @param adUnionType   广告聚合类型
     * @param adPlacementId 广告位ID
     * @param adSourceId    广告源ID
     * @param adType        广告类型
     * @param adnType       广告平台类型
     * @param ecpm          广告变现价格
     */
    void trackAdEvent(String eventType, String adUnionType, String adPlacementId, String adSourceId,
                      String adType, String adnType, float ecpm);

    /**
     * 跟踪接口请求数据事件
     * 注意：内部实现需要确保事件入库前属性值长度不超过 4999
     *
     * @param eventProp 事件属性值（request/response 拼接内容）
     */
    default void trackApiRequestDataEvent(String eventProp) {}

    /**
     * The empty default lets implementers ignore load failures and play-end events unless they
     * override these.
     */
    default void trackAdLoadFailEvent(String adUnionType, String adPlacementId, String adSourceId, String adType,
                              String adnType, int errorCode, String errorMessage) {}
    default void trackAdPlayEndEvent(String adnType, String adPlacementId, String adSourceId, String ritType,
                      String sdkName, float ecpm, int duration, boolean isRewardValid){}


}

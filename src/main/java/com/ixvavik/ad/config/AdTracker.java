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
     * @param eventId      事件ID
     * @param operateType  操作类型 (如 "$AdShow")
     * @param adType       广告类型
     * @param adPlatform   广告平台
     * @param adPositionId 广告位ID
     * @param adId         广告ID
     * @param adPrice      广告价格
     */
    void trackAdEvent(String eventId, String operateType, String adType, String adPlatform,
                      String adPositionId, String adId, float adPrice);

    /**
     * 跟踪接口请求数据事件
     * 注意：内部实现需要确保事件入库前属性值长度不超过 4999
     *
     * @param eventProp 事件属性值（request/response 拼接内容）
     */
    default void trackApiRequestDataEvent(String eventProp) {}

    default void trackAdLoadFailEvent(String adId, String adType, String platform, String adName,
                              String adPositionId, int errorCode, String message) {}
    default void trackAdPlayEndEvent(String adId, String adType, String platform, String adName,
                      String adPositionId, float duration, int playType, boolean isSuccess){}


}

package com.ixvavik.ad.gromore.manager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.ixvavik.ad.config.AdTracker;
import com.ixvavik.ad.config.IxvavikAdSDK;
import com.ixvavik.ad.utils.AdLog;

/**
 * 广告管理类基类，提供通用的广告事件追踪方法
 */
public class BaseAdManager {

    /**
     * Used as both the platform and the SDK name in Baidu events.
     */
    private static String baiduAdPlatform = "baidu";

    /**
     * GroMore 广告事件追踪
     * 
     * <p>该方法封装了 GroMore 广告事件的上报逻辑，包括：</p>
     * <ul>
     *   <li>获取广告展示价格信息</li>
     *   <li>打印 ECPM 信息日志</li>
     *   <li>解析价格字符串为 float 类型</li>
     *   <li>调用 trackAdEvent 上报事件</li>
     * </ul>
     * 
     * @param eventType 事件类型，如 "$AdShow"、"$AdClick"、"$AdLoad"
     * @param mediationManager GroMore 中介管理器，用于获取广告展示价格
     * @param adSlot 广告位信息，包含 codeId 等
     * @param locationId 广告位标识
     * @param adType 广告类型，如 "banner"
     */
    public static void trackEvent(String eventType, MediationBaseManager mediationManager,
                                  AdSlot adSlot, String locationId, String adType) {
        // Nothing is reported without a mediation manager and show eCPM info.
        if (mediationManager == null) {
            return;
        }

        MediationAdEcpmInfo mediationAdEcpmInfo = mediationManager.getShowEcpm();
        if (mediationAdEcpmInfo == null) {
            return;
        }

        logEcpmInfo(mediationAdEcpmInfo);
        // Stays 0 when the price is null or empty, so the event is still reported with 0.
        float realEcpm = 0;
        String price = mediationAdEcpmInfo.getEcpm();
        if (price != null && !price.isEmpty()) {//确保价格不为空
            // The price string is divided by 100, e.g. "1250" → 12.5. A non-numeric price makes
            // Double.parseDouble throw NumberFormatException, which is not caught here.
            realEcpm = (float) (Double.parseDouble(mediationAdEcpmInfo.getEcpm()) / 100);
        }
        AdTracker adTracker = IxvavikAdSDK.getAdTracker();
        if (adTracker != null) {
            // adSlot must be non-null here. BannerAdManager only reaches this after a load has
            // built it.
            adTracker.trackAdEvent(eventType, "gromore", adSlot.getCodeId(), locationId,
                    adType, mediationAdEcpmInfo.getSdkName(), realEcpm);
        }
    }

    /**
     * 百度广告事件追踪
     * 
     * <p>该方法封装了百度广告事件的上报逻辑。</p>
     * 
     * @param eventType 事件类型，如 "$AdShow"、"$AdClick"、"$AdLoad"
     * @param realPrice 广告实际价格，上报时除以 100
     * @param adCodeId 广告代码位 ID
     * @param locationId 广告位标识
     * @param adType 广告类型，如 "banner"
     */
    public static void baiduTrackEvent(String eventType, String realPrice, String adCodeId,
                                       String locationId, String adType) {
        // Unlike the GroMore path, a missing code ID or price drops the event instead of reporting
        // 0.
        if (adCodeId == null || adCodeId.isEmpty()) {//确保广告位ID不为空
            return;
        }
        if (realPrice == null || realPrice.isEmpty()) {//确保价格不为空
            return;
        }
        // Parse failures are logged and the event is dropped.
        try {
            // For example, "850" is reported as 8.5.
            float realEcpm = (float) (Double.parseDouble(realPrice) / 100);
            AdTracker adTracker = IxvavikAdSDK.getAdTracker();
            if (adTracker != null) {
                adTracker.trackAdEvent(eventType, baiduAdPlatform, adCodeId, locationId,
                        adType, baiduAdPlatform, realEcpm);
            }
        } catch (Exception e) {
            AdLog.d("ADConstant", "上报价格至引力异常");
        }
    }

    /**
     * 打印 ECPM 信息日志
     * 
     * <p>用于调试和排查问题，打印广告的详细 ECPM 信息。</p>
     * 
     * @param ecpmInfo ECPM 信息对象
     */
    public static void logEcpmInfo(MediationAdEcpmInfo ecpmInfo) {
        // ecpmInfo must be non-null. trackEvent checks this before calling.
        AdLog.d("ADConstant",
                "EcpmInfo: \n"
                        + "SdkName: " + ecpmInfo.getSdkName() + ",\n"
                        + "CustomSdkName: " + ecpmInfo.getCustomSdkName() + ",\n"
                        + "SlotId: " + ecpmInfo.getSlotId() + ",\n"
                        + "Ecpm: " + ecpmInfo.getEcpm() + ",\n"
                        + "ReqBiddingType: " + ecpmInfo.getReqBiddingType() + ",\n"
                        + "ErrorMsg: " + ecpmInfo.getErrorMsg() + ",\n"
                        + "RequestId: " + ecpmInfo.getRequestId() + ",\n"
                        + "RitType: " + ecpmInfo.getRitType() + ",\n"
                        + "AbTestId: " + ecpmInfo.getAbTestId() + ",\n"
                        + "ScenarioId: " + ecpmInfo.getScenarioId() + ",\n"
                        + "SegmentId: " + ecpmInfo.getSegmentId() + ",\n"
                        + "Channel: " + ecpmInfo.getChannel() + ",\n"
                        + "SubChannel: " + ecpmInfo.getSubChannel() + ",\n"
                        + "customData: " + ecpmInfo.getCustomData());
    }

    /**
     * GroMore广告加载失败事件追踪
     * 
     * @param adSlot 广告位信息，包含 codeId 等
     * @param locationId 广告位标识
     * @param adType 广告类型，如 "banner"
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    public static void trackAdLoadFailEvent(AdSlot adSlot, String locationId, String adType, int errorCode, String errorMessage) {
        // Failures before any slot was built are not reported.
        if (adSlot == null) {
            return;
        }
        AdTracker adTracker = IxvavikAdSDK.getAdTracker();
        if (adTracker != null) {
            // The SDK name is "unknown" because a failed load has no winning network.
            adTracker.trackAdLoadFailEvent("gromore", adSlot.getCodeId(), locationId,
                    adType, "unknown", errorCode, errorMessage);
        }
    }

    /**
     * 百度广告加载失败事件追踪
     * 
     * @param adCodeId 广告代码位 ID
     * @param locationId 广告位标识
     * @param adType 广告类型，如 "banner"
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    public static void trackBaiduAdLoadFailEvent(String adCodeId, String locationId, String adType, int errorCode, String errorMessage) {
        // Baidu failures are reported only with a non-empty code ID.
        if (adCodeId == null || adCodeId.isEmpty()) {
            return;
        }
        AdTracker adTracker = IxvavikAdSDK.getAdTracker();
        if (adTracker != null) {
            adTracker.trackAdLoadFailEvent(baiduAdPlatform, adCodeId, locationId,
                    adType, "unknown", errorCode, errorMessage);
        }
    }
}

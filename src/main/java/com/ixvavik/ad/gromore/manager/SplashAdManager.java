/*
 * Loads one splash ad through the mediation SDK, puts its view into a container the caller
 * supplies, and passes load, render, show, click and close callbacks to an optional SplashListener
 * while reporting events through the base manager. loadAndShowSplashAd stores the location,
 * container and AdSlot, creates both SDK listeners, then starts the request with a 3500 ms
 * timeout. On render success the load listener stores the ad, attaches the interaction listener
 * and shows the view; from then on the interaction listener handles show, click and close.
 * destoryAd releases the mediation manager and unregisters from the lifecycle registry.
 */
package com.ixvavik.ad.gromore.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;
import com.ixvavik.ad.gromore.utils.UIUtils;
import com.ixvavik.ad.utils.AdLog;

public class SplashAdManager extends BaseAdManager implements DestroyableAdManager {

    private static final String TAG = "ADConstant";

    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;  //开屏广告交互回调
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener; //开屏广告加载回调
    private CSJSplashAd mCsjSplashAd;
    private long mSplashLoadStartTimeMs = 0; // 开屏加载开始时间，用于统计加载到展示耗时
    private ViewGroup mSplashContainer;
    /**
     * Passed with each tracked event; it is set on every loadAndShowSplashAd call.
     */
    String locationId;
    /**
     * Built in loadAndShowSplashAd and reused by both failure reports and the event tracking, so
     * those callbacks depend on a load having started.
     */
    private AdSlot adSlot;

    /**
     * onError receives the SDK error code and message; onClose receives the SDK close type, or 0
     * when the ad is suppressed by the inspection check.
     */
    public interface SplashListener {
        void onError(int code, String message);

        void onClose(int close);

        void onShow();

        void onClick();

        void onNull();
    }

    /**
     * Optional; every callback checks for null, so the ad still loads and shows with no listener
     * set.
     */
    private SplashListener listener = null;

    public void setSplashListener(SplashListener listener) {
        this.listener = listener;
    }

    private void initListeners() {
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            public void onSplashLoadSuccess() {
                AdLog.d(TAG, "splash load success");
                // 加载成功
                AdLog.d(TAG, "splash load-> elapsed ms: " + (System.currentTimeMillis() - mSplashLoadStartTimeMs));
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                AdLog.d(TAG, "splash load success");
                AdLog.d(TAG, "splash load-> elapsed ms: " + (System.currentTimeMillis() - mSplashLoadStartTimeMs));
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                AdLog.d(TAG, "splash load fail, errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg());

                // Load and render failures are reported with the same type and the same onError
                // call, so a caller cannot tell the two apart from the code alone.
                trackAdLoadFailEvent(adSlot, "splash", "splash", csjAdError.getCode(), csjAdError.getMsg());

                if (listener != null) {
                    listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                AdLog.d(TAG, "splash render fail, errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg());

                trackAdLoadFailEvent(adSlot, "splash", "splash", csjAdError.getCode(), csjAdError.getMsg());

                if (listener != null) {
                    listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                AdLog.d(TAG, "splash render success");
                // 检测是否处于审核状态
                if (AdStrategyManager.isInspectionBlocked()) {
                    if (listener != null) {
                        listener.onClose(0);
                    }
                    return;
                }

                // Stored before the interaction listener is attached so that trackEvent in the
                // show, click and close callbacks can reach the mediation manager.
                mCsjSplashAd = csjSplashAd;
                csjSplashAd.setSplashAdListener(mCSJSplashInteractionListener);
                View mSplashView = csjSplashAd.getSplashView();
                // 清理旧容器的子 View 引用（若之前附着过）
                UIUtils.removeFromParent(mSplashView);
                // mSplashContainer comes from loadAndShowSplashAd and is used without a null
                // check, so the container passed there must be non-null.
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(mSplashView);

                // 渲染成功时调用onShow
                if (listener != null) {
                    AdLog.d(TAG, "splash render success - calling onShow");
                    // onSplashAdShow also calls onShow, so one ad can deliver onShow to the
                    // listener twice.
                    listener.onShow();
                }
            }
        };
        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                // Only close type 1 (skip) is tracked as an event; types 2 and 3 are just logged,
                // and every type, including unknown ones, is forwarded to onClose.
                if (closeType == 1) {
                    AdLog.d(TAG, "开屏广告点击跳过");
                    trackEvent("$AdSkip");
                } else if (closeType == 2) {
                    AdLog.d(TAG, "开屏广告点击倒计时结束");
                } else if (closeType == 3) {
                    AdLog.d(TAG, "点击跳转");
                }
                if (listener != null) {
                    listener.onClose(closeType);
                }
            }

            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                AdLog.d(TAG, "splash show");
                if (listener != null) {
                    listener.onShow();
                }
                // The start time is reset just before loadSplashAd, so a request at 1000 ms and a
                // show at 3400 ms logs 2400.
                AdLog.d(TAG, "splash load->show elapsed ms: " + (System.currentTimeMillis() - mSplashLoadStartTimeMs));
                trackEvent("$AdShow");
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                AdLog.d(TAG, "splash click");
                if (listener != null) {
                    listener.onClick();
                }
                trackEvent("$AdClick");
            }
        };
    }

    /**
     * Does nothing until render success has stored the ad, and also when the ad has no mediation
     * manager.
     */
    private void trackEvent(String eventName) {
        if (mCsjSplashAd == null) return;
        MediationSplashManager mediationManager = mCsjSplashAd.getMediationManager();
        if (mediationManager != null) {
            trackEvent(eventName, mediationManager, adSlot, locationId, "splash");
        }
    }

    @Override
    public void destoryAd() {
        AdLog.d(TAG, "======================SplashAd Destory======================");
        if (mCsjSplashAd != null && mCsjSplashAd.getMediationManager() != null) {
            mCsjSplashAd.getMediationManager().destroy();
        }
        AdLifecycleRegistry.unregister(this);
    }

    /**
     * 加载并展示开屏广告
     *
     * @param activity 上下文
     * @param codeId 广告位代码
     * @param locationId 广告位置标识
     * @param container 开屏容器
     */
    public void loadAndShowSplashAd(Context activity, String codeId, String locationId, ViewGroup container) {
        this.locationId = locationId;
        // Registers before the request is made, so the manager stays registered even when no ad
        // native is created.
        AdLifecycleRegistry.register(this);
        mSplashLoadStartTimeMs = System.currentTimeMillis();
        this.mSplashContainer = container;
        // Requests the full screen size in pixels and asks mediation for detailed network load
        // errors.
        adSlot = new AdSlot.Builder()
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("show_adn_load_error_detail", Boolean.TRUE)
                        .build())
                .setCodeId(codeId)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity), UIUtils.getScreenHeightInPx(activity))
                .build();
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        // Builds fresh listener objects on each call, replacing the previous ones; they must exist
        // before loadSplashAd receives mCSJSplashAdListener.
        initListeners();
        // If no ad native is created, nothing is requested and no listener method is called.
        if (adNative != null) {
            mSplashLoadStartTimeMs = System.currentTimeMillis();
            // 加载超时时间 3500 毫秒
            adNative.loadSplashAd(adSlot, mCSJSplashAdListener, 3500);
        }
    }
}

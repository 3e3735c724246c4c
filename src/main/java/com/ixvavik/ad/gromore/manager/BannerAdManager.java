/*
 * Loads one banner express ad for a location and places its view into a caller's FrameLayout,
 * forwarding the mediation SDK callbacks to an optional BannerAdListener. The location overload
 * resolves the ad code id through AdStrategyManager; the code-id overload stores the activity,
 * container and location, then builds an AdSlot, rebuilds the three SDK listeners and starts the
 * request. On success the new ad replaces and destroys the previous one, gets its listeners
 * attached, and its view is swapped into the container. Load, show and click are reported through
 * BaseAdManager using the ad's mediation eCPM. destoryAd releases the held ad and unregisters this
 * manager.
 */
package com.ixvavik.ad.gromore.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.ixvavik.ad.utils.AdLog;

import java.util.List;

public class BannerAdManager extends BaseAdManager implements DestroyableAdManager{
    private AdSlot adSlot;
    private Activity activity;
    private FrameLayout mBannerContainer;

    /**
     * The single ad currently held; it is replaced on each successful load and set to null by
     * destoryAd, which makes later trackEvent calls do nothing.
     */
    private TTNativeExpressAd mBannerAd;

    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    private BannerAdListener listener = null;

    /**
     * Package-private; the SDK callbacks read it when they fire, so reports use the location of
     * the most recent load call.
     */
    String locationId;

    /**
     * Banner广告回调接口，包含了广告加载、展示、点击等回调方法
     */
    public interface BannerAdListener {
        void onCancel();

        void onSelected();

        void onShow();

        void onLoadError(int code, String message);

        void onNativeExpressAdLoad();

        void onRenderSuccess();

        void onRenderFail();

        void onAdShow();

        void onAdClicked();
    }

    /**
     * 加载Banner广告
     *
     * @param activity    广告加载的页面
     * @param bannerContainer   广告容器
     * @param locationId 广告位标识 <code>locationId</code>
     * @param imageWidth  广告期望宽度
     * @param imageHeight 广告期望高度
     */
    public void loadBannerAd(Activity activity,
                             FrameLayout bannerContainer,
                             String locationId,
                             int imageWidth,
                             int imageHeight) {

        this.locationId = locationId;
        // 1. 从 AdStrategyManager 获取广告位配置
        String adId = AdStrategyManager.get(activity).getBannerAdId(locationId);

        // 2. 如果广告位不存在，直接返回错误
        if (adId == null) {
            AdLog.w("ADConstant", "无法获取Banner广告ID，location: " + locationId);
            // mBannerListener exists only after a previous load has run initListeners. On a first
            // call a missing config is only logged. Later, the error goes through onError, which
            // calls the caller's onLoadError and reports with the previous adSlot.
            if (mBannerListener != null) {
                mBannerListener.onError(-1, "广告位配置不存在");
            }
            return;
        }

        // 3. 按广告ID加载
        loadBannerAd(activity, bannerContainer, adId, locationId, imageWidth, imageHeight);
    }

    /**
     * 按广告代码位ID加载Banner广告
     *
     * @param activity    广告加载的页面
     * @param bannerContainer   广告容器
     * @param adCodeId    广告位ID
     * @param locationId 广告位标识 <code>locationId</code>
     * @param imageWidth  广告期望宽度
     * @param imageHeight 广告期望高度
     */
    public void loadBannerAd(Activity activity,
                             FrameLayout bannerContainer,
                             String adCodeId,
                             String locationId,
                             int imageWidth,
                             int imageHeight) {

        this.locationId = locationId;
        this.activity = activity;
        // These must be set before loadAdWithSize, which passes activity to createAdNative and
        // later lets showBannerAd fill this container.
        this.mBannerContainer = bannerContainer;

        loadAdWithSize(adCodeId, imageWidth, imageHeight);
    }

    private void initListeners() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                AdLog.d("ADConstant", "banner load fail: errCode: " + code + ", errMsg: " + message);
                trackAdLoadFailEvent(BannerAdManager.this.adSlot, locationId, "banner", code, message);
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onLoadError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() > 0) {
                    AdLog.d("ADConstant", "banner load success");
                    // Destroys the old ad only when a different instance arrives, so an instance
                    // that comes back again is not destroyed and then reused.
                    if (mBannerAd != null && mBannerAd != ads.get(0)) {
                        mBannerAd.destroy();
                    }
                    mBannerAd = ads.get(0);
                    showBannerAd();
                } else {
                    AdLog.d("ADConstant", "banner load success, but list is null");
                }
                // The caller is notified even when the list is empty. In that case mBannerAd still
                // holds any previous ad, and the $AdLoad report uses it.
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onNativeExpressAdLoad();
                }
                trackEvent("$AdLoad", mBannerAd);
            }
        };

        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                AdLog.d("ADConstant", "banner clicked");
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onAdClicked();
                }
                trackEvent("$AdClick", mBannerAd);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdLog.d("ADConstant", "banner showed");
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onAdShow();
                }
                trackEvent("$AdShow", mBannerAd);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure is reported through the same load-fail tracker as a request
                // error, using the current adSlot's code id.
                trackAdLoadFailEvent(BannerAdManager.this.adSlot, locationId, "banner", code, msg);
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onRenderFail();
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onRenderSuccess();
                }
            }
        };

        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onCancel();
                }
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike option clears the container, so the banner disappears before
                // the caller's onSelected runs.
                if (BannerAdManager.this.mBannerContainer != null) {
                    BannerAdManager.this.mBannerContainer.removeAllViews();
                }
                AdLog.d("ADConstant", "banner closed");
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onSelected();
                }
            }

            @Override
            public void onShow() {
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onShow();
                }
                // $AdShow is reported both here and in onAdShow, so one banner can produce two
                // show events.
                trackEvent("$AdShow", mBannerAd);
            }
        };

    }

    private void loadAdWithSize(String adCodeId, int imageWidth, int imageHeight) {
        // Overwritten on every load. The fail tracker and trackEvent read it later, so their code
        // id is always the latest request's.
        adSlot = new AdSlot.Builder()
                .setCodeId(adCodeId) // 广告代码位ID
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);

        // Listeners are rebuilt on every load, before the request starts. If createAdNative
        // returns null, no request is made and no callback ever fires.
        initListeners();

        if (mTTAdNative != null) {
            mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
        }
    }

    private void showBannerAd() {
        // When inspection is blocked, the loaded ad stays in mBannerAd but is never attached. The
        // caller still receives onNativeExpressAdLoad.
        if (AdStrategyManager.isInspectionBlocked()) {
            return;
        }

        if (this.mBannerAd != null) {
            // Interaction and dislike callbacks are attached before the view is added, so show and
            // render events from the new view reach this manager.
            this.mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            this.mBannerAd.setDislikeCallback(activity, mDislikeCallback);
            this.mBannerAd.uploadDislikeEvent("mediation_dislike_event");
            View bannerView = this.mBannerAd.getExpressAdView();

            if (bannerView != null) {
                if (BannerAdManager.this.mBannerContainer != null) {
                    // Clearing first keeps exactly one banner view in the container when a reload
                    // replaces an earlier one.
                    BannerAdManager.this.mBannerContainer.removeAllViews();
                    BannerAdManager.this.mBannerContainer.addView(bannerView);
                }
            }
        } else {
            AdLog.d("ADConstant", "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Skips reporting when there is no ad or it has no mediation manager. Otherwise the static
     * tracker divides the eCPM string by 100; for example, "1250" is reported as 12.5.
     */
    private void trackEvent(String eventName, TTNativeExpressAd bannerAd) {
        if (bannerAd == null) {
            return;
        }

        MediationNativeManager mediationManager = bannerAd.getMediationManager();
        if (mediationManager == null) {
            return;
        }

        BaseAdManager.trackEvent(eventName, mediationManager, adSlot, locationId, "banner");
    }

    @Override
    public void destoryAd() {
        AdLog.d("ADConstant", "======================BannerAd Destory======================");
        if (this.mBannerAd != null) {
            this.mBannerAd.destroy();
            this.mBannerAd = null;
        }
        // 从生命周期注册表注销
        AdLifecycleRegistry.unregister(this);
    }

    /**
     * Callbacks read this field when they fire, so it can be set before or after loading. Setting
     * it to null stops forwarding, while tracking still runs.
     */
    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }
}

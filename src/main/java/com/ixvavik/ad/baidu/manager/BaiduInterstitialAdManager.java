/*
 * Loads and shows Baidu express interstitial ads for one caller, and keeps at most one preloaded
 * ad per slot id in a cache shared by every instance. loadAndShowAd either takes a ready ad from
 * that cache, shows it at once and starts a preload for the next call, or creates a new ad, loads
 * it and shows it from onAdCacheSuccess. SDK callbacks become InterstitialAdListener calls and
 * tracking events that read the adId and location fields. The listener is read when each callback
 * arrives, so events arriving while it is null are dropped. destoryAd drops the current ad and
 * unregisters from AdLifecycleRegistry.
 */
package com.ixvavik.ad.baidu.manager;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.ixvavik.ad.gromore.manager.AdLifecycleRegistry;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.BaseAdManager;
import com.ixvavik.ad.gromore.manager.DestroyableAdManager;
import com.ixvavik.ad.utils.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 百度插屏广告管理类，负责插屏广告的加载和显示
 */
public class BaiduInterstitialAdManager extends BaseAdManager implements DestroyableAdManager {


    /**
     * Callbacks the caller receives. Every error is reported with code 0. On a fresh load,
     * onFullScreenVideoAdLoad and onFullScreenVideoCached both fire from the SDK's cache success,
     * after show has already been requested.
     */
    public interface InterstitialAdListener {
        void onFullScreenVideoAdLoad();  // 广告加载成功

        void onFullScreenVideoCached();  // 广告素材缓存成功

        void onAdShow();

        void onClose();  // 广告关闭

        void onClick();  // 用户点击广告的回调

        void onSkippedVideo();

        void onVideoComplete();

        void onError(int code, String message);  // 广告异常报错

    }

    /**
     * Read at each callback rather than captured, so a null listener simply drops that event.
     */
    private InterstitialAdListener listener = null;


    /**
     * Kept so that onAdCacheSuccess, which runs later, has an activity to show into.
     */
    private Activity activity;

    /**
     * Set in loadAndShowAd and used by showInterstitialFullAd to log the load-to-show time, e.g. a
     * start at 1000 ms and a show at 1850 ms logs 850ms.
     */
    private long startTime;
    // 缓存百度广告对象，key为ad_Id
    private static final Map<String, ExpressInterstitialAd> sAdCache = new ConcurrentHashMap<>();


    /**
     * The ad this manager currently loads or shows. preloadAd overwrites it with the ad being
     * preloaded, and destoryAd sets it to null.
     */
    private ExpressInterstitialAd expressInterstitialAd;
    private ExpressInterstitialListener expressInterstitialListener;
    private ExpressInterstitialAd.InterAdDownloadWindowListener interAdDownloadWindowListener;

    /**
     * Builds new listener objects on each call. Both load paths call it before attaching them, so
     * the listeners report through this instance's listener, adId and location fields.
     */
    private void initListeners(){
        // 插屏加载监听器
        expressInterstitialListener = new ExpressInterstitialListener() {
            /**
             * 广告已曝光
             */
            @Override
            public void onADExposed() {
                // Exposure is reported to the caller as a show (so it is counted) and onVideoComplete.
                AdLog.d("ADConstant", "===========baidu Interstitial exposed success ad_Id:" + adId);
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoComplete();
                }

            }

            /**
             * 广告曝光失败
             */
            @Override
            public void onADExposureFailed() {
                AdLog.d("ADConstant", "===========baidu Interstitial exposure fail ad_Id:" + adId);
                // Failure tracking and the caller's onError use code 0 and a fixed message. Cache
                // failure, request failure and no-ad follow the same pattern.
                trackBaiduAdLoadFailEvent(adId, location, "interstitial", 0, "baidu Interstitial ad exposure fail");
                if (listener != null) {
                    listener.onError(0, "baidu Interstitial ad exposure fail");
                }
            }

            /**
             * 广告已加载
             */
            @Override
            public void onADLoaded() {
                // Nothing is shown yet; showing waits for onAdCacheSuccess, when the material is
                // ready.
                AdLog.d("ADConstant", "===========baidu Interstitial ad load success ad_Id:" + adId);

            }

            /**
             * 广告缓存失败
             */
            @Override
            public void onAdCacheFailed() {
                AdLog.d("ADConstant", "===========baidu Interstitial cache fail ad_Id:" + adId);
                trackBaiduAdLoadFailEvent(adId, location, "interstitial", 0, "baidu Interstitial cache fail");
                if (listener != null) {
                    listener.onError(0, "baidu Interstitial cache fail");
                }
            }


            /**
             * 广告缓存成功，直接展示
             */
            @Override
            public void onAdCacheSuccess() {
                AdLog.d("ADConstant", "===========baidu Interstitial cache success ad_Id:" + adId);
                // Show is requested before the $AdLoad event and the two load callbacks, so the
                // caller hears of the load only after show was called.
                showInterstitialFullAd(activity);
                if (expressInterstitialAd != null) {
                    String ecpmType = expressInterstitialAd.getECPMLevel();
                    baiduTrackEvent("$AdLoad", ecpmType, adId, location, "interstitial");
                }

                if (listener != null) {
                    listener.onFullScreenVideoAdLoad();
                }

                if (listener != null) {
                    listener.onFullScreenVideoCached();
                }
            }

            /**
             * 广告点击
             */
            @Override
            public void onAdClick() {
                AdLog.d("ADConstant", "===========baidu Interstitial ad click ad_Id:" + adId);
                if (listener != null) {
                    listener.onClick();
                }
                String ecpmType = expressInterstitialAd.getECPMLevel();
                baiduTrackEvent("$AdClick", ecpmType, adId, location, "interstitial");
            }

            /**
             * 广告关闭
             */
            @Override
            public void onAdClose() {
                AdLog.d("ADConstant", "===========baidu Interstitial ad close ad_Id:" + adId);
                if (listener != null) {
                    listener.onClose();
                }
            }

            /**
             * 广告请求失败
             */
            @Override
            public void onAdFailed(int errorCode, String errorMessage) {
                // The SDK's errorCode and errorMessage reach only the log; the caller gets 0 and a
                // fixed message.
                AdLog.d("ADConstant", "===========baidu Interstitial request fail ad_Id:" + adId + " i: " + errorCode + " s: " + errorMessage);
                trackBaiduAdLoadFailEvent(adId, location, "interstitial", 0, "baidu Interstitial reqeust fail");
                if (listener != null) {
                    listener.onError(0, "baidu Interstitial request fail");
                }
            }

            /**
             * 落地页关闭
             */
            @Override
            public void onLpClosed() {
                AdLog.d("ADConstant", "===========baidu Interstitial lp closed ad_Id:" + adId);
            }

            /**
             * 无广告返回
             */
            @Override
            public void onNoAd(int i, String s) {
                AdLog.d("ADConstant", "===========baidu Interstitial no ad back ad_Id:" + adId);
                trackBaiduAdLoadFailEvent(adId, location, "interstitial", 0, "baidu Interstitial no ad back");
                if (listener != null) {
                    listener.onError(0, "baidu Interstitial no ad back");
                }
            }


        };

        // 广告下载窗口监听器（处理APP类广告的下载交互）
        interAdDownloadWindowListener = new ExpressInterstitialAd.InterAdDownloadWindowListener() {
            /**
             * 下载窗口已关闭
             */
            @Override
            public void adDownloadWindowClose() {
                // Download-window, permission and privacy events are only logged; none of them
                // reaches the caller's listener.
                AdLog.d("ADConstant", "===========baidu Interstitial downlaod window close ad_Id:" + adId);
            }

            /**
             * 下载窗口显示
             */
            @Override
            public void adDownloadWindowShow() {
                AdLog.d("ADConstant", "===========baidu Interstitial downlaod window show ad_Id:" + adId);
            }

            /**
             * 应用权限说明页已关闭
             */
            @Override
            public void onADPermissionClose() {
                AdLog.d("ADConstant", "===========baidu Interstitial downlaod permission close ad_Id:" + adId);
            }

            /**
             * 应用权限说明页展示
             */
            @Override
            public void onADPermissionShow() {
                AdLog.d("ADConstant", "===========baidu Interstitial downlaod permission show ad_Id:" + adId);
            }

            /**
             * 隐私政策点击
             */
            @Override
            public void onADPrivacyClick() {
                AdLog.d("ADConstant", "===========baidu Interstitial downlaod privacy show ad_Id:" + adId);
            }

            /**
             * 隐私政策页关闭
             */
            @Override
            public void onADPrivacyClose() {
                AdLog.d("ADConstant", "===========baidu Interstitial downlaod privacy close ad_Id:" + adId);
            }
        };
    }

    private void showInterstitialFullAd(Activity activity) {
        // Without an ad there is nothing to show, and the method returns without any callback to
        // the caller.
        if (expressInterstitialAd == null) {
            AdLog.d("ADConstant", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // When AdStrategyManager blocks ads, the caller gets onClose as if the ad had been
        // dismissed, so its flow continues without a show.
        if (AdStrategyManager.isInspectionBlocked()) {
            if (listener != null) {
                listener.onClose();
            }
            return;
        }
        long cost = System.currentTimeMillis() - startTime;
        AdLog.d("ADConstant", "=========baidu InterstitialFull load to show duration: " + cost + "ms");
        // From onAdCacheSuccess the activity passed here is the one stored by loadAndShowAd.
        expressInterstitialAd.show(activity);
    }


    @Override
    public void destoryAd() {
        // Math.max(0, 0) is always 0, so the log line always ends in 0.
        long adWaitTime = Math.max(0, 0);

        AdLog.d("ADConstant", "======================InterstitialFull Destory======================" + adWaitTime * 1000L);

        // Only the reference is dropped, so callbacks arriving later read a null ad field.
        if (expressInterstitialAd != null) {

            expressInterstitialAd = null;
        }
        // Pairs with the register call made in loadAndShowAd.
        AdLifecycleRegistry.unregister(this);
    }

    /**
     * Package-private. Set by loadAndShowAd, with adId also set by preloadAd, and read by every
     * callback for logging and tracking.
     */
    String adId,location;

    public void loadAndShowAd(Activity activity, String adId, String location) {

        this.startTime = System.currentTimeMillis();
        this.activity = activity;
        this.location = location;
        this.adId = adId;
        // Registered on every call, so destoryAd's unregister is what ends this manager's
        // lifecycle entry.
        AdLifecycleRegistry.register(this);
        // 缓存命中，直接展示
        if (sAdCache.containsKey(adId)){
            // remove lets each cached ad be taken by only one call. An entry that is null or not
            // ready is dropped here, and the code falls through to a fresh load.
            ExpressInterstitialAd cachedAd = sAdCache.remove(adId);
            if (cachedAd != null && cachedAd.isReady()){
                AdLog.d("ADConstant", "===========baidu InterstitialFull Hit cache for ad_Id: " + adId);
                this.expressInterstitialAd = cachedAd; // 替换当前实例为缓存的实例
                // Listeners are attached before show so that exposure, click and close from the
                // cached ad reach this manager's caller.
                initListeners();
                expressInterstitialAd.setLoadListener(expressInterstitialListener);
                expressInterstitialAd.setDownloadListener(interAdDownloadWindowListener);
                showInterstitialFullAd(activity);
                // Runs after show because preloadAd replaces expressInterstitialAd with a new ad.
                // It refills the cache for the next call to the same slot.
                preloadAd(activity, adId);
                return;
            }

        }

        initListeners();
        // Fresh path: nothing is shown here. The listener's onAdCacheSuccess shows the ad once
        // loading finishes.
        expressInterstitialAd = new ExpressInterstitialAd(activity, adId);
        expressInterstitialAd.setAppSid(BaiduAdManagerHolder.getBaiduAppId());
        // 设置加载监听（用于接收加载结果）
        expressInterstitialAd.setLoadListener(expressInterstitialListener);
        // 设置下载窗口监听（处理APP类广告的下载交互）
        expressInterstitialAd.setDownloadListener(interAdDownloadWindowListener);
        // 加载广告（异步操作，加载结果通过 ExpressInterstitialListener 回调）
        expressInterstitialAd.load();
    }

    // 核心：预加载广告（提前加载+缓存）
    public void preloadAd(Context context, String ad_Id) {
        // A null context returns without loading and without any callback.
        if (context == null){
            return;
        }
        // 缓存命中，直接返回，无需重复加载
        if (sAdCache.containsKey(ad_Id)){
            // Only a cached ad blocks a preload. While one preload is still loading, another call
            // starts a second load, and the later cache success overwrites the entry.
            AdLog.d("ADConstant", "===========Preload baidu cache exists for ad_Id: " + ad_Id);
            return;
        }
        // From here the manager's callbacks log and track under the slot being preloaded.
        this.adId = ad_Id;
        // 初始化插屏实例

        final ExpressInterstitialAd preloadedAd = new ExpressInterstitialAd(context, ad_Id);
        // From here, callbacks that read expressInterstitialAd see the preloaded ad rather than
        // any ad shown earlier.
        expressInterstitialAd = preloadedAd;
        expressInterstitialAd.setAppSid(BaiduAdManagerHolder.getBaiduAppId());
        AdLog.i("BaiduADConstant", "开始预加载百度插屏广告 - adSlotId: " + ad_Id + ", location: " + location);
        // A cached ad gets the listeners of the manager that takes it from the cache, so its
        // show, click and close callbacks reach that manager's caller.
        expressInterstitialAd.setLoadListener(new ExpressInterstitialListener() {
            /**
             * 广告已曝光
             */
            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoComplete();
                }

                // This listener sends $AdShow on exposure; the load-and-show listener does not.
                if (expressInterstitialAd != null) {
                    String ecpmType = expressInterstitialAd.getECPMLevel();
                    baiduTrackEvent("$AdShow", ecpmType, adId, location, "interstitial");
                }
            }

            /**
             * 广告曝光失败
             */
            @Override
            public void onADExposureFailed() {
                // Exposure failure is the only failure in this listener that reaches the caller.
                // Load failures of a preload are only logged.
                trackBaiduAdLoadFailEvent(adId, location, "interstitial", 0, "baidu Interstitial ad exposure fail");
                if (listener != null) {
                    listener.onError(0, "baidu Interstitial ad exposure fail");
                }
            }

            /**
             * 广告已加载
             */
            @Override
            public void onADLoaded() {
                AdLog.d("ADConstant", "===========Preload baidu Interstitial success ad_Id:" + ad_Id);

            }

            /**
             * 广告缓存失败
             */
            @Override
            public void onAdCacheFailed() {
                AdLog.d("ADConstant", "===========Preload baidu Interstitial cache fail ad_Id:" + ad_Id);
            }


            /**
             * 广告缓存成功
             */
            @Override
            public void onAdCacheSuccess() {
                // Only a successful cache puts the ad into sAdCache, where the next loadAndShowAd
                // for the same slot takes it.
                AdLog.d("ADConstant", "===========Preload baidu Interstitial cache success ad_Id:" + ad_Id);

                // 加载成功，写入缓存
                sAdCache.put(ad_Id, preloadedAd);

            }

            /**
             * 广告点击
             */
            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onClick();
                }
                String ecpmType = expressInterstitialAd.getECPMLevel();
                baiduTrackEvent("$AdClick", ecpmType, adId, location, "interstitial");
            }

            /**
             * 广告关闭
             */
            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            /**
             * 广告请求失败
             */
            @Override
            public void onAdFailed(int errorCode, String errorMessage) {
                // A failed preload leaves no cache entry, so the next loadAndShowAd for this slot
                // loads afresh.
                AdLog.d("ADConstant", "===========Preload baidu Interstitial request fail ad_Id:" + ad_Id + " i: " + errorCode + " s: " + errorMessage);
            }

            /**
             * 落地页关闭
             */
            @Override
            public void onLpClosed() {
                AdLog.d("ADConstant", "===========pre baidu Interstitial lp closed ad_Id:" + adId);
            }

            /**
             * 无广告返回
             */
            @Override
            public void onNoAd(int i, String s) {
                AdLog.d("ADConstant", "===========Preload baidu Interstitial no ad back ad_Id:" + ad_Id);
            }
        });
        expressInterstitialAd.load();
    }

    /**
     * Replaces any earlier listener. Because callbacks read the field when they fire, every event
     * arriving after this call goes to the new listener.
     */
    public void setInterstitialAdListener(InterstitialAdListener listener){
        this.listener = listener;
    }
}

/*
 * Loads and shows full-screen interstitial ads through the ad SDK, forwarding SDK callbacks to an
 * optional InterstitialAdListener and recording load, show, click, skip and failure events through
 * the base class. loadAndShowAd is the entry point: it registers the instance with
 * AdLifecycleRegistry, then either takes a preloaded ad from a static cache or starts a fresh load
 * that shows the ad once it arrives. Before either path reaches showInterstitialFullAd, the two
 * SDK listener objects are rebuilt by initListeners. After a cache hit, preloadAd refills the
 * cache for that ad id. destoryAd releases the mediation manager and undoes the registration.
 */
package com.ixvavik.ad.gromore.manager;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.ixvavik.ad.utils.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全屏广告加载类
 */
public class InterstitialAdManager extends BaseAdManager implements DestroyableAdManager {
    /**
     * Set at the start of loadAndShowAd and used only to log how long loading and showing took.
     */
    private long startTime;
    /**
     * Kept so the load callback can show the ad, and so the show callback can reach
     * AdStrategyManager.
     */
    private Activity activity;

    String locationId;

    /**
     * Slot of the ad now in use, either newly built or taken from the cache, and passed to every
     * tracking call.
     */
    private AdSlot adSlot;

    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    //Ad loading listener
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;

    /**
     * Read at callback time rather than captured, so a listener set after loading starts still
     * receives later events.
     */
    private InterstitialAdListener listener = null;

    /**
     * Pairs a preloaded ad with the slot it was requested with, so tracking after a cache hit
     * reports the original slot.
     */
    private static class CachedAd {
        TTFullScreenVideoAd ad;
        AdSlot adSlot;
    }

    /**
     * Static and shared by all instances, with at most one preloaded ad per ad id; an entry is
     * removed when used.
     */
    private static final Map<String, CachedAd> sAdCache = new ConcurrentHashMap<>();

    /**
     * Builds both SDK listeners; both paths in loadAndShowAd call this before loading or showing.
     */
    private void initListeners() {
        //Ad loading listener
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onFullScreenVideoCached() {
                AdLog.d("ADConstant", "=========InterstitialFull onFullScreenVideoCached");
                if (listener != null) {
                    listener.onFullScreenVideoCached();
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                AdLog.d("ADConstant", "=========InterstitialFull onFullScreenVideoCached");
                // Stores the ad here as well, so the cached callback alone is enough to leave an
                // ad in place for showing.
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
                if (listener != null) {
                    listener.onFullScreenVideoCached();
                }
            }

            @Override
            public void onError(int code, String msg) {
                AdLog.d("ADConstant", "=========InterstitialFull onError code = " + code + " msg = " + msg);
                // Load failures are tracked with the slot and location before the caller is told.
                trackAdLoadFailEvent(adSlot, locationId, "interstitial", code, msg);
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                AdLog.d("ADConstant", "=========InterstitialFull onFullScreenVideoLoaded");
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
                mTTFullScreenVideoAd.getMediationManager();
                // Shows the ad as soon as the load callback arrives, without waiting for the
                // cached callback.
                showInterstitialFullAd(activity);
                trackEvent("$AdLoad");
                if (listener != null) {
                    listener.onFullScreenVideoAdLoad();
                }
            }
        };
        //Ad interaction listener
        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClose() {
                AdLog.d("ADConstant", "=========InterstitialFull onAdClose");
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onAdShow() {
                AdLog.d("ADConstant", "InterstitialFull onAdShow");
                AdLog.d("ADConstant", "=========InterstitialFull onShow locationId:" + locationId + "duration: " + (System.currentTimeMillis() - startTime) + "ms");
                if (listener != null) {
                    listener.onAdShow();
                }
                // Tells the strategy manager which location just showed an interstitial.
                AdStrategyManager.get(activity).onInterstitialShown(locationId);
                trackEvent("$AdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                AdLog.d("ADConstant", "=========InterstitialFull onAdVideoBarClick");
                if (listener != null) {
                    listener.onClick();
                }
                trackEvent("$AdClick");
            }

            @Override
            public void onSkippedVideo() {
                AdLog.d("ADConstant", "InterstitialFull onSkippedVideo");
                if (listener != null) {
                    listener.onSkippedVideo();
                }
                trackEvent("$AdSkip");
            }

            @Override
            public void onVideoComplete() {
                AdLog.d("ADConstant", "InterstitialFull onVideoComplete");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
        };
    }

    public interface InterstitialAdListener {
        void onFullScreenVideoCached();
        void onError(int code, String msg);
        void onFullScreenVideoAdLoad();
        void onAdShow();
        void onClose();
        void onClick();
        void onSkippedVideo();
        void onVideoComplete();
    }


    /**
     * Shows the current ad after attaching the interaction listener, so show, click, skip and
     * close events reach the callbacks above.
     */
    private void showInterstitialFullAd(Activity activity) {
        // Returns without any callback when no ad is loaded.
        if (mTTFullScreenVideoAd == null) {
            AdLog.d("ADConstant", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        // 在显示广告前检查审核状态
        if (AdStrategyManager.isInspectionBlocked()) {
            // When inspection blocks ads, the caller gets onClose instead of a show, so its close
            // handling still runs.
            if(listener!=null) {
                listener.onClose();
            }
            return;
        }

        AdLog.d("ADConstant", "=========InterstitialFull load to show duration: " + (System.currentTimeMillis() - startTime) + "ms");
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
    }

    /**
     * Tracks only when both the ad and its mediation manager exist; otherwise the event is dropped
     * without notice.
     */
    private void trackEvent(String eventName) {
        if (mTTFullScreenVideoAd != null) {
            MediationFullScreenManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
            if (mediationManager != null) {
                trackEvent(eventName, mediationManager,adSlot,locationId,"interstitial");
            }
        }
    }

    @Override
    public void destoryAd() {
        int delayMs = Math.max(0, 0);
        AdLog.d("ADConstant", "======================InterstitialFull Destory======================" + delayMs*1000L);
        // Releases the mediation manager of the current ad, if any, then removes the registration
        // made in loadAndShowAd.
        if (mTTFullScreenVideoAd != null) {
            if (mTTFullScreenVideoAd.getMediationManager() != null) {
                mTTFullScreenVideoAd.getMediationManager().destroy();
            }
        }
        AdLifecycleRegistry.unregister(this);
    }

    public void loadAndShowAd(Activity activity, String adId, String locationId) {
        startTime = System.currentTimeMillis();
        this.activity = activity;
        this.locationId=locationId;
        AdLifecycleRegistry.register(this);

        // For example, if "X" is cached, it is removed and shown at once, and preloadAd("X") then
        // finds no entry and starts a new request for the next call.
        if (sAdCache.containsKey(adId)) {
            CachedAd cached = sAdCache.remove(adId);
            // remove may return null if another caller took the entry after containsKey; in that
            // case this falls through to a normal load.
            if (cached != null && cached.ad != null) {
                AdLog.d("ADConstant", "===========InterstitialFull Hit cache for ad_Id: " + adId);
                mTTFullScreenVideoAd = cached.ad;
                adSlot = cached.adSlot;
                initListeners();
                showInterstitialFullAd(activity);
                preloadAd(activity, adId);
                return;
            }
        }

        //创建TTAdNative对象,用于调用广告请求接口
        adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setOrientation(1) //广告方向
                .build();
        // If no ad native is returned, no request is sent and no listener callback follows.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);

        initListeners();
        if (mTTAdNative != null) {
            mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
        }
    }

    /**
     * Loads an ad in the background into sAdCache without showing it or notifying the instance
     * listener.
     */
    public void preloadAd(Activity activity, String ad_Id) {
        if (activity == null) {
            return;
        }
        // Skips the request when an entry for this id is already cached.
        if (sAdCache.containsKey(ad_Id)) {
            AdLog.d("ADConstant", "===========Preload cache exists for ad_Id: " + ad_Id);
            return;
        }

        final AdSlot slot = new AdSlot.Builder()
                .setCodeId(ad_Id)
                .setOrientation(1) //广告方向
                .build();
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        if (adNative == null) {
            return;
        }

        // The anonymous listener stores results only in the cache, so the ad can be shown later by
        // any instance.
        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onFullScreenVideoCached() {
                AdLog.d("ADConstant", "===========Preload onFullScreenVideoCached-ad_Id:" + ad_Id);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                AdLog.d("ADConstant", "===========Preload onFullScreenVideoCached-ad_Id:" + ad_Id);
                CachedAd cached = new CachedAd();
                cached.ad = ttFullScreenVideoAd;
                cached.adSlot = slot;
                // Both callbacks that deliver an ad write the entry, so whichever arrives last
                // replaces the earlier one.
                sAdCache.put(ad_Id, cached);
            }

            @Override
            public void onError(int code, String msg) {
                // Preload failures are only logged, neither tracked nor passed on, so a later
                // loadAndShowAd simply loads normally.
                AdLog.d("ADConstant", "===========Preload onError ad_Id:" + ad_Id + " code = " + code + " msg = " + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                AdLog.d("ADConstant", "===========Preload onFullScreenVideoAdLoad-ad_Id:" + ad_Id);
                CachedAd cached = new CachedAd();
                cached.ad = ttFullScreenVideoAd;
                cached.adSlot = slot;
                sAdCache.put(ad_Id, cached);
            }
        });
    }

    /**
     * May be called before or after loadAndShowAd; null stops forwarding.
     */
    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        listener = interstitialAdListener;
    }
}

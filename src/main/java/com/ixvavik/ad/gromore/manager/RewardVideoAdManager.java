/*
 * Loads and shows one rewarded video ad at a time for an activity, and forwards the ad SDK's
 * callbacks to a single RewardVideoAdListener. A load first takes a ready ad from a static cache
 * keyed by code id and shows it at once, then preloads the next ad. If no cached ad is ready, it
 * requests a new ad, and the load callback shows it. The isAdLoading and isAdShowing flags,
 * guarded by adLock, reject overlapping requests and are cleared on load error, close, video
 * error, show failure and destroy. Every show goes through safeShowRewardVideoAd, which attaches
 * the interaction listener and turns failures into onError callbacks and tracked fail events. The
 * interaction listener counts valid rewards per location and reports show, click, skip and
 * play-end events with the shown eCPM.
 */
package com.ixvavik.ad.gromore.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.ixvavik.ad.config.AdTracker;
import com.ixvavik.ad.config.IxvavikAdSDK;
import com.ixvavik.ad.utils.AdLog;
import com.ixvavik.ad.utils.AdSPUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RewardVideoAdManager extends BaseAdManager implements DestroyableAdManager {
    private static final String TAG = "RewardVideoAdManager";

    /**
     * Set on every load and read later by tracking and reward counting. A null or empty value
     * means reward completions are not counted.
     */
    String locationId;

    public interface RewardVideoAdListener {
        void onClose();
        
        void onError(int code, String message);
        void onAdLoad();
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onClick();
        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
        void onSkippedVideo();
        void onVideoComplete();
        void onVideoError();
    }

    /**
     * Local error codes passed to onError and tracking. They sit alongside the codes that the SDK
     * load callback passes through unchanged.
     */
    private static final int ERROR_CODE_INVALID_ACTIVITY = -51001;
    private static final int ERROR_CODE_SHOW_EXCEPTION = -51002;
    private static final int ERROR_CODE_AD_NATIVE_NULL = -51003;

    /**
     * Current ad, shared by load, show and callbacks. Set on a cache hit, in either load callback,
     * and cleared on close, destroy, show failure or before a new load.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    private CSJSplashAd mCsjSplashAd;
    private Activity activity;
    private AdSlot adslot;
    /**
     * Set at each load so that show logs can report the time from the request to the ad appearing.
     */
    private long startTime;
    /**
     * Set true as soon as an ad is ready to show, before the SDK reports onAdShow, so that a
     * second load is rejected during that gap.
     */
    private boolean isAdLoading = false;
    private boolean isAdShowing = false;
    private final Object adLock = new Object();

    /**
     * Only delegates; it shares the same single listener slot as setRewardVideoAdListener.
     */
    public void setSplashListener(RewardVideoAdListener listener) {
        setRewardVideoAdListener(listener);
    }
        
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    private ViewGroup mSplashContainer;

    /**
     * 奖励任务监听器，用于通知上层广告加载、展示、关闭等事件以及奖励到账情况
     */
    private RewardVideoAdListener listener = null;


    
    /**
     * 销毁广告对象并从生命周期注册表中注销
     */
    @Override
    public void destoryAd() {
        AdLog.d("ADConstant", "======================RewardVideoAd Destory======================");
        // Also resets both flags, so that a later load on this manager is not rejected as a
        // duplicate.
        destroyCurrentRewardAd();
        AdLifecycleRegistry.unregister(this);
    }


    /**
     * 加载激励视频广告
     * @param act 当前Activity上下文
     * @param codeId 广告位ID
     * @param locationId 广告展示位置标识，可为空
     */
    public void loadRewardVideoAd(final Activity act, String codeId, String locationId) {
        // Checked before any lock or state change, so an unusable activity fails with
        // ERROR_CODE_INVALID_ACTIVITY and leaves the flags untouched.
        if (!isActivityAvailable(act)) {
            notifyError(ERROR_CODE_INVALID_ACTIVITY, buildInvalidActivityMessage(act, "load"));
            return;
        }

        // 防止在加载或展示时重复请求
        synchronized (adLock) {
            // Check and set happen under one lock, so two concurrent loads cannot both pass. The
            // rejected caller returns silently with no listener callback.
            if (isAdLoading || isAdShowing) {
                AdLog.d("ADConstant", "已有广告正在加载或展示中，忽略本次请求");
                return;
            }
            isAdLoading = true;
        }

        startTime = System.currentTimeMillis();
        this.activity = act;
        this.locationId = locationId;
        // Registration happens before any ad exists, so destoryAd can release whatever this load
        // produces.
        AdLifecycleRegistry.register(this);

        // 清理旧的广告对象
        synchronized (adLock) {
            // A leftover ad that was loaded but is not on screen has its mediation manager
            // destroyed before the reference is replaced.
            if (mTTRewardVideoAd != null && !isAdShowing) {
                AdLog.d("ADConstant", "清理之前未展示的广告对象");
                if (mTTRewardVideoAd.getMediationManager() != null) {
                    mTTRewardVideoAd.getMediationManager().destroy();
                }
                mTTRewardVideoAd = null;
            }
        }


        // The cache is static and shared. Another manager may take the entry between containsKey
        // and remove, which is why the removed value is null-checked. A hit consumes the entry, so
        // each cached ad is handed out once.
        if (sAdCache.containsKey(codeId)) {
            CachedAd cache = sAdCache.remove(codeId);
            if (cache != null && cache.ad != null) {
                AdLog.d("ADConstant", "Hit cache for codeId: " + codeId);
                synchronized (adLock) {
                    mTTRewardVideoAd = cache.ad;
                    adslot = cache.adSlot;
                    isAdLoading = false;
                    // Marked as showing before the show call, so concurrent loads are refused
                    // while the cached ad is presented.
                    isAdShowing = true;
                }
                // Required here because safeShowRewardVideoAd attaches
                // mRewardVideoAdInteractionListener, which is null until initListeners runs.
                initListeners(); // 确保Listener初始化
                // 阻止审核包展示广告
                if (AdStrategyManager.isInspectionBlocked()) {
                    synchronized (adLock) {
                        isAdShowing = false;
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                    return;
                }
                // The cache is refilled for this code id only after a successful show. On failure,
                // notifyShowException has already cleared the ad and the flags.
                if (safeShowRewardVideoAd(mTTRewardVideoAd, act, "cache")) {
                    preloadAd(act, codeId);
                }
                return;
            }
        }

        // build show ad
        adslot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)
                .build();

        // adslot is kept in a field because the callbacks, the tracking and the last_ts_ key read
        // its code id later.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(act);
        initListeners();
        if (mTTAdNative != null) {
            // The result arrives asynchronously in mRewardVideoListener, and isAdLoading stays
            // true until onError or onRewardVideoAdLoad clears it.
            mTTAdNative.loadRewardVideoAd(adslot, mRewardVideoListener);
        } else {
            synchronized (adLock) {
                isAdLoading = false;
                isAdShowing = false;
            }
            notifyError(ERROR_CODE_AD_NATIVE_NULL, "TTAdNative is null, cannot load reward ad: " + codeId);
        }
    }

    /**
     * Builds new listener objects on each call. They read this manager's listener, adslot,
     * locationId and activity when a callback fires, not when they are created.
     */
    private void initListeners() {
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            

            @Override
            public void onRewardVideoCached() {
                AdLog.i("ADConstant", "reward cached success");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                AdLog.i("ADConstant", "reward cached success 2");
                // Stores the ad without the lock and without showing it. Showing happens only in
                // onRewardVideoAdLoad.
                mTTRewardVideoAd = ad;
            }
            
            @Override
            public void onError(int code, String message) {
                AdLog.i("ADConstant", "reward load fail: errCode: " + code + ", errMsg: " + message);
                // Both flags are cleared so that the next load request is accepted after a
                // failure.
                synchronized (adLock) {
                    isAdLoading = false;
                    isAdShowing = false;
                }
                // 穿山甲广告加载失败
                BaseAdManager.trackAdLoadFailEvent(adslot, locationId, "reward", code, message);

                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                AdLog.i("ADConstant", "reward load success");
                // The ad and both flags change together under the lock, so a concurrent load sees
                // either the loading state or the showing state, never neither.
                synchronized (adLock) {
                    mTTRewardVideoAd = ttRewardVideoAd;
                    isAdLoading = false;
                    isAdShowing = true;
                }

                // 阻止审核包展示广告
                if (AdStrategyManager.isInspectionBlocked()) {
                    synchronized (adLock) {
                        isAdLoading = false;
                        isAdShowing = false;
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                    return;
                }

                // Uses the activity stored at load time. If it has finished since, the show fails
                // with an invalid-activity error, and $AdLoad and onAdLoad are skipped.
                if (!safeShowRewardVideoAd(mTTRewardVideoAd, activity, "load")) {
                    return;
                }

                //事件回传
                trackEvent("$AdLoad");

                if (listener != null) {
                    listener.onAdLoad();
                }

            }
        };

        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            // Per-listener reward flag. It is reset on show and on video error, set by
            // onRewardArrived, and read by onSkippedVideo.
            private boolean isRewardValid = false; // 标记奖励是否有效到账

            @Override
            public void onAdClose() {
                AdLog.i("ADConstant", "reward close");
                // Clearing the ad lets the next load start fresh. The mediation manager is not
                // destroyed on this path.
                synchronized (adLock) {
                    isAdShowing = false;
                    mTTRewardVideoAd = null;
                }

                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onAdShow() {
                isRewardValid = false; // 每次广告展示时重置奖励标记
                AdLog.i("ADConstant", "reward show");

                if (listener != null) {
                    listener.onAdShow();
                }

                // Measures from the load request, e.g. a load at 1000 ms and a show at 3500 ms
                // logs 2500ms. A cache hit shows almost immediately.
                long adShowTimeEnd = System.currentTimeMillis();
                AdLog.d("ADConstant", "=========RewardVideo onAdShow duration: " + (adShowTimeEnd - startTime) + "ms");
                //广告展示
                trackEvent("$AdShow");

            }

            @Override
            public void onAdVideoBarClick() {
                // A bar click is reported to the listener as onClick, not onAdVideoBarClick, and
                // tracks both $AdPlayStart and $AdClick, in that order.
                AdLog.i("ADConstant", "reward click");

                if (listener != null) {
                    listener.onClick();
                }

                //广告播放开始
                trackEvent("$AdPlayStart");
                //广告点击
                trackEvent("$AdClick");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                AdLog.i("ADConstant", "reward onRewardArrived");

                // Stored so that a later onSkippedVideo in the same show knows whether a reward
                // was already granted.
                this.isRewardValid = isRewardValid; // 更新奖励标记
                
                // 记录激励广告完成次数，使用传入的locationId作为唯一标识
                if (isRewardValid && locationId != null && !locationId.isEmpty()) {
                    // Completions are counted only for a valid reward with a non-empty location.
                    // Once the location's task counts as completed, the current time is saved
                    // under "last_ts_" plus the slot's code id, so the timestamp is keyed by code
                    // id rather than by location.
                    AdStrategyManager adStrategyManager = AdStrategyManager.get(activity);
                    adStrategyManager.increaseRewardCompletedCount(locationId);
                    AdLog.i("ADConstant", "激励广告完成次数已记录，位置: " + locationId);
                    
                    // 检查当前位置激励任务是否已完成
                    if (adStrategyManager.isRewardTaskCompleted(locationId)) {
                        // 记录当前时间为最后一次展示时间，用于计算间隔时间
                        AdSPUtils.put(activity, "last_ts_" + adslot.getCodeId(), System.currentTimeMillis());
                        AdLog.i("ADConstant", "激励广告任务已完成，记录展示间隔时间，位置: " + locationId);
                    }
                }
                
                // The listener receives the SDK values unchanged, including an invalid reward.
                if (listener != null) {
                    listener.onRewardArrived(isRewardValid, rewardType, extraInfo);
                }

                // 激励到账事件回传
                // 根据isRewardValid来区分是否完成播放
                if (mTTRewardVideoAd != null) {
                    // The play-end event is sent only when the ad, its mediation manager and the
                    // shown eCPM are all present; otherwise nothing is tracked.
                    MediationBaseManager mediationManager = mTTRewardVideoAd.getMediationManager();
                    if (mediationManager != null) {
                        MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                        if (showEcpm != null) {
                             // 转换为广告平台规范的值，从展示ecpm回传
                            float ecpm = 0.0f;
                            String ecpmStr = showEcpm.getEcpm();
                            if (ecpmStr != null && !ecpmStr.isEmpty()) {
                                // The eCPM string is divided by 100, e.g. "1234" becomes 12.34f. A
                                // null or empty string leaves it at 0.0f.
                                ecpm = (float)(Double.parseDouble(showEcpm.getEcpm()) / 100.0);
                            }
                            // Sends a fixed source of "gromore", the slot code id, the location,
                            // the rit type and SDK name, the converted eCPM, a constant 0 and the
                            // reward validity.
                            AdTracker tracker = IxvavikAdSDK.getAdTracker();
                            if (tracker != null) {
                                // 传递广告播放完成的状态到tracker
                                tracker.trackAdPlayEndEvent(
                                    "gromore", 
                                    adslot.getCodeId(), 
                                    locationId, 
                                    showEcpm.getRitType(), 
                                    showEcpm.getSdkName(), 
                                    ecpm, 
                                    0, 
                                    isRewardValid
                                );
                            }
                        }
                    }
                }
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                // Only logged; reward handling is driven by onRewardArrived.
                AdLog.i("ADConstant", "reward onRewardVerify");
            }

            @Override
            public void onSkippedVideo() {
                // The listener hears about a skip only when no valid reward arrived during this
                // show, but $AdSkip is tracked either way.
                AdLog.i("ADConstant", "reward onSkippedVideo");

                // 仅在奖励未到账时回调跳过事件
                if (listener != null && !isRewardValid) {
                    listener.onSkippedVideo();
                }
                //广告跳过
                trackEvent("$AdSkip");
            }

            @Override
            public void onVideoComplete() {
                AdLog.i("ADConstant", "reward onVideoComplete");

                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                // Clears the showing flag but keeps mTTRewardVideoAd, so the next load destroys
                // that ad at its cleanup step.
                isRewardValid = false; // 播放错误时重置奖励标记
                synchronized (adLock) {
                    isAdShowing = false;
                }
                AdLog.i("ADConstant", "reward onVideoError");

                if (listener != null) {
                    listener.onVideoError();
                }
            }

        };
    }
    
    /**
     * Fills the shared cache for codeId in the background. It uses a local slot and its own SDK
     * listener, so it never touches this manager's fields or flags. Errors are only logged, and an
     * existing entry or an unusable activity makes it a no-op.
     */
    public void preloadAd(Activity activity, String codeId) {
        if (!isActivityAvailable(activity)) {
            return;
        }
        if (sAdCache.containsKey(codeId)) {
            AdLog.d("ADConstant", "===========Preload cache exists for codeId: " + codeId);
            return; 
        }
        
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)
                .build();
                
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        if (adNative == null) {
            AdLog.d("ADConstant", "=============Preload skipped, TTAdNative is null for codeId: " + codeId);
            return;
        }
        // Both cached callbacks store an entry under the same key, so whichever runs last leaves
        // its ad in the cache.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.d("ADConstant", "=============Preload onError code = " + code + " msg = " + message);
            }

            @Override
            public void onRewardVideoCached() {
                 AdLog.d("ADConstant", "=============Preload onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                AdLog.d("ADConstant", "=============Preload onRewardVideoCached");
                CachedAd cachedAd = new CachedAd();
                cachedAd.ad = ttRewardVideoAd;
                cachedAd.adSlot = adSlot;
                sAdCache.put(codeId, cachedAd);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                AdLog.d("ADConstant", "=============Preload onRewardVideoAdLoad");
                CachedAd cachedAd = new CachedAd();
                cachedAd.ad = ttRewardVideoAd;
                cachedAd.adSlot = adSlot;
                sAdCache.put(codeId, cachedAd);
            }
        });
    }

    /**
     * 设置激励任务监听器，用以完成结果回调
     * @param myRewardListener 激励任务监听器
     */
    public void setRewardVideoAdListener(RewardVideoAdListener myRewardListener) {
        // Replaces any earlier listener, including one set through setSplashListener. Null
        // silences all callbacks.
        listener = myRewardListener;
    }

    /**
     * For example, null with source "load" yields "Activity is null during reward ad load". A live
     * activity adds its finishing and destroyed states and its simple class name.
     */
    private String buildInvalidActivityMessage(Activity act, String source) {
        if (act == null) {
            return "Activity is null during reward ad " + source;
        }

        return "Activity is unavailable during reward ad " + source
                + ": finishing=" + act.isFinishing()
                + ", destroyed=" + act.isDestroyed()
                + ", class=" + act.getClass().getSimpleName();
    }

    private boolean isActivityAvailable(Activity act) {
        // An activity is usable only if it is non-null, not finishing and not destroyed.
        return act != null && !act.isFinishing() && !act.isDestroyed();
    }

    /**
     * Any error from the mediation destroy is caught and logged, so the reference and both flags
     * are still reset.
     */
    private void destroyCurrentRewardAd() {
        synchronized (adLock) {
            if (mTTRewardVideoAd != null) {
                try {
                    if (mTTRewardVideoAd.getMediationManager() != null) {
                        mTTRewardVideoAd.getMediationManager().destroy();
                    }
                } catch (Throwable t) {
                    AdLog.w(TAG, "destroy reward ad failed: " + t.getMessage());
                }
            }
            mTTRewardVideoAd = null;
            isAdLoading = false;
            isAdShowing = false;
        }
    }

    /**
     * Only logs and calls back. It changes no state and tracks no event, unlike
     * notifyShowException.
     */
    private void notifyError(int errorCode, String errorMessage) {
        AdLog.w(TAG, errorMessage);
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }

    /**
     * Releases the current ad and resets the flags first, logs with the throwable when one is
     * given, records a fail event of type "reward", then calls onError.
     */
    private void notifyShowException(int errorCode, String errorMessage, Throwable t) {
        destroyCurrentRewardAd();
        if (t != null) {
            AdLog.e(TAG, errorMessage, t);
        } else {
            AdLog.e(TAG, errorMessage);
        }
        BaseAdManager.trackAdLoadFailEvent(adslot, locationId, "reward", errorCode, errorMessage);
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }

    /**
     * Returns whether the show call went through, so callers skip preloading, $AdLoad and onAdLoad
     * on false.
     */
    private boolean safeShowRewardVideoAd(TTRewardVideoAd rewardVideoAd, Activity act, String source) {
        if (!isActivityAvailable(act)) {
            notifyShowException(ERROR_CODE_INVALID_ACTIVITY, buildInvalidActivityMessage(act, "show-" + source), null);
            return false;
        }
        if (rewardVideoAd == null) {
            notifyShowException(ERROR_CODE_SHOW_EXCEPTION, "Reward ad is null before show: source=" + source + ", location=" + locationId, null);
            return false;
        }
        try {
            // The interaction listener must be attached before showing so that close, show and
            // reward callbacks reach this manager.
            rewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
            rewardVideoAd.showRewardVideoAd(act);
            return true;
        } catch (Throwable t) {
            notifyShowException(ERROR_CODE_SHOW_EXCEPTION,
                    "Reward ad show crash: source=" + source
                            + ", location=" + locationId
                            + ", codeId=" + (adslot != null ? adslot.getCodeId() : "unknown")
                            + ", error=" + t.getClass().getSimpleName()
                            + (t.getMessage() != null ? ": " + t.getMessage() : ""),
                    t);
            return false;
        }
    }

    /**
     * Shows the current ad in the activity stored at load. If there is none, it only logs and
     * clears both flags.
     */
    private void showRewardVideoAd() {
        long adShowTimeEnd = System.currentTimeMillis();
        AdLog.d("ADConstant", "=========RewardVideo showRewardVideoAd duration: " + (adShowTimeEnd - startTime) + "ms");
        TTRewardVideoAd rewardVideoAd;
        synchronized (adLock) {
            rewardVideoAd = mTTRewardVideoAd;
            if (rewardVideoAd == null) {
                AdLog.i("ADConstant", "请先加载广告或等待广告加载完毕后再调用show方法");
                isAdLoading = false;
                isAdShowing = false;
                return;
            }
        }

        safeShowRewardVideoAd(rewardVideoAd, activity, "direct");
        
    }


    /**
     * Pairs an ad with the slot it was requested with, so a cache hit restores adslot for tracking
     * and the last_ts_ key.
     */
    private static class CachedAd {
        TTRewardVideoAd ad;
        AdSlot adSlot;
    }

    /**
     * Static, so it is shared by every manager instance in the process, and keyed by code id.
     */
    private static final Map<String, CachedAd> sAdCache = new ConcurrentHashMap<>();
    /**
     * 上报广告事件
     * @param event 事件名称
     */
    private void trackEvent(String event) {
        // Events are dropped silently when there is no current ad or mediation manager, e.g. after
        // onAdClose has cleared the ad.
        if (mTTRewardVideoAd != null) {
            MediationRewardManager manager = mTTRewardVideoAd.getMediationManager();
            if (manager != null) {
                BaseAdManager.trackEvent(event, manager, adslot, locationId, "reward");
            }
        }
    }
}

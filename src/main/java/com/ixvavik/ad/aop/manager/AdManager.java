/*
 * A single static entry point over the Baidu and GroMore ad SDKs, covering SDK start-up, splash,
 * interstitial and rewarded video. Initialisation callers are queued under one lock, so only one
 * config fetch runs at a time; its result picks a platform ("2" for Baidu, anything else GroMore),
 * and notifyAllCallbacks drains the whole queue with a single outcome. Splash requests share one
 * volatile flag, so only one splash flow is active at a time, and the next interstitial is held as
 * a cancellable handle. Rewarded flows build a RewardAdActionImpl, which tracks reward and
 * completion flags across one video's callbacks. It pairs with a per-Activity manager taken from
 * two maps, which one Application lifecycle callback clears when an Activity is destroyed.
 */
package com.ixvavik.ad.aop.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixvavik.ad.aop.callback.RewardAdAction;
import com.ixvavik.ad.aop.callback.RewardAdCallback;
import com.ixvavik.ad.baidu.manager.BaiduAdManagerHolder;
import com.ixvavik.ad.baidu.manager.BaiduRewardVideoAdManager;
import com.ixvavik.ad.config.AdConfigCallback;
import com.ixvavik.ad.config.IxvavikAdSDK;
import com.ixvavik.ad.gromore.bean.HasTTFeedAd;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.InterstitialAdManager;
import com.ixvavik.ad.gromore.manager.RewardVideoAdManager;
import com.ixvavik.ad.gromore.manager.SplashAdManager;
import com.ixvavik.ad.gromore.manager.TTAdManagerHolder;
import com.ixvavik.ad.utils.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告SDK统一对外接口
 * 封装所有广告相关操作，外部模块只需调用本类的方法
 */
public class AdManager {

    /**
     * 广告SDK初始化回调
     */
    public interface InitCallback {
        /**
         * 广告SDK初始化完成回调
         */
        void onInitComplete();

        /**
         * 广告SDK初始化失败回调
         *
         * @param msg 错误信息
         */
        void onInitFailed(String msg);
    }

    /**
     * 开屏广告回调
     */
    public interface SplashCallback {
        /**
         * 开屏广告展示成功回调
         */
        default void onAdShow() {
        }

        /**
         * 开屏广告关闭回调
         */
        void onAdClose();

        /**
         * 开屏广告错误回调
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        default void onError(int code, String msg) {
        }

        /**
         * 开屏广告无广告回调
         */
        void onNoAd();
    }

    /**
     * 插屏广告回调
     */
    public interface InterstitialListener {
        /**
         * 全屏视频广告素材加载成功回调
         */
        default void onFullScreenVideoAdLoad() {
        }

        /**
         * 全屏视频缓存成功回调
         */
        default void onFullScreenVideoCached() {
        }

        /**
         * 全屏视频广告展示的回调
         */
        default void onAdShow() {
        }

        /**
         * 全屏视频广告关闭的回调
         */
        default void onClose() {
        }

        /**
         * 全屏视频广告点击的回调
         */
        default void onClick() {
        }

        /**
         * 全屏视频广告播放完成的回调
         */
        default void onVideoComplete() {
        }

        /**
         * 跳过全屏视频广告的回调
         */
        default void onSkippedVideo() {
        }

        /**
         * 广告错误回调
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        default void onError(int code, String msg) {
        }
    }

    /**
     * 广告SDK初始化锁，防止重复初始化
     */
    private static final Object sInitLock = new Object();

    /**
     * 广告SDK是否正在初始化中
     */
    private static boolean sInitializing = false;

    /**
     * 等待广告SDK初始化完成的回调列表
     */
    private static final List<InitCallback> sPendingCallbacks = new ArrayList<>();

    /**
     * Handle of the most recently scheduled interstitial; checkAndShowInterstitial replaces it on
     * every call, and cancelPendingInterstitial cancels it and sets it back to null.
     */
    private static AdStrategyManager.DelayedShowHandle interstitialShowHandle;

    /**
     * 开屏广告是否正在展示中，防止重复请求
     */
    private static volatile boolean sSplashAdShowing = false;

    /**
     * 默认激励广告回调
     */
    private static RewardAdCallback sDefaultRewardAdCallback;

    /**
     * 每个 Activity 独立持有一个 RewardVideoAdManager
     * 穿山甲/GroMore 激励广告使用
     */
    private static final ConcurrentHashMap<Activity, RewardVideoAdManager> sRewardManagerMap = new ConcurrentHashMap<>();

    /**
     * 每个 Activity 独立持有一个 BaiduRewardVideoAdManager
     * 百度激励广告使用
     */
    private static final ConcurrentHashMap<Activity, BaiduRewardVideoAdManager> sBaiduRewardManagerMap = new ConcurrentHashMap<>();

    /**
     * 是否已注册 Activity 销毁时清理激励广告管理器的回调
     */
    private static boolean sCleanupRegistered = false;

    /**
     * 注册一次 Activity 生命周期回调，Activity 销毁时移除其激励广告管理器
     */
    private static synchronized void registerRewardCleanup(Activity activity) {
        // Only the first call registers anything, and it does so on that Activity's Application.
        // The one listener therefore sees the destruction of every Activity in the app, and later
        // calls return here without registering again.
        if (sCleanupRegistered) {
            return;
        }
        sCleanupRegistered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Both maps are cleared whichever platform the Activity used, so neither map keeps
                // a destroyed Activity as a key or its manager alive.
                sRewardManagerMap.remove(a);
                sBaiduRewardManagerMap.remove(a);
            }
        });
    }

    /**
     * 获取或创建当前 Activity 的百度激励广告管理器
     */
    private static BaiduRewardVideoAdManager getBaiduRewardManager(Activity activity) {
        // The cleanup callback must be in place before an entry is added, or this Activity's
        // manager would never be removed.
        registerRewardCleanup(activity);
        ConcurrentHashMap<Activity, BaiduRewardVideoAdManager> map = sBaiduRewardManagerMap;
        BaiduRewardVideoAdManager mgr = map.get(activity);
        if (mgr == null) {
            mgr = new BaiduRewardVideoAdManager();
            // get followed by putIfAbsent: if two threads both see null, the one whose put loses
            // takes the instance already stored. Each Activity therefore ends up with exactly one
            // Baidu manager.
            BaiduRewardVideoAdManager existing = map.putIfAbsent(activity, mgr);
            if (existing != null) {
                mgr = existing;
            }
        }
        return mgr;
    }

    /**
     * 设置开屏是否正在展示的状态
     *
     * @param showing true-正在展示，false-未展示或展示完成
     */
    static void setSplashAdShowing(boolean showing) {
        // Package-private setter for the same flag the splash methods set and clear, so code in
        // this package can release or claim the splash slot directly.
        sSplashAdShowing = showing;
    }

    /**
     * 根据平台初始化广告SDK
     *
     * @param context         Activity上下文
     * @param strategyManager 广告策略管理器
     * @param appId           广告AppId
     */
    static void initSdkForPlatform(Context context, AdStrategyManager strategyManager, String appId) {
        // Package-private forwarders to the private platform, reward and notification helpers,
        // used by the anonymous callbacks below.
        initSDKByPlatform(context, strategyManager, appId);
    }

    /**
     * 启动激励视频广告
     *
     * @param activity   Activity上下文
     * @param platform   平台标识
     * @param rewardAdId 激励广告ID
     * @param location   广告位置
     * @param action     激励广告动作回调
     */
    static void startRewardVideo(Activity activity, String platform,
                                 String rewardAdId, String location,
                                 RewardAdActionImpl action) {
        loadAndShowRewardVideo(activity, platform, rewardAdId, location, action);
    }

    /**
     * 通知所有初始化回调
     *
     * @param success 是否成功
     * @param msg     错误信息
     */
    static void notifyInitCallbacks(boolean success, String msg) {
        notifyAllCallbacks(success, msg);
    }

    /**
     * 初始化广告SDK
     * 封装获取广告配置、判断开关、初始化SDK、预加载广告的完整流程
     *
     * @param activity Activity上下文
     * @param callback 初始化回调
     */
    public static void initAdSDK(@NonNull Activity activity, @NonNull InitCallback callback) {
        initAdSDK((Context) activity, callback);
    }

    /**
     * 初始化广告SDK
     * 封装获取广告配置、判断开关、初始化SDK、预加载广告的完整流程
     *
     * @param context  Application或Activity上下文
     * @param callback 初始化回调
     */
    public static void initAdSDK(@NonNull Context context, @NonNull InitCallback callback) {
        // The callback is queued before the in-progress check, so even the caller that starts the
        // fetch is answered through notifyAllCallbacks. For example, three calls made during one
        // fetch log queue sizes 2 and 3, and all three receive the same single result.
        synchronized (sInitLock) {
            sPendingCallbacks.add(callback);
            if (sInitializing) {
                AdLog.d("AdManager", "广告SDK初始化进行中，加入等待队列，当前队列大小: " + sPendingCallbacks.size());
                return;
            }
            sInitializing = true;
        }

        AdLog.d("AdManager", "开始广告SDK初始化流程");
        // The fetch is asynchronous: this method returns at once, and exactly one of onFailed or
        // onSuccess below carries the flow on to SDK start-up or to a notification.
        IxvavikAdSDK.fetchAdConfig(context, new AdConfigCallback() {
            /**
             * 广告配置获取失败回调
             * 当GoogolAdSDK.fetchAdConfig失败时触发
             *
             * @param code    错误码
             * @param message 错误信息
             */
            @Override
            public void onFailed(int code, String message) {
                AdLog.w("AdManager", "广告配置获取失败: code=" + code + ", msg=" + message + "，尝试使用本地缓存初始化");
                // After a failed fetch, the strategy is refreshed and the flow goes on with
                // whatever switch and AppId the strategy manager then reports.
                AdStrategyManager strategyManager = AdStrategyManager.get(context);
                strategyManager.refreshStrategy();
                // Unlike onSuccess, a disabled ad switch here is reported as a failure, carrying
                // the fetch's own error message.
                if (!strategyManager.isAdEnabled()) {
                    notifyInitCallbacks(false, message);
                    return;
                }

                String appId = strategyManager.getGroMoreAppId();
                // A null or empty AppId also ends in failure with the fetch's message; any
                // non-empty AppId proceeds to platform start-up.
                if (appId != null && !appId.isEmpty()) {
                    initSdkForPlatform(context, strategyManager, appId);
                } else {
                    notifyInitCallbacks(false, message);
                }
            }

            /**
             * 广告配置获取成功回调
             * 初始化广告SDK并预加载广告
             *
             * @param message 成功信息
             */
            @Override
            public void onSuccess(String message) {
                AdLog.d("AdManager", "广告配置获取成功: " + message);
                AdStrategyManager strategyManager = AdStrategyManager.get(context);
                // When ads are switched off, initialisation is still reported as success, so
                // callers go on without ads. On the onFailed path, the same case is reported as a
                // failure.
                if (!strategyManager.isAdEnabled()) {
                    AdLog.d("AdManager", "广告总开关未开启");
                    notifyInitCallbacks(true, null);
                    return;
                }

                String appId = strategyManager.getGroMoreAppId();
                // Both null and "" count as missing. Callers are told of the failure, and no SDK
                // start is attempted.
                if (appId == null || appId.isEmpty()) {
                    AdLog.w("AdManager", "未获取到广告AppId");
                    notifyInitCallbacks(false, "未获取到广告AppId");
                    return;
                }

                initSdkForPlatform(context, strategyManager, appId);
            }
        });
    }

    /**
     * 根据广告平台配置初始化对应的广告SDK
     * 封装平台分支逻辑和SDK初始化完成后的预加载操作
     *
     * @param context         Activity上下文
     * @param strategyManager 广告策略管理器
     * @param appId           广告AppId
     */
    private static void initSDKByPlatform(@NonNull Context context,
                                          @NonNull AdStrategyManager strategyManager,
                                          @NonNull String appId) {
        String platform = strategyManager.getAdPlatform();
        // Platform "2" selects Baidu. Every other value, including null, goes to GroMore. The same
        // rule is applied in loadAndShowRewardVideo.
        if ("2".equals(platform)) {
            // An already-initialised Baidu SDK is reported as success at once, without running
            // preloadBaiduAds again.
            if (BaiduAdManagerHolder.isInitialized()) {
                AdLog.d("AdManager", "百度广告SDK已初始化");
                notifyAllCallbacks(true, null);
            } else {
                BaiduAdManagerHolder.init(context, appId, new BDAdConfig.BDAdInitListener() {
                    @Override
                    public void success() {
                        AdLog.d("AdManager", "百度广告SDK初始化成功");
                        // Baidu ads are preloaded before the waiting callbacks are told of
                        // success.
                        strategyManager.preloadBaiduAds(context);
                        notifyAllCallbacks(true, null);
                    }

                    @Override
                    public void fail() {
                        AdLog.w("AdManager", "百度广告SDK初始化失败");
                        notifyAllCallbacks(false, "百度广告SDK初始化失败");
                    }
                });
            }
        } else {
            initGromore(context, strategyManager, appId);
        }
    }

    /**
     * 初始化穿山甲/GroMore SDK
     *
     * @param context         Context上下文
     * @param strategyManager 广告策略管理器
     * @param appId           广告AppId
     */
    private static void initGromore(@NonNull Context context,
                                    @NonNull AdStrategyManager strategyManager,
                                    @NonNull String appId) {
        TTAdSdk.Callback sdkCallback = new TTAdSdk.Callback() {
            @Override
            public void success() {
                AdLog.d("AdManager", "穿山甲广告SDK已就绪，通知所有等待的回调");
                // Preloading needs an Activity. When initAdSDK was called with an Application
                // context, the SDK still reports success but nothing is preloaded here.
                if (context instanceof Activity) {
                    strategyManager.preloadAds((Activity) context);
                }
                notifyAllCallbacks(true, null);
            }

            @Override
            public void fail(int code, String message) {
                AdLog.w("AdManager", "穿山甲广告SDK启动失败: " + message);
                notifyAllCallbacks(false, "穿山甲广告SDK启动失败: " + message);
            }
        };

        // Only when the holder reports both init and start done is TTAdSdk.start called alone, to
        // obtain the readiness callback. Otherwise init must run before start, with the same AppId
        // and context.
        if (TTAdManagerHolder.sInit && TTAdManagerHolder.sStart) {
            AdLog.d("AdManager", "穿山甲SDK已调用start，等待就绪回调");
            TTAdSdk.start(sdkCallback);
        } else {
            AdLog.d("AdManager", "首次初始化穿山甲SDK");
            TTAdManagerHolder.init(context, appId);
            TTAdManagerHolder.start(context, sdkCallback);
        }
    }

    /**
     * 通知所有等待初始化完成的回调
     *
     * @param success 是否成功
     * @param msg     失败时的错误信息
     */
    private static void notifyAllCallbacks(boolean success, String msg) {
        List<InitCallback> callbacks;
        // The in-progress flag is cleared and the queue is copied and emptied under the lock. The
        // callbacks then run outside it, so one that calls initAdSDK again starts a fresh round
        // instead of being added to the list being walked.
        synchronized (sInitLock) {
            sInitializing = false;
            callbacks = new ArrayList<>(sPendingCallbacks);
            sPendingCallbacks.clear();
        }

        AdLog.d("AdManager", "通知" + callbacks.size() + "个等待的回调，success=" + success);
        // Each queued callback receives the same outcome once; msg is passed only on failure and
        // may be null.
        for (InitCallback cb : callbacks) {
            if (success) {
                cb.onInitComplete();
            } else {
                cb.onInitFailed(msg);
            }
        }
    }

    /**
     * 取消尚未执行的插屏广告调度
     */
    public static void cancelPendingInterstitial() {
        // A pending handle is cancelled, and the field is cleared, so a second call does nothing.
        if (interstitialShowHandle != null) {
            interstitialShowHandle.cancel();
            interstitialShowHandle = null;
        }
    }

    /**
     * 检查插屏广告策略，并调度插屏广告的展示
     *
     * @param activity       Activity上下文
     * @param location       广告位置标识
     * @param listener       插屏广告回调
     */
    public static void checkAndShowInterstitial(@NonNull Activity activity, @NonNull String location,
                                                @Nullable InterstitialListener listener) {
        AdLog.d("AdManager", "检查并调度插屏广告: location=" + location);
        // Any earlier scheduled interstitial is cancelled first, so only the latest location's
        // schedule can still fire.
        cancelPendingInterstitial();
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        // The strategy manager decides whether and when the runnable runs. When it does, it shows
        // the interstitial for the same Activity and location captured here.
        interstitialShowHandle = strategyManager.tryScheduleInterstitial(location, () -> {
            showInterstitial(activity, location, listener);
        });
    }

    /**
     * 检查并展示开屏广告
     *
     * @param activity     Activity上下文
     * @param adContainer  开屏广告容器
     * @param splashCallback 开屏广告回调
     */
    public static void checkAndShowSplash(@NonNull Activity activity, @NonNull ViewGroup adContainer,
                                           @NonNull SplashCallback splashCallback) {
        // While a splash flow is active, a second request is answered at once with onNoAd and
        // never reaches the strategy manager.
        if (sSplashAdShowing) {
            AdLog.d("AdManager", "开屏广告正在展示中，跳过重复请求");
            splashCallback.onNoAd();
            return;
        }
        sSplashAdShowing = true;
        AdLog.d("AdManager", "checkAndShowSplash: container=" + adContainer
                + ", childCount=" + adContainer.getChildCount()
                + ", visibility=" + adContainer.getVisibility()
                + ", w=" + adContainer.getWidth()
                + ", h=" + adContainer.getHeight());
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        strategyManager.checkAndShowSplash(activity, adContainer, new SplashAdManager.SplashListener() {
            @Override
            public void onShow() {
                splashCallback.onAdShow();
            }

            @Override
            public void onClick() {
                // 用户点击广告时的回调
            }

            @Override
            public void onClose(int closeType) {
                // The flag is cleared on close, no-fill and error, but not on show or click. The
                // next splash request is therefore blocked until one of these three arrives.
                sSplashAdShowing = false;
                splashCallback.onAdClose();
            }

            @Override
            public void onNull() {
                sSplashAdShowing = false;
                splashCallback.onNoAd();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                sSplashAdShowing = false;
                splashCallback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Same guard and listener mapping as checkAndShowSplash, but delegated to the strategy
     * manager's foreground variant. Because both share sSplashAdShowing, a foreground splash and a
     * launch splash cannot run at the same time.
     */
    public static void checkAndShowSplashForForeground(@NonNull Activity activity, @NonNull ViewGroup adContainer,
                                                       @NonNull SplashCallback splashCallback) {
        if (sSplashAdShowing) {
            AdLog.d("AdManager", "开屏广告正在展示中，跳过重复请求");
            splashCallback.onNoAd();
            return;
        }
        sSplashAdShowing = true;
        AdLog.d("AdManager", "checkAndShowSplashForForeground: container=" + adContainer);
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        strategyManager.checkAndShowSplashForForeground(activity, adContainer, new SplashAdManager.SplashListener() {
            @Override
            public void onShow() {
                splashCallback.onAdShow();
            }

            @Override
            public void onClick() {
                // 用户点击广告时的回调
            }

            @Override
            public void onClose(int closeType) {
                sSplashAdShowing = false;
                splashCallback.onAdClose();
            }

            @Override
            public void onNull() {
                sSplashAdShowing = false;
                splashCallback.onNoAd();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                sSplashAdShowing = false;
                splashCallback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Shows an interstitial now, without any scheduling. It calls destoryAd on a new
     * InterstitialAdManager instance, then hands the request to the strategy manager.
     */
    public static void showInterstitial(@NonNull Activity activity, @NonNull String location,
            @Nullable InterstitialListener listener) {
        AdLog.d("开始展示插屏广告: location=" + location);
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        new InterstitialAdManager().destoryAd();
        // With a null listener, null is passed on. Otherwise the adapter forwards each event
        // one-to-one, adding log lines for show, close and error.
        strategyManager.checkAndShowInterAD(activity, location,
                listener != null ? new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onFullScreenVideoAdLoad() {
                        listener.onFullScreenVideoAdLoad();
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        listener.onFullScreenVideoCached();
                    }

                    @Override
                    public void onAdShow() {
                        AdLog.d("插屏广告展示成功: location=" + location);
                        listener.onAdShow();
                    }

                    @Override
                    public void onClose() {
                        AdLog.d("插屏广告关闭: location=" + location);
                        listener.onClose();
                    }

                    @Override
                    public void onClick() {
                        listener.onClick();
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onVideoComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        listener.onSkippedVideo();
                    }

                    @Override
                    public void onError(int code, String message) {
                        AdLog.d("插屏广告加载失败: location=" + location + ", code=" + code + ", msg=" + message);
                        listener.onError(code, message);
                    }
                } : null);
    }

    /**
     * Carries one rewarded flow: the captured config (skip-dialog flag, skip eligibility, required
     * count) plus two flags that the video callbacks update in order: onAdShow, then
     * onRewardArrived, then onVideoClose or onSkippedVideo. The progress count itself lives in the
     * strategy manager per location, so it survives across separate flows.
     */
    private static class RewardAdActionImpl implements RewardAdAction {
        private final Activity activity;
        private final String location;
        private final RewardAdCallback callback;
        private final Runnable proceedAction;
        private final boolean needSkipDialog;
        private final boolean skipEligible;
        private final int totalCount;

        private boolean isRewardArrived = false;
        private boolean isTaskCompleted = false;

        RewardAdActionImpl(Activity activity, String location,
                           RewardAdCallback callback, Runnable proceedAction,
                           boolean needSkipDialog, boolean skipEligible, int totalCount) {
            this.activity = activity;
            this.location = location;
            this.callback = callback;
            this.proceedAction = proceedAction;
            this.needSkipDialog = needSkipDialog;
            this.skipEligible = skipEligible;
            this.totalCount = totalCount;
        }

        @Override
        public void playVideo() {
            AdLog.d("AdManager", "播放激励视频: location=" + location);
            // Clears the reward flag before loading, so a reward from an earlier play is not
            // counted when this video closes.
            isRewardArrived = false;
            AdStrategyManager adStrategyManager = AdStrategyManager.get(activity);
            String rewardAdId = adStrategyManager.getRewardAdId(location);
            String platform = adStrategyManager.getAdPlatform();
            // Ad id and platform are read again on every play, so a replay started from the skip
            // callback uses the current strategy values.
            startRewardVideo(activity, platform, rewardAdId, location, this);
        }

        void onAdShow() {
            isRewardArrived = false;
            isTaskCompleted = false;
        }

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // Rewards the SDK reports as invalid change nothing, leaving isRewardArrived false, so
            // the later close is handled as a skip.
            if (isRewardValid) {
                isRewardArrived = true;
                AdStrategyManager adStrategyManager = AdStrategyManager.get(activity);
                adStrategyManager.onRewardShown(location);
                // The count is read after onRewardShown has been called for the location. For
                // example, with totalCount 3: a count of 2 only reports progress 2/3, while a
                // count of 3 marks the task complete and resets the counter to start over. A
                // totalCount of 0 or less completes on the first valid reward.
                int currentCount = adStrategyManager.getRewardCompletedCount(location);
                if (callback != null) {
                    callback.onRewardProgress(activity, location, currentCount, totalCount);
                }
                if (currentCount >= totalCount) {
                    isTaskCompleted = true;
                    adStrategyManager.resetRewardCompletedCount(location);
                    AdLog.d("AdManager", "激励任务完成，已在 onRewardArrived 中复位计数: location=" + location);
                }
            }
        }

        void onVideoClose() {
            // If a reward arrived but the task is not yet complete, closing does nothing more: the
            // caller has only the progress callback, and proceedAction does not run.
            if (isRewardArrived) {
                if (isTaskCompleted && callback != null) {
                    callback.onRewardCompleted(activity, location);
                }
                if (isTaskCompleted) {
                    // The original action runs 500 ms after close, posted to the main looper
                    // whatever thread the close arrived on, and after onRewardCompleted has been
                    // delivered.
                    new Handler(Looper.getMainLooper()).postDelayed(proceedAction, 500);
                }
            } else {
                if (callback != null) {
                    // With no reward, the callback receives this action and so can call playVideo,
                    // proceed or cancel. Without a callback, cancel only logs, so the guarded
                    // action does not run.
                    callback.onVideoSkipped(activity, location, needSkipDialog, skipEligible, this);
                } else {
                    cancel();
                }
            }
        }

        @Override
        public void cancel() {
            AdLog.d("AdManager", "取消激励广告流程: location=" + location);
        }

        @Override
        public void proceed() {
            AdLog.d("AdManager", "直接执行原方法: location=" + location);
            // Runs the guarded action at once, with no reward and no count change.
            proceedAction.run();
        }

        void onSkippedVideo() {
            // Skipping after a valid reward does nothing here; the close handling decides instead.
            // Before a reward, it takes the same skip path as onVideoClose.
            if (!isRewardArrived) {
                if (callback != null) {
                    callback.onVideoSkipped(activity, location, needSkipDialog, skipEligible, this);
                } else {
                    cancel();
                }
            }
        }

        void onVideoError(int code, String message) {
            AdLog.w("AdManager", "激励视频加载失败，直接执行: " + message);
            // A load or play error discards partial progress for the location and runs the guarded
            // action directly, so an ad failure never blocks the user's action.
            AdStrategyManager adStrategyManager = AdStrategyManager.get(activity);
            adStrategyManager.resetRewardCompletedCount(location);
            proceedAction.run();
        }
    }

    /**
     * 为指定Activity的激励广告管理器设置激励视频广告监听器，
     * 并调用loadRewardVideoAd加载广告
     *
     * @param activity      Activity上下文
     * @param platform      广告平台
     * @param rewardAdId    激励广告ID
     * @param adLocationId  广告位置标识
     * @param rewardAction  激励广告动作
     */
    private static void loadAndShowRewardVideo(@NonNull Activity activity,
                                                @NonNull String platform,
                                                @NonNull String rewardAdId,
                                                @NonNull String adLocationId,
                                                @NonNull RewardAdActionImpl rewardAction) {
        // One adapter serves both platforms. Only show, close, reward, skip and onError(code, msg)
        // reach the action; the argument-less onVideoError and the other events are ignored.
        RewardVideoAdManager.RewardVideoAdListener rewardVideoListener =
                new RewardVideoAdManager.RewardVideoAdListener() {
                    @Override
                    public void onAdShow() {
                        rewardAction.onAdShow();
                    }

                    @Override
                    public void onClose() {
                        rewardAction.onVideoClose();
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        rewardAction.onRewardArrived(isRewardValid, rewardType, extraInfo);
                    }

                    @Override
                    public void onAdLoad() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onSkippedVideo() {
                        rewardAction.onSkippedVideo();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onError(int code, String msg) {
                        rewardAction.onVideoError(code, msg);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }
                };

        // Same platform rule as initSDKByPlatform: "2" uses the Baidu manager, any other value
        // uses GroMore.
        if ("2".equals(platform)) {
            BaiduRewardVideoAdManager baiduManager = getBaiduRewardManager(activity);
            baiduManager.setRewardVideoAdListener(rewardVideoListener);
            baiduManager.loadRewardVideoAd(activity, rewardAdId, adLocationId);
        } else {
            RewardVideoAdManager rewardAdMgr = getRewardManager(activity);
            // The listener is set before the load, and each load replaces the Activity manager's
            // listener. A newer flow on the same Activity therefore takes over the callbacks of
            // any earlier one.
            rewardAdMgr.setRewardVideoAdListener(rewardVideoListener);
            rewardAdMgr.loadRewardVideoAd(activity, rewardAdId, adLocationId);
        }
    }

    /**
     * 获取或创建当前 Activity 的激励广告管理器
     * 每个 Activity 独立持有，通过 ConcurrentHashMap 保证线程安全
     */
    private static RewardVideoAdManager getRewardManager(Activity activity) {
        // Same get-then-putIfAbsent pattern as getBaiduRewardManager, giving one GroMore manager
        // per Activity and cleanup on destroy.
        registerRewardCleanup(activity);
        ConcurrentHashMap<Activity, RewardVideoAdManager> map = sRewardManagerMap;
        RewardVideoAdManager mgr = map.get(activity);
        if (mgr == null) {
            mgr = new RewardVideoAdManager();
            RewardVideoAdManager existing = map.putIfAbsent(activity, mgr);
            if (existing != null) {
                mgr = existing;
            }
        }
        return mgr;
    }

    /**
     * 判断指定广告位置是否需要展示激励广告
     * 封装AdStrategyManager.canShowReward调用和日志记录
     *
     * @param activity     Context上下文
     * @param location     激励广告位置标识
     * @return 是否需要展示激励广告
     */
    public static boolean shouldShowRewardAd(@NonNull Activity activity, @NonNull String location) {
        AdLog.d("AdManager", "判断是否需要激励广告: location=" + location);
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        // The result is exactly canShowReward; this method adds only logging of which way it went.
        boolean canShow = strategyManager.canShowReward(location);
        if (!canShow) {
            AdLog.d("AdManager", "广告策略不允许展示激励广告: location=" + location);
            return false;
        }
        AdLog.d("AdManager", "需要展示激励广告: location=" + location);
        return true;
    }

    /**
     * Entry point for a rewarded gate around onProceed. A non-empty interstitialLocation first
     * schedules an interstitial with no listener, which also cancels any pending one. Strategy
     * values are then read once and fixed inside the action for this flow.
     */
    public static void handleRewardAdFlow(@NonNull Activity activity,
                                           @NonNull String rewardLocation,
                                           @NonNull String interstitialLocation,
                                           @Nullable RewardAdCallback rewardAdCallback,
                                           @NonNull Runnable onProceed) {
        if (interstitialLocation != null && !interstitialLocation.isEmpty()) {
            checkAndShowInterstitial(activity, interstitialLocation, null);
        }
        // 读取广告策略配置
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        boolean guide = strategyManager.getRewardGuide();
        boolean needSkipDialog = strategyManager.getRewardGuideSkip();
        boolean skipEligible = strategyManager.getRewardSkipEligible(rewardLocation);
        int totalCount = strategyManager.getRewardCount(rewardLocation);
        // The current count is read only for the guide display; the action reads the count again
        // after each reward.
        int currentCount = strategyManager.getRewardCompletedCount(rewardLocation);

        // 构建 RewardAdAction，封装激励广告流程
        RewardAdAction action = new RewardAdActionImpl(activity, rewardLocation,
                rewardAdCallback, onProceed, needSkipDialog, skipEligible, totalCount);

        // With a callback, onShowGuide receives the guide flag, the progress and the action, and
        // decides whether to play, proceed or cancel.
        if (rewardAdCallback != null) {
            rewardAdCallback.onShowGuide(activity, rewardLocation, guide, currentCount, totalCount, action);
        } else {
            // 无 callback 时，如果 guide=true 也播放（遵守策略），guide=false 直接播放
            action.playVideo();
        }
    }

    /**
     * A single static slot, overwritten on each call; the getter returns null until this has been
     * called once.
     */
    public static void setDefaultRewardAdCallback(@NonNull RewardAdCallback callback) {
        sDefaultRewardAdCallback = callback;
    }

    public static RewardAdCallback getDefaultRewardAdCallback() {
        return sDefaultRewardAdCallback;
    }

    /**
     * Clears the flag and drops queued callbacks without notifying them. A fetch already in flight
     * still calls notifyAllCallbacks when it finishes, and delivers its result to whatever
     * callbacks were queued after this reset.
     */
    public static void resetInitState() {
        synchronized (sInitLock) {
            sInitializing = false;
            sPendingCallbacks.clear();
        }
        AdLog.d("AdManager", "初始化状态已重置");
    }

    public static boolean isAdItem(Object item) {
        // True only for a HasTTFeedAd whose getTTFeedAd() is non-null; a null item fails the
        // instanceof test and gives false.
        return item instanceof HasTTFeedAd && ((HasTTFeedAd) item).getTTFeedAd() != null;
    }

}

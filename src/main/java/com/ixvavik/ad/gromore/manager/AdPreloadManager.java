/*
 * Preloads reward video, feed and interstitial ads through the SDK mediation manager, using the ad
 * ids that the strategy has enabled. One lazily built, process-wide instance holds the switches
 * and limits. initializeWithStrategy copies these from AdStrategyManager, clamps the numbers and
 * then calls startPreload, which runs a single pass on a background pool after preloadDelayMs.
 * That pass gathers the enabled ids per format, builds one request for each format that has any,
 * and submits them all in one call. Call cleanup last: the pool is final and never rebuilt.
 */
package com.ixvavik.ad.gromore.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.ixvavik.ad.gromore.bean.AdStrategyBean;
import com.ixvavik.ad.utils.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告预加载管理器
 * 根据广告策略配置，使用GroMore聚合预缓存预加载激励视频、信息流和插屏广告
 */
public class AdPreloadManager {

    private static final String TAG = "AdPreloadManager";

    // 单例实例
    private volatile static AdPreloadManager sInstance = null;

    // 应用上下文
    private final Context appContext;

    // 预加载配置（策略依赖型设计）
    private volatile boolean enableRewardPreload = true; // 激励视频预加载开关
    /**
     * These fields are volatile because initializeWithStrategy writes them on the caller's thread
     * while mediationPreloadAds reads them on a pool thread. The defaults apply if
     * initializeWithStrategy never runs or returns early.
     */
    private volatile boolean enableInterstitialPreload = true; // 插屏广告预加载开关
    private volatile boolean enableFeedPreload = true; // 信息流广告预加载开关
    private volatile int maxCacheCount = 2; // 最大缓存数量（每个广告位）
    private volatile long preloadDelayMs = 3000L; // 预加载延迟时间
    private volatile long checkIntervalMs = 60000L; // 定期检查间隔
    private volatile boolean enablePeriodicCheck = false; // 定期检查开关，默认关闭

    // 后台定时器
    private final ScheduledExecutorService scheduledExecutor;

    // 主线程Handler
    private final Handler mainHandler;

    /**
     * 获取单例实例
     *
     * @param context 应用上下文
     * @return 单例实例
     */
    public static AdPreloadManager getInstance(Context context) {
        // This is double-checked locking: the outer check skips the lock once the instance exists,
        // and the inner one stops two racing threads from both constructing it. Any context passed
        // after the first call is ignored.
        if (sInstance == null) {
            synchronized (AdPreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new AdPreloadManager(context);
                }
            }
        }
        return sInstance;
    }

    private AdPreloadManager(Context context) {
        // Keeps the application context so the long-lived singleton holds no Activity.
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.scheduledExecutor = Executors.newScheduledThreadPool(2);
        AdLog.d(TAG, "广告预加载管理器初始化完成");
    }

    /**
     * 根据广告策略动态调整预加载配置
     * 使用GroMore官方聚合预缓存
     *
     * @param context 应用上下文
     */
    public void initializeWithStrategy(Context context) {
        try {
            AdStrategyManager strategyManager = AdStrategyManager.get(context);

            // 检查是否启用预缓存
            if (!strategyManager.isPreloadEnabled()) {
                AdLog.d(TAG, "预缓存功能未启用，跳过初始化");
                // Returning here leaves the current settings in place and schedules nothing.
                return;
            }

            // 读取策略配置
            boolean enableReward = strategyManager.isRewardVideoPreloadEnabled();
            boolean enableInterstitial = strategyManager.isInterstitialPreloadEnabled();
            boolean enableFeed = strategyManager.isFeedPreloadEnabled();
            int maxCache = strategyManager.getPreloadMaxCacheCount();
            long checkInterval = strategyManager.getPreloadCheckInterval();
            long preloadDelay = strategyManager.getPreloadDelayMs();

            // 更新配置
            this.enableRewardPreload = enableReward;
            this.enableInterstitialPreload = enableInterstitial;
            this.enableFeedPreload = enableFeed;
            // For example, 8 becomes min(8, 5) = 5, and 0 or a negative value becomes 1.
            this.maxCacheCount = Math.max(1, Math.min(maxCache, 5)); // 限制在1-5之间
            // Example: a configured 10000 ms becomes 30000, and a delay of 0 below becomes 1000.
            this.checkIntervalMs = Math.max(30000L, checkInterval); // 最少30秒
            this.preloadDelayMs = Math.max(1000L, preloadDelay); // 最少1秒

            AdLog.d(TAG, "根据广告策略初始化预缓存 - " +
                    "激励视频: " + enableReward +
                    ", 插屏广告: " + enableInterstitial +
                    ", 信息流广告: " + enableFeed +
                    ", 最大缓存: " + maxCacheCount +
                    ", 检查间隔: " + checkIntervalMs + "ms" +
                    ", 延迟时间: " + preloadDelayMs + "ms" +
                    " (基于showAd和adStatus字段判断)");

            // 启动预加载
            startPreload();

        } catch (Exception e) {
            // A failing strategy read happens before any field is assigned, so the old settings
            // stay and no pass is scheduled.
            AdLog.e(TAG, "策略配置初始化失败", e);
        }
    }

    /**
     * 启动广告预加载
     * 使用GroMore官方聚合预缓存
     */
    public void startPreload() {
        // Can be called without initializeWithStrategy, in which case the defaults apply: all
        // three formats on and a 3000 ms delay. Each call schedules one more pass without
        // cancelling a pending one.
        AdLog.d(TAG, "启动广告预加载，延迟时间: " + preloadDelayMs + "ms");

        // 延迟后在后台线程执行聚合预缓存
        scheduledExecutor.schedule(() -> {
            mediationPreloadAds();
        }, preloadDelayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * 使用GroMore官方聚合预缓存
     * 根据配置中的adId进行预缓存，不需要根据位置字段判断
     */
    private void mediationPreloadAds() {
        // This catch logs failures that would otherwise stay unseen in the ScheduledFuture that
        // startPreload discards.
        try {
            // 创建预缓存请求列表
            List<MediationPreloadRequestInfo> requests = new ArrayList<>();

            // 获取广告策略管理器
            AdStrategyManager strategyManager = AdStrategyManager.get(appContext);

            // 1. 激励视频预缓存
            if (enableRewardPreload) {
                // A default slot with nothing set; the ad ids travel in the request's id list, not
                // in the slot.
                AdSlot rewardSlot = new AdSlot.Builder().build();
                List<String> rewardIds = new ArrayList<>();

                // A null list skips this format without error.
                if (strategyManager.getRewardStrategies() != null) {
                    for (AdStrategyBean.RewardAdStrategyBean strategy : strategyManager.getRewardStrategies()) {
                        // 基于adStatus字段判断，如果配置了adId就进行预缓存
                        if (strategy.getAdId() != null &&
                                strategy.isAdStatus()) {
                            // Example: strategies A (id set, on), B (id set, off) and C (no id,
                            // on) yield only A's id; duplicate ids are kept.
                            rewardIds.add(strategy.getAdId());
                        }
                    }
                }

                if (!rewardIds.isEmpty()) {
                    MediationPreloadRequestInfo rewardInfo =
                            new MediationPreloadRequestInfo(7, rewardSlot, rewardIds); // 7 = 激励视频
                    requests.add(rewardInfo);
                }
            }

            // 2. 信息流预缓存
            if (enableFeedPreload) {
                AdSlot feedSlot = new AdSlot.Builder().build();
                List<String> feedIds = new ArrayList<>();

                // Feed and interstitial ids pass the same non-null id and adStatus filter.
                if (strategyManager.getFeedStrategies() != null) {
                    for (AdStrategyBean.FeedAdStrategyBean strategy : strategyManager.getFeedStrategies()) {
                        // 基于adStatus字段判断，如果配置了adId就进行预缓存
                        if (strategy.getAdId() != null &&
                                strategy.isAdStatus()) {
                            feedIds.add(strategy.getAdId());
                        }
                    }
                }

                if (!feedIds.isEmpty()) {
                    MediationPreloadRequestInfo feedInfo =
                            new MediationPreloadRequestInfo(5, feedSlot, feedIds); // 5 = 信息流
                    requests.add(feedInfo);
                }
            }

            // 3. 插屏广告预缓存
            if (enableInterstitialPreload) {
                AdSlot interstitialSlot = new AdSlot.Builder().build();
                List<String> interstitialIds = new ArrayList<>();

                if (strategyManager.getInterstitialStrategies() != null) {
                    for (AdStrategyBean.InterstitialAdStrategyBean strategy : strategyManager.getInterstitialStrategies()) {
                        // 基于adStatus字段判断，如果配置了adId就进行预缓存
                        if (strategy.getAdId() != null &&
                                strategy.isAdStatus()) {
                            interstitialIds.add(strategy.getAdId());
                        }
                    }
                }

                if (!interstitialIds.isEmpty()) {
                    MediationPreloadRequestInfo interstitialInfo =
                            new MediationPreloadRequestInfo(8, interstitialSlot, interstitialIds); // 8 = 插屏
                    requests.add(interstitialInfo);
                }
            }

            AdLog.d(TAG, "准备启动官方聚合预缓存 - " +
                    "激励视频: " + enableRewardPreload +
                    ", 插屏广告: " + enableInterstitialPreload +
                    ", 信息流广告: " + enableFeedPreload +
                    ", 预缓存请求数: " + requests.size());

            // 执行预缓存
            if (!requests.isEmpty()) {
                try {
                    // A single call submits every format's request. Both count arguments take
                    // maxCacheCount, which is clamped to 1–5 if initializeWithStrategy ran and is
                    // 2 otherwise.
                    TTAdSdk.getMediationManager().preload(
                            null,
                            requests,
                            maxCacheCount,
                            maxCacheCount
                    );

                    AdLog.d(TAG, "官方聚合预缓存已启动，预缓存请求数: " +
                            requests.size() + ", 最大缓存数: " + maxCacheCount);

                } catch (Exception e) {
                    // A failure ends this pass; no retry is scheduled, so another startPreload
                    // call is needed.
                    AdLog.w(TAG, "预缓存调用异常: " + e.getMessage() +
                            "，可能需要Activity参数");
                }
            } else {
                // Reached when every switch is off or no enabled strategy has an adId.
                AdLog.w(TAG, "预缓存请求列表为空，跳过预缓存");
            }

        } catch (Exception e) {
            AdLog.e(TAG, "聚合预缓存异常", e);
        }
    }

    /**
     * 清理资源
     */
    public void cleanup() {
        AdLog.d(TAG, "销毁广告预加载管理器");

        try {
            // shutdown() refuses new tasks, but under ScheduledThreadPoolExecutor's default policy
            // a pass that is already scheduled still runs after its delay.
            if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
                scheduledExecutor.shutdown();
            }
        } catch (Exception e) {
            AdLog.e(TAG, "清理预加载管理器异常", e);
        }
    }
}

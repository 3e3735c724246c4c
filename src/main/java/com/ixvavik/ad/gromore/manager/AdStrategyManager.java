/*
 * Decides whether banner, feed, interstitial, reward and splash ads may be shown, and records each
 * show. It works from a strategy object parsed from the JSON string that AdSPUtils stores under
 * ad_strategy, plus per-ad counters and timestamps kept in the same store. Every can-show check
 * starts with isAdEnabled, which combines the InspectionSDK result with the strategy's show flag.
 * It then finds the entry for a location and applies the status, ad-id, display-interval and
 * daily-limit rules. The checkAndShow methods also create platform managers chosen by
 * getAdPlatform and post their loads on main-looper handlers. They keep pending tasks, live
 * interstitial managers and the current SeqRunner in shared fields so the next call can cancel
 * them first, and the daily limits only work if callers report shows through the on...Shown
 * methods.
 */
package com.ixvavik.ad.gromore.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.google.gson.Gson;
import com.ixvavik.ad.baidu.manager.BaiduInterstitialAdManager;
import com.ixvavik.ad.baidu.manager.BaiduRewardVideoAdManager;
import com.ixvavik.ad.baidu.manager.BaiduSplashAdManager;
import com.ixvavik.ad.gromore.bean.AdStrategyBaseBean;
import com.ixvavik.ad.gromore.bean.AdStrategyBean;
import com.ixvavik.ad.utils.AdLog;
import com.ixvavik.ad.utils.AdSPUtils;
import com.ixvavik.inspection.InspectionSDK;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告策略管理类 - 统一管理广告策略的加载和业务逻辑
 * <p>
 * 提供广告展示条件判断、数据获取、行为记录等能力，
 * 供各广告管理器（开屏、激励视频、插屏、横幅、信息流）调用。
 * </p>
 * <p>
 * <b>策略维度说明：</b>
 * </p>
 * <ul>
 * <li><b>条件频率：</b>基于用户行为累计次数，达到阈值后触发插屏广告</li>
 * <li><b>完成任务数：</b>仅激励视频有效，用户完成指定次数的观看行为</li>
 * <li><b>广告间隔：</b>同一广告位两次展示之间的最小时间间隔(秒)</li>
 * <li><b>日上限：</b>单个广告在一天内最多展示次数</li>
 * </ul>
 * <p>
 * <b>策略判断流程：</b>
 * </p>
 * <pre>
 * 1. 检查广告开关 → 2. 检查广告ID有效性 → 3. 检查时间间隔 → 4. 检查日上限 → 5. 允许展示 → 6. 记录展示数据
 * </pre>
 * <p>
 * <b>使用方式：</b>
 * </p>
 * <pre>
 * // 获取单例实例
 * AdStrategyManager manager = AdStrategyManager.get(context);
 *
 * // 刷新策略（策略数据写入 SharedPreferences 后调用）
 * manager.refreshStrategy();
 * </pre>
 * <p>
 * 策略数据缺失时返回安全默认值，不展示广告。
 * </p>
 *
 * @see AdStrategyBean                广告策略数据模型
 * @see InterstitialAdManager      插屏广告管理器
 * @see SplashAdManager            开屏广告管理器
 * @see com.google.gson.Gson       JSON解析工具
 */
public class AdStrategyManager {
    /** SharedPreferences 存储名称 */
    private static final String SP_NAME = "ad_strategy_stats";
    /** assets 中的广告策略文件名 */
    private static final String STRATEGY_ASSET_FILE = "ad_strategy.data";

    /** 应用 Context，用于获取 SharedPreferences */
    private final Context appContext;
    /** 主线程 Handler，用于插屏广告轮询任务调度 */
    private final Handler interstitialHandler = new Handler(Looper.getMainLooper());
    /** 待执行的插屏广告任务列表，切换页面时可取消 */
    private final List<Runnable> pendingInterstitialTasks = new ArrayList<>();
    /** 当前活跃的插屏广告管理器列表，用于清理 */
    private final List<InterstitialAdManager> activeInterstitialManagers = new ArrayList<>();
    /** 当前活跃的Baidu插屏广告管理器列表，用于清理 */
    private final List<BaiduInterstitialAdManager> baiduActiveInterstitialManagers = new ArrayList<>();

    /** 当前序列执行器，用于在间隔期间响应取消请求 */
    private SeqRunner currentSeqRunner = null;

    /** 拨测服务是否可用标志 */
    private static final boolean INSPECTION_AVAILABLE = true;

    /** 单例实例（volatile 保证内存可见性） */
    private static volatile AdStrategyManager sInstance;
    /** 当前加载的广告策略数据 */
    private AdStrategyBean strategy;

    /**
     * 校验间隔是否满足要求 - 判断距离上次展示是否超过配置的间隔时间
     * <p>
     * 未展示过时，非激励广告会记录当前时间为展示时间。如果未达到要求返回 false。
     *
     * @param base         广告策略数据
     * @param minInterval  最小展示间隔(秒)
     * @return 是否满足展示间隔要求
     */
    private boolean isIntervalOk(@NonNull AdStrategyBaseBean base, int minInterval) {
        // 检查广告间隔
        long last = getLastShowTsFor(base);
        // Uses the timestamp keyed by ad id (keyLastTsFor), so entries that share an ad id share
        // one interval window, and 0 means nothing has been stored yet. Unlike the location
        // overload, a passing check here never moves a stored timestamp. Recording a show for an
        // entry that already has a stamp is left to setLastShowTsFor.
        AdLog.i("last :"+last);
        if (last > 0) {
            // Elapsed time is truncated to whole seconds: a show 59,900 ms ago gives 59, which
            // still fails a 60-second minimum and returns false.
            long seconds = (System.currentTimeMillis() - last) / 1000L;
            AdLog.d("AdManager", "激励广告展示间隔:"+seconds);
            if (seconds < minInterval) {
                return false;
            }
        }else{
            AdLog.i("last < 0:"+last);
            // On the first check for an ad, non-reward entries are stamped with the current time,
            // so the next call measures from now. Reward entries stay at 0 and keep passing until
            // setLastShowTsFor writes a value for their ad id.
            if(!(base instanceof AdStrategyBean.RewardAdStrategyBean)){
                AdLog.i("last 111:"+last);
                setLastShowTsFor(base, System.currentTimeMillis());
            }
            AdLog.i("last 11111:"+last);
        }
        return true;
    }


    /**
     * 校验间隔是否满足要求 - 判断距离上次展示是否超过配置的间隔时间
     * <p>
     * 满足要求时会更新展示时间。如果未达到要求返回 false。
     *
     * @param location    广告位置标识
     * @param minInterval 最小展示间隔(秒)
     * @return 是否满足展示间隔要求
     */
    private boolean isIntervalOk(@NonNull String location, int minInterval) {
        // 检查广告间隔
        long last = getLastShowTs(location);
        // Checks and claims in one step: whenever the result is true, the location's timestamp is
        // set to now, so the call that passes opens a new window. With minInterval 60, a last show
        // 90 s ago is stamped now and returns true. A second call 10 s later returns false and
        // leaves the stamp alone.
        if (last > 0) {
            long seconds = (System.currentTimeMillis() - last) / 1000L;
            // The stamp is written only on the passing side of the comparison, so a rejected call
            // never pushes the window further out.
            if (seconds >= minInterval) {
                setLastShowTs(location, System.currentTimeMillis());
            }
            if (seconds < minInterval) {
                return false;
            }
        }else{
            // A location with no stored timestamp passes and is stamped now, so the interval runs
            // from this first check even if no ad is shown afterwards.
            setLastShowTs(location, System.currentTimeMillis());
        }
        return true;
    }

    /**
     * 私有构造方法 - 通过 get(Context) 获取实例
     *
     * @param context 应用 Context，内部会调用 getApplicationContext()
     */
    private AdStrategyManager(Context context) {
        // Keeps the application context rather than the caller's, because this singleton lives on
        // after any Activity passed to get. The constructor then loads the stored strategy, so the
        // first caller sees it without calling refreshStrategy.
        this.appContext = context.getApplicationContext();
        // 加载广告策略数据
        refreshStrategy();
    }

    /**
     * 添加活跃的插屏广告管理器
     * <p>
     * 用于跟踪当前正在使用的插屏广告管理器，以便在切换页面时进行清理。
     * </p>
     *
     * @param manager 插屏广告管理器实例
     */
    private synchronized void addActiveInterstitialManager(InterstitialAdManager manager) {
        // The list is read by destroyAllActiveInterstitials and trimmed by the listener callbacks;
        // adding, removing and destroying all take this object's lock.
        activeInterstitialManagers.add(manager);
    }

    /**
     * 添加活跃的百度插屏广告管理器
     *
     * @param manager 百度插屏广告管理器实例
     */
    private synchronized void addBaiduActiveInterstitialManager(BaiduInterstitialAdManager manager) {
        // Same bookkeeping as addActiveInterstitialManager, kept in a separate list because
        // BaiduInterstitialAdManager and InterstitialAdManager are unrelated types here.
        baiduActiveInterstitialManagers.add(manager);
    }


    /**
     * 添加待执行的插屏广告任务
     * <p>
     * 用于跟踪延迟任务，以便在切换页面时取消。
     * </p>
     *
     * @param task 待执行的 Runnable 任务
     */
    private synchronized void addPendingInterstitialTask(Runnable task) {
        // Only records the Runnable; posting it is up to the caller. The record is what lets
        // cancelAllPendingInterstitialTasks remove it from interstitialHandler later.
        pendingInterstitialTasks.add(task);
    }
    /**
     * Creates one BaiduSplashAdManager per strategy entry and attaches the merged listener built
     * by the splash methods. It then defers loadAndShowSplashAd by finalDelayMs on the supplied
     * handler. The posted Runnable is not added to pendingInterstitialTasks, so the interstitial
     * cancel sweep does not reach it.
     */
    private void baiduSplashAd(Activity activity,FrameLayout container,String adId,String location,Handler mainHandler,long finalDelayMs,SplashAdManager.SplashListener finalListener,SplashAdManager.SplashListener listener) {
        final BaiduSplashAdManager manager = new BaiduSplashAdManager();
        manager.setSplashListener(finalListener);
        mainHandler.postDelayed(() -> {
            manager.loadAndShowSplashAd(activity, adId, location, container);
        }, finalDelayMs);
    }


    /**
     * 取消所有待执行的插屏广告任务
     * <p>
     * 用于在切换页面时清除未执行的轮询任务，防止广告展示到错误的页面。
     * </p>
     */
    private synchronized void cancelAllPendingInterstitialTasks() {
        // Removes each tracked Runnable from interstitialHandler before forgetting it, so delayed
        // loads queued for a page that has been left do not run. A task that has already run is no
        // longer queued, and removeCallbacks simply finds nothing.
        for (Runnable task : pendingInterstitialTasks) {
            interstitialHandler.removeCallbacks(task);
        }
        pendingInterstitialTasks.clear();
    }

    /**
     * 清空待执行任务列表（不取消任务）
     * <p>
     * 用于在广告关闭或失败后清空任务列表。
     * </p>
     */
    private synchronized void clearPendingInterstitialTasks() {
        // Unlike cancelAllPendingInterstitialTasks, this leaves the handler queue untouched.
        // Callers use it after an ad closes or fails, or when a sequence ends, when the load task
        // for that ad has already fired.
        pendingInterstitialTasks.clear();
    }

    /**
     * 销毁所有活跃的插屏广告
     * <p>
     * 用于在切换页面时取消序列任务并清理未关闭的广告。
     * </p>
     */
    private synchronized void destroyAllActiveInterstitials() {
        // The SeqRunner is canceled before its managers are destroyed. Any close or error callback
        // that arrives afterwards returns early in the runner instead of moving to the next ad id.
        if(currentSeqRunner!=null){
            currentSeqRunner.cancel();
            currentSeqRunner = null;
        }

        // Each destroy is wrapped separately, so an exception from one manager does not leave the
        // rest alive. The list is cleared afterwards either way.
        for (InterstitialAdManager manager : activeInterstitialManagers) {
            try {
                manager.destoryAd();
            } catch (Exception e) {
                AdLog.e("AdStrategyManager", "销毁插屏广告失败: " + e.getMessage());
            }
        }
        activeInterstitialManagers.clear();

        for (BaiduInterstitialAdManager manager : baiduActiveInterstitialManagers) {
            try {
                manager.destoryAd();
            } catch (Exception e) {
                AdLog.e("AdStrategyManager", "销毁插屏广告失败: " + e.getMessage());
            }
        }
        baiduActiveInterstitialManagers.clear();
    }

    /**
     * 检查是否超过广告日上限
     *
     * @param base 广告策略数据
     * @return true 表示超过日上限，不应展示该广告
     */
    private boolean exceedDailyLimit(@NonNull AdStrategyBaseBean base) {
        // A limit of 0 or less means unlimited. Otherwise today's count under keyFor's key is
        // compared with the limit: with dailyLimit 3, three shows recorded today gives 3 >= 3 and
        // rejects the fourth, while two recorded shows pass.
        int limit = base.getDailyLimit();
        if (limit <= 0) return false; // 无限制
        int count = getTodayCount(keyFor(base));
        AdLog.d("AdManager", "广告展示日上限:"+limit+';'+"已展示:"+count);
        return count >= limit;
    }

    /**
     * 获取单例实例
     * <p>
     * 使用双重校验锁（Double-Check Locking）实现。
     * </p>
     *
     * @param context 应用 Context
     * @return AdStrategyManager 单例实例
     */
    public static AdStrategyManager get(@NonNull Context context) {
        // Double-checked locking: the unsynchronized read keeps later calls lock-free, and the
        // volatile field makes the fully built instance visible to other threads. Only the first
        // caller's context is used; later context arguments are ignored.
        if (sInstance == null) {
            synchronized (AdStrategyManager.class) {
                if (sInstance == null) {
                    sInstance = new AdStrategyManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取条件频率计数 - 读取指定广告位的触发次数统计
     *
     * @param location 广告位置标识
     * @return 当前累计触发次数
     */
    private int getBehaviorCount(@NonNull String location) {
        // Returns 0 for a location with no stored count. The cast expects the Integer that
        // setBehaviorCount writes.
        return (int) AdSPUtils.get(appContext, keyBehavior(location), 0);
    }

    /**
     * 获取最后一次展示时间戳 - 读取指定广告位的上次展示时间
     *
     * @param location 广告位置标识
     * @return 上次展示时间戳(毫秒)，未展示过返回0
     */
    private long getLastShowTs(@NonNull String location) {
        // The 0L default is the "never shown" value that the interval checks test with last > 0.
        return (long) AdSPUtils.get(appContext, keyLastTs(location), 0L);
    }

    /**
     * 获取最后一次展示时间戳
     *
     * @param base 广告策略数据
     * @return 上次展示时间戳(毫秒)，未展示过返回0
     */
    private long getLastShowTsFor(@NonNull AdStrategyBaseBean base) {
        // Keyed by ad id rather than by location, so this value is independent of getLastShowTs
        // for the same entry.
        return (long) AdSPUtils.get(appContext, keyLastTsFor(base), 0L);
    }

    /**
     * 获取任务完成计数 - 读取完成任务数量
     *
     * @param taskKey 任务标识
     * @return 任务完成次数
     */
    private int getTaskCount(@NonNull String taskKey) {
        // Appends _count to the given key. getRewardCompletedCount, which passes
        // reward_completed_<location>, therefore reads reward_completed_<location>_count. That
        // counter is written by increaseRewardCompletedCount and zeroed by
        // resetRewardCompletedCount.
        String key = taskKey + "_count";
        return (int) AdSPUtils.get(appContext, key, 0);
    }

    /**
     * 获取今日展示次数
     *
     * @param adId 广告计数键
     * @return 今日已展示次数，如果日期不匹配则返回0
     */
    private int getTodayCount(@NonNull String adId) {
        // The counter key carries today's yyyyMMdd suffix, and a separate _date key records the
        // last day written. If that stored day is not today, the result is 0 without reading the
        // counter. For key limit_123, the counter lives at limit_123_count followed by today's
        // date string.
        String today = today();
        String dateKey = adId + "_date";
        String countKey = adId + "_count" + today;
        String lastDate = (String) AdSPUtils.get(appContext, dateKey, "");
        if (!today.equals(lastDate)) return 0;
        return (int) AdSPUtils.get(appContext, countKey, 0);
    }
    /**
     * Same shape as baiduSplashAd but with SplashAdManager: a fresh manager per entry, the merged
     * listener attached before loading, and the load posted after finalDelayMs on the supplied
     * main-looper handler.
     */
    private void gromoreSplashAd(Activity activity,FrameLayout container,String adId,String location,Handler mainHandler,long finalDelayMs,SplashAdManager.SplashListener finalListener,SplashAdManager.SplashListener listener) {
        final SplashAdManager manager = new SplashAdManager();
        manager.setSplashListener(finalListener);
        mainHandler.postDelayed(() -> {
            manager.loadAndShowSplashAd(activity, adId, location, container);
        }, finalDelayMs);
    }


    /**
     * 处理百度插屏广告的加载和展示
     * <p>
     * 封装插屏广告的创建、监听器设置和延迟加载逻辑，支持单个广告ID的处理。
     * </p>
     *
     * @param activity 当前Activity实例
     * @param adId     广告ID（单个）
     * @param location 广告位置标识
     * @param delayMs  广告展示延迟时间（毫秒）
     * @param listener 广告事件监听器
     */
    private void handleBaiduInterstitialAd(Activity activity, @NonNull String adId, String location, long delayMs, @Nullable InterstitialAdManager.InterstitialAdListener listener) {
        // 创建新的插屏广告实例
        BaiduInterstitialAdManager manager = new BaiduInterstitialAdManager();
        // 添加到活跃管理器列表，用于页面切换时清理
        addBaiduActiveInterstitialManager(manager);

        // 设置监听器，负责内部策略逻辑与外部监听器的协调
        manager.setInterstitialAdListener(new BaiduInterstitialAdManager.InterstitialAdListener() {
            // Wraps the caller's listener so this class's bookkeeping runs first. On show,
            // onInterstitialShown stamps the location timestamp, zeroes the behavior count and
            // raises the daily count, and only then is onAdShow forwarded.
            @Override
            public void onAdShow() {
                onInterstitialShown(location);
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onClick() {
                // Clicks carry no bookkeeping and are forwarded only when the caller supplied a
                // listener.
                if (listener != null) listener.onClick();
            }

            // On close the manager leaves the active list, so destroyAllActiveInterstitials will
            // not touch it again. The pending list is emptied because this ad's load task has
            // already run.
            @Override
            public void onClose() {
                // 广告关闭后移除管理器
                removeBaiduActiveInterstitialManager(manager);
                // 清空待执行任务列表
                clearPendingInterstitialTasks();
                if (listener != null) listener.onClose();
            }

            // Errors get the same cleanup as a close, so a failed request does not stay in the
            // active list. The caller receives onError with the original code and message.
            @Override
            public void onError(int code, String msg) {
                // 发生错误时移除管理器
                removeBaiduActiveInterstitialManager(manager);
                // 清空待执行任务列表
                clearPendingInterstitialTasks();
                if (listener != null) listener.onError(code, msg);
            }

            // The remaining video callbacks are pass-throughs with no effect on counters or
            // timestamps.
            @Override
            public void onFullScreenVideoAdLoad() {
                if (listener != null) listener.onFullScreenVideoAdLoad();
            }

            @Override
            public void onFullScreenVideoCached() {
                if (listener != null) listener.onFullScreenVideoCached();
            }

            @Override
            public void onSkippedVideo() {
                if (listener != null) listener.onSkippedVideo();
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) listener.onVideoComplete();
            }
        });

        // 计算最终加载延迟，为0时默认1秒，否则使用配置值
        if (delayMs >= 0) {
            // 将延迟任务存入管理列表，便于后续取消
            Runnable task = () -> {
                // 加载并展示广告
                manager.loadAndShowAd(activity, adId, location);
            };
            // With interstitialDelay 3 in the strategy, checkAndShowInterAD passes 3000 and the
            // load runs three seconds later. With 0, it runs after the one-second default.
            // Tracking the task lets a page change before it fires remove it.
            addPendingInterstitialTask(task);
            interstitialHandler.postDelayed(task, delayMs > 0 ? delayMs : 1000);
        }
    }



    /**
     * 处理插屏广告的加载和展示
     * <p>
     * 封装插屏广告的创建、监听器设置和延迟加载逻辑，支持单个广告ID的处理。
     * </p>
     *
     * @param activity 当前Activity实例
     * @param adId     广告ID（单个）
     * @param location 广告位置标识
     * @param delayMs  广告展示延迟时间（毫秒）
     * @param listener 广告事件监听器
     */
    private void handleInterstitialAd(Activity activity, @NonNull String adId, String location, long delayMs, @Nullable InterstitialAdManager.InterstitialAdListener listener) {
        // 创建新的插屏广告实例
        InterstitialAdManager manager = new InterstitialAdManager();
        // 添加到活跃管理器列表，用于页面切换时清理
        addActiveInterstitialManager(manager);

        // 设置监听器，负责内部策略逻辑与外部监听器的协调
        manager.setInterstitialAdListener(new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdShow() {
                // InterstitialAdManager records the show itself (onInterstitialShown), so it is
                // not recorded again here.
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onClick();
            }

            // Close and error both drop the manager from activeInterstitialManagers and empty the
            // pending list before the caller is told, mirroring the Baidu wrapper.
            @Override
            public void onClose() {
                // 广告关闭后移除管理器
                removeActiveInterstitialManager(manager);
                // 清空待执行任务列表
                clearPendingInterstitialTasks();
                if (listener != null) listener.onClose();
            }

            @Override
            public void onError(int code, String msg) {
                // 发生错误时移除管理器
                removeActiveInterstitialManager(manager);
                // 清空待执行任务列表
                clearPendingInterstitialTasks();
                if (listener != null) listener.onError(code, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad() {
                if (listener != null) listener.onFullScreenVideoAdLoad();
            }

            @Override
            public void onFullScreenVideoCached() {
                if (listener != null) listener.onFullScreenVideoCached();
            }

            @Override
            public void onSkippedVideo() {
                if (listener != null) listener.onSkippedVideo();
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) listener.onVideoComplete();
            }
        });

        // 计算最终加载延迟，为0时默认1秒，否则使用配置值
        if (delayMs >= 0) {
            // 将延迟任务存入管理列表，便于后续取消
            Runnable task = () -> {
                // 加载并展示广告
                manager.loadAndShowAd(activity, adId, location);
            };
            // Posted on interstitialHandler, the main-looper handler that SeqRunner also uses, so
            // one cancelAllPendingInterstitialTasks call covers both paths.
            addPendingInterstitialTask(task);
            interstitialHandler.postDelayed(task, delayMs > 0 ? delayMs : 1000);
        }
    }

    /**
     * 增加日计数 - 广告展示后累加日计数
     *
     * @param base 广告策略数据
     */
    private void increaseDailyCount(@NonNull AdStrategyBaseBean base) {
        // Uses the same keys as getTodayCount. On the first show of a new day the stored date
        // differs, so the count restarts at 0 before the increment: after five shows yesterday,
        // the first show today writes 1 and today's date. Earlier days' counters stay in storage
        // under their own dated keys.
        String adId = keyFor(base);
        String today = today();
        String dateKey = adId + "_date";
        String countKey = adId + "_count" + today;

        // 检查日期是否变化，如变化则重置计数
        String lastDate = (String) AdSPUtils.get(appContext, dateKey, "");
        int newCount = (int) AdSPUtils.get(appContext, countKey, 0);

        if (!today.equals(lastDate)) newCount = 0;
        AdSPUtils.put(appContext, dateKey, today);
        AdSPUtils.put(appContext, countKey, newCount + 1);
    }

    /**
     * 增加任务计数（用于激励视频任务完成）
     *
     * @param base 广告策略数据
     */
    private void increaseTaskCount(@NonNull AdStrategyBaseBean base) {
        // Writes limit_<adId>_count, a key with no date suffix. This tally therefore runs across
        // days and is separate from both the dated daily counter and the
        // reward_completed_<location>_count value read by getRewardCompletedCount.
        String key = keyFor(base) + "_count";
        int current = (int) AdSPUtils.get(appContext, key, 0);
        AdSPUtils.put(appContext, key, current + 1);
    }

    /**
     * 检查拨测是否拦截
     * <p>
     * 如果拨测服务可用且检测到非正常用户，拦截广告展示。
     * </p>
     *
     * @return true 表示拨测拦截，不应展示广告
     */
    public static boolean isInspectionBlocked() {
        // Same InspectionSDK test that opens isAdEnabled, exposed statically so callers can use it
        // without the singleton or a loaded strategy.
        if (INSPECTION_AVAILABLE && !InspectionSDK.isNormalUser()) {
            AdLog.d("ADConstant", "拨测检测拦截广告展示");
            return true;
        }
        return false;
    }

    /**
     * 频率计数存储键
     *
     * @param location 广告位置标识
     * @return 对应的SP存储键
     */
    private String keyBehavior(@NonNull String location) {
        // Location-keyed with the itf_ prefix; onInterstitialBehavior raises this counter and
        // onInterstitialShown clears it.
        return "itf_" + location + "_behavior";
    }

    /**
     * 生成广告日上限存储键
     *
     * @param base 广告策略数据
     * @return 对应的SP存储键
     */
    private String keyFor(@NonNull AdStrategyBaseBean base) {
        // Empty or null ad ids all collapse to limit_unknown and share one daily counter. Entries
        // of different ad types with the same id also share one counter.
        String id = base.getAdId();
        return "limit_" + (TextUtils.isEmpty(id) ? "unknown" : id);
    }

    /**
     * 奖励完成数量键
     *
     * @param location 广告位置
     * @return 对应的SP存储键
     */
    private String keyForRewardCompletion(@NonNull String location) {
        // Keyed per location, unlike the ad-id keys, so two reward locations using one ad id keep
        // separate completion counts.
        return "reward_completed_" + location;
    }

    /**
     * 最后展示时间戳存储键
     *
     * @param location 广告位置标识
     * @return 对应的SP存储键
     */
    private String keyLastTs(@NonNull String location) {
        // Location-keyed timestamp used by the location overload of isIntervalOk, canShowFeed,
        // onFeedShown and onInterstitialShown. It is stored apart from the ad-id key of
        // keyLastTsFor.
        return "itf_" + location + "_last_ts";
    }

    /**
     * 最后展示时间戳存储键（按广告ID）
     *
     * @param base 广告策略数据
     * @return 对应的SP存储键
     */
    private String keyLastTsFor(@NonNull AdStrategyBaseBean base) {
        // Empty ids map to last_ts_unknown, the same collapse that keyFor applies.
        String id = base.getAdId();
        return "last_ts_" + (TextUtils.isEmpty(id) ? "unknown" : id);
    }

    /**
     * 从 assets 加载广告策略数据
     */
    private void loadStrategyFromAssets() {
        // Lines are joined without their line breaks, which JSON parsing tolerates because breaks
        // are only whitespace between tokens. Any failure, from a missing asset to malformed JSON,
        // leaves strategy null, which makes isAdEnabled return false.
        try (InputStream inputStream = appContext.getAssets().open(STRATEGY_ASSET_FILE);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            StringBuilder stringBuilder = new StringBuilder();
            String content;
            while ((content = reader.readLine()) != null) {
                stringBuilder.append(content);
            }
            // 使用 Gson 将 JSON 字符串解析为对象
            strategy = new Gson().fromJson(stringBuilder.toString(), AdStrategyBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            strategy = null;
        }
    }

    /**
     * 移除活跃的插屏广告管理器
     *
     * @param manager 插屏广告管理器实例
     */
    private synchronized void removeActiveInterstitialManager(InterstitialAdManager manager) {
        // A manager already cleared by destroyAllActiveInterstitials is not found, and the call
        // then does nothing.
        activeInterstitialManagers.remove(manager);
    }

    /**
     * 移除活跃的百度插屏广告管理器
     *
     * @param manager 百度插屏广告管理器实例
     */
    private synchronized void removeBaiduActiveInterstitialManager(BaiduInterstitialAdManager manager) {
        baiduActiveInterstitialManagers.remove(manager);
    }

    /**
     * 保存条件频率计数
     *
     * @param location 广告位置标识
     * @param count    新的累计触发次数
     */
    private void setBehaviorCount(@NonNull String location, int count) {
        // Negative counts are stored as 0, so the stored behavior count never goes below zero.
        AdSPUtils.put(appContext, keyBehavior(location), Math.max(0, count));
    }

    /**
     * 设置最后展示时间
     *
     * @param location 广告位置标识
     * @param ts       展示时间戳(毫秒)
     */
    private void setLastShowTs(@NonNull String location, long ts) {
        // Any writer here restarts that location's interval window for every location-keyed check.
        AdSPUtils.put(appContext, keyLastTs(location), ts);
    }

    /**
     * 设置最后展示时间戳（按广告ID）
     *
     * @param base 广告策略数据
     * @param ts   展示时间戳(毫秒)
     */
    public void setLastShowTsFor(@NonNull AdStrategyBaseBean base, long ts) {
        // Public so reward callers can record a show. isIntervalOk does not stamp a reward entry
        // on its first check, and canShowReward reads this ad-id key.
        AdSPUtils.put(appContext, keyLastTsFor(base), ts);
    }

    /**
     * 获取当前日期字符串
     *
     * @return 格式为 yyyyMMdd 的日期字符串
     */
    private String today() {
        // Formats in the device's default time zone, so daily counters roll over at local
        // midnight. A new SimpleDateFormat per call avoids sharing an instance of that
        // non-thread-safe class.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 【Banner】判断是否可展示横幅广告。
     * <p>校验开关、广告ID、展示间隔和日上限.</p>
     *
     * @param location 广告位置标识
     * @return 是否可以展示横幅广告
     */
    public boolean canShowBanner(@NonNull String location) {
        // 拨测检测
        if (!isAdEnabled()) return false;

        // 跨广告平台, 因此没有在这里进行广告平台限制校验, 上游需要根据广告配置另处理

        AdStrategyBaseBean base = getBannerStrategy(location);
        // getBannerStrategy matched this entry with location.equals(getLocation()), so
        // base.getLocation() below is the same string as the argument.
        if (base == null) return false;

        // 条件1: 策略唯一ID
        if (TextUtils.isEmpty(base.getAdId()))
            return false; // 广告ID为空
        // 条件2: 是否启用
        if (!base.isAdStatus()) return false;
        // 条件3: 广告频率预留: 暂不使用
        base.getStrategy();
        // 条件4: 间隔（防抖）
        int interval = Math.max(0, base.getDisplayInterval());
        // The interval is tested before the daily limit, and a passing isIntervalOk already stamps
        // the location. A call later rejected by the daily limit therefore still restarts the
        // interval window. With displayInterval 0 the check is skipped and nothing is stamped.
        if (interval > 0) {
            if (!isIntervalOk(base.getLocation(), interval)) return false;
        }
        // 条件5: 日上限
        if (exceedDailyLimit(base)) return false;
        return true;
    }

    /**
     * 【Feed】判断是否可展示Feed广告。
     *
     * @param location 广告位置标识
     * @return 是否可以展示Feed广告
     */
    public boolean canShowFeed(@NonNull String location) {
        if (!isAdEnabled()) {
            AdLog.d("AdStrategy", "canShowFeed[" + location + "] 失败: 全局开关关闭");
            return false;
        }
        AdStrategyBaseBean base = getFeedStrategy(location);
        if (base == null) {
            AdLog.d("AdStrategy", "canShowFeed[" + location + "] 失败: 未找到策略配置");
            return false;
        }
        if (TextUtils.isEmpty(base.getAdId())) {
            AdLog.d("AdStrategy", "canShowFeed[" + location + "] 失败: 广告位ID为空");
            return false;
        }
        if (!base.isAdStatus()) {
            AdLog.d("AdStrategy", "canShowFeed[" + location + "] 失败: 广告开关关闭");
            return false;
        }

        // 条件3: 间隔（防抖）— 只读取 lastShowTs 判断，不更新时间戳
        int interval = Math.max(0, base.getDisplayInterval());
        if (interval > 0) {
            // Reads the stamp without writing it, unlike isIntervalOk(location), because
            // onFeedShown writes it only when an ad shows, so checking alone never resets the
            // window. With interval 30, a show 45 s ago gives elapsed 45 and passes, while one 12
            // s ago fails.
            long lastShowTs = getLastShowTs(location);
            // -1 only marks "never shown" in the log line; the ok test treats lastShowTs <= 0 as
            // passing on its own.
            long seconds = lastShowTs > 0
                    ? (System.currentTimeMillis() - lastShowTs) / 1000L : -1L;
            boolean intervalOk = (lastShowTs <= 0) || (seconds >= interval);
            AdLog.d("AdStrategy", "canShowFeed[" + location + "] 间隔检查: minInterval=" + interval + "s, lastTs=" + lastShowTs + ", elapsed=" + seconds + "s, ok=" + intervalOk);
            if (!intervalOk) {
                AdLog.d("AdStrategy", "canShowFeed[" + location + "] 失败: 展示间隔不足(" + seconds + "s < " + interval + "s)");
                return false;
            }
        }

        // 条件4: 日上限
        boolean exceeded = exceedDailyLimit(base);
        AdLog.d("AdStrategy", "canShowFeed[" + location + "] " + (exceeded ? "失败: 超过日上限" : "通过所有校验"));

        // Passing every test records nothing; the caller must call onFeedShown when the ad appears
        // for the interval and daily count to advance.
        return !exceeded;
    }


    /**
     * 【Interstitial】判断是否可展示插屏广告。
     *
     * @param location 广告位置标识
     * @return 是否可以展示插屏广告
     */
    public boolean canShowInterstitial(@NonNull String location) {
        if (!isAdEnabled()) return false;
        AdStrategyBaseBean base = getInterstitialStrategy(location);
        if (base == null) return false;
        // 条件1: 广告ID为空
        if (TextUtils.isEmpty(base.getAdId())) return false;
        // 条件2: 广告开关关闭
        if (!base.isAdStatus()) return false;
        // 条件3: 日上限
        if (exceedDailyLimit(base)) return false;
        // 条件4: 间隔（防抖）
        int interval = Math.max(0, base.getDisplayInterval());
        // Math.max has already made interval 0 or more, so isIntervalOk runs for every entry; with
        // interval 0 it passes at once but still stamps the location. The daily limit is tested
        // first, so a capped entry is rejected without moving the stamp.
        if (interval >= 0) {

            if (!isIntervalOk(location, interval)) return false;
        }
        return true;
    }

    /**
     * 【Reward】判断是否可展示激励广告。
     *
     * @param location 广告位置标识
     * @return 是否可以展示激励广告
     */
    public boolean canShowReward(@NonNull String location) {
        if (!isAdEnabled()) return false;
        AdStrategyBaseBean base = getRewardStrategy(location);
        if (base == null) return false;
        // 条件1: 广告ID为空
        if (TextUtils.isEmpty(base.getAdId())) return false;
        // 条件2: 广告开关关闭
        if (!base.isAdStatus()) return false;
        // 条件3: 间隔（防抖）
        int interval = Math.max(0, base.getDisplayInterval());
        // Uses the ad-id overload, which does not stamp reward entries, so the window exists only
        // once setLastShowTsFor has stored a time for this ad id. With interval 60, a stamp 20 s
        // old rejects; with no stamp the check passes.
        if (interval > 0) {
            if (!isIntervalOk(base, interval)) return false;
        }

        // 条件5: 安全兜底 — 已完成数达到所需数时，重置完成计数且不展示广告
        if (isRewardTaskCompleted(location)) {
            // With rewardCount 3 and three completions stored, the completion counter goes back to
            // 0 and this call returns false. The next call sees 0 completions and goes on to the
            // daily limit.
            AdLog.w("AdManager", "检测到激励计数未正常复位，执行安全重置: location=" + location);
            resetRewardCompletedCount(location);
            return false;
        }

        // 条件6: 日上限
        return !exceedDailyLimit(base);
    }

    /**
     * Checks the single entry from getSplashStrategy, not the splash lists used by the
     * checkAndShow methods. The daily limit comes before the location-keyed interval, so a capped
     * entry leaves the stamp unchanged. Status is tested before the ad id here, which only changes
     * which rejection comes first.
     */
    public boolean canShowSplash() {
        if (!isAdEnabled()) return false;
        AdStrategyBaseBean base = getSplashStrategy();
        if (base == null) return false;
        if (!base.isAdStatus()) return false;
        if (TextUtils.isEmpty(base.getAdId())) return false;
        if (exceedDailyLimit(base)) return false;
        int interval = Math.max(0, base.getDisplayInterval());
        if (interval > 0 && !isIntervalOk(base.getLocation(), interval)) return false;
        return true;
    }

    /**
     * Returns true once a load has been scheduled or a sequence started, not when an ad has shown;
     * later results reach the caller only through listener. Pending tasks and live interstitials
     * from an earlier call are torn down before any check, so even a rejected call removes ads
     * queued for the previous page.
     */
    public boolean checkAndShowInterAD(Activity mContext, @NonNull String location, @Nullable InterstitialAdManager.InterstitialAdListener listener) {
        cancelAllPendingInterstitialTasks();
        destroyAllActiveInterstitials();

        // 拨测检测
        if (!isAdEnabled()) return false;

        // API: getInterstitialStrategy(location)
        AdStrategyBean.InterstitialAdStrategyBean interstitialAdStrategyBean = getInterstitialStrategy(location);
        if (interstitialAdStrategyBean == null) return false;

        // 条件1: 广告ID为空
        String adPosId = interstitialAdStrategyBean.getAdId();
        if (TextUtils.isEmpty(adPosId)) return false;

        // 条件2: 广告开关关闭
        if (!interstitialAdStrategyBean.isAdStatus()) return false;

        // 条件3: 日上限
        if (exceedDailyLimit(interstitialAdStrategyBean)) return false;

        // 条件4: 间隔（防抖）
        int interval = Math.max(0, interstitialAdStrategyBean.getDisplayInterval());
        // Interval is 0 or more here, so the location-keyed check runs for every entry. A pass
        // stamps the location now, before the ad has loaded.
        if (interval >= 0) {
            if (!isIntervalOk(location, interval)) return false;
        }

        // 首个广告延迟
        long preloadDelayMs = Math.max(0, interstitialAdStrategyBean.getInterstitialDelay()) * 1000L;
        // 任务延迟
        long taskDelayMs = Math.max(0, interstitialAdStrategyBean.getTaskDelay()) * 1000L;

        // 解析广告ID字符串，支持多个广告ID用逗号分隔
        if(adPosId.indexOf(",") > 0){
            // A comma after the first character selects the sequence path: "a, b,,c" becomes [a,
            // b, c] after trimming and dropping blanks. A string that starts with a comma has
            // indexOf 0 and goes whole to the single-ad path. Both delays above are seconds from
            // the strategy turned into milliseconds and clamped at 0, so interstitialDelay 2 gives
            // 2000.
            String[] adPositionIdList = adPosId.split(",");
            List<String> idList = new ArrayList<>();
            for (String adPositionId : adPositionIdList) {
                if (adPositionId == null) continue;
                String adId = adPositionId.trim();
                if (!adId.isEmpty()) idList.add(adId);
            }
            // 验证解析后的广告ID列表
            if (idList.isEmpty()) return false;
            // 取消上一个序列任务
            if(currentSeqRunner != null){
                currentSeqRunner.cancel();
            }
            // The new runner becomes currentSeqRunner, so the next checkAndShowInterAD or destroy
            // call can cancel it. showNext schedules its first id after preloadDelayMs.
            currentSeqRunner = new SeqRunner(idList, mContext, location, preloadDelayMs, taskDelayMs, listener);
            currentSeqRunner.showNext();

        }else{
            // A platform value of "2" sends the single id to the Baidu handler, and any other
            // value uses InterstitialAdManager. A missing strategy never reaches this point
            // because isAdEnabled has already returned false.
            if(this.getAdPlatform().equals("2")){
                handleBaiduInterstitialAd(mContext, adPosId, location, preloadDelayMs, listener);
            }else{
                // 单个广告ID
                handleInterstitialAd(mContext, adPosId, location, preloadDelayMs, listener);
            }
        }
       return true;
    }

    /**
     * Requests every eligible splash entry at once, each in its own transparent child of
     * adContainer, and lets the first to report onShow win. A shared AtomicBoolean, a failure
     * counter and the last close type let the per-entry listeners agree on which onShow, onClose,
     * onNull or onError reaches the caller. The early exits report onNull, so a caller is told
     * even when nothing is requested.
     */
    public void checkAndShowSplash(Activity mContext, @NonNull ViewGroup adContainer, @Nullable SplashAdManager.SplashListener listener) {
        adContainer.removeAllViews();

        // 拨测检测
        if (!isAdEnabled()) {
            if(listener != null)
                listener.onNull();
            return;
        }

        // 遍历、筛选数据
        List<AdStrategyBean.SplashAdStrategyBean> splashList = getSplash2Strategy();
        if (splashList == null) {
            if (listener != null)
                listener.onNull();
            return;
        }
        List<AdStrategyBean.SplashAdStrategyBean> splashTask = new ArrayList<>();
        for (AdStrategyBean.SplashAdStrategyBean splashAdStrategyBean : splashList) {
            if (splashAdStrategyBean == null) continue;

            // 条件1: 开关关闭
            if (!splashAdStrategyBean.isAdStatus()) continue;

            // 条件2: 广告ID为空
            if (TextUtils.isEmpty(splashAdStrategyBean.getAdId())) continue;

            // 条件3: 日上限
            if (exceedDailyLimit(splashAdStrategyBean)) continue;

            // 条件4: 间隔（防抖）
            int interval = Math.max(0, splashAdStrategyBean.getDisplayInterval());
            // The location-keyed interval check stamps the entry's location when it passes. An
            // entry that is kept here but never shown still starts a new interval.
            if (interval > 0) {
                if (!isIntervalOk(splashAdStrategyBean.getLocation(), interval)) {
                    continue;
                }
            }

            // 满足展示：加入任务列表
            splashTask.add(splashAdStrategyBean);
            AdLog.d("============================splashTask.size:"+splashTask.size());
        }

        // 无任务则直接回调 onNull
        if (splashTask.isEmpty()) {
            if (listener != null)
                listener.onNull();
            return;
        }

        // 全局状态标志：用于跟踪开屏广告展示状态
        AtomicBoolean isAdShown = new AtomicBoolean(false);
        // failCount counts onNull and onError together against totalCount, the number of requested
        // entries. closeCode keeps the latest close type for the case where a final failure, not a
        // close, empties the container.
        AtomicInteger failCount = new AtomicInteger(0);
        AtomicInteger closeCode = new AtomicInteger(0);
        int totalCount = splashTask.size();

        // 遍历广告
        for (AdStrategyBean.SplashAdStrategyBean splashAdStrategyBean : splashTask) {

            // Each entry gets its own container, so removing it on close or failure leaves the
            // others in place. adContainer's child count then tells how many requests are still
            // open.
            final FrameLayout container = new FrameLayout(mContext);
            container.setBackgroundColor(Color.parseColor("#00000000")); // 透明背景
            adContainer.setBackgroundColor(Color.parseColor("#00000000")); // 透明背景
            adContainer.addView(container); // 添加到外部容器中

            SplashAdManager.SplashListener finalListener = new SplashAdManager.SplashListener() {
                @Override
                public void onShow() {
                    // CAS操作：只有第一个调用此方法时才返回true，回调onShow
                    if (isAdShown.compareAndSet(false, true)) {
                        // Only the winning entry is passed to onSplashShown, so an entry whose
                        // onShow is ignored adds nothing to its daily count.
                        AdLog.d("============================splashTask-onShow-WINNER, childCount:"+adContainer.getChildCount());

                        // 记录广告展示
                        onSplashShown(splashAdStrategyBean);

                        // 向上回调
                        if (listener != null)
                            listener.onShow();
                    } else {
                        // The ignored entry keeps its container in adContainer until it closes or
                        // fails, so it still holds back the caller's onClose.
                        AdLog.d("============================splashTask-onShow-IGNORED(已有广告展示)");
                        // 已有其他广告展示，本次回调被忽略
                    }
                }

                // Clicks from any entry are forwarded, including entries whose onShow was ignored.
                @Override
                public void onClick() {
                    // 点击可正常回调（用户可能点击多个广告）
                    if (listener != null)
                        listener.onClick();
                }

                @Override
                public void onClose(int closeType) {
                    // Only the closing entry's container is removed. onClose goes out once no
                    // child is left, so with two open entries it waits for the second one to close
                    // or fail.
                    adContainer.removeView(container);
                    closeCode.set(closeType);

                    AdLog.d("============================splashTask-onClose:" + adContainer.getChildCount());
                    // 仅当容器为空时才回调onClose
                    if (adContainer.getChildCount() == 0) {
                        if (listener != null)
                            listener.onClose(closeType);
                    }
                }

                @Override
                public void onNull() {
                    adContainer.removeView(container);
                    // 累加失败计数，仅当所有广告都失败且无广告展示时才回调
                    int current = failCount.incrementAndGet();
                    // With three entries, two errors and then a null reach 3 >= 3 with nothing
                    // shown, so the caller gets onNull; had the third been an error, it would get
                    // onError with that code. A failure after one entry has shown is never
                    // reported as a failure.
                    if (current >= totalCount && !isAdShown.get()) {
                        if (listener != null)
                            listener.onNull();
                    }
                    // Covers the winner closing first. It removes its container without emptying
                    // adContainer, so when the last open request fails afterwards, this branch
                    // sends the caller onClose with the stored close type.
                    if (isAdShown.get() && adContainer.getChildCount() == 0 && listener != null)
                        listener.onClose(closeCode.get());
                }

                @Override
                public void onError(int code, String msg) {
                    // Same handling as onNull, except that the forwarded failure keeps this
                    // entry's code and message.
                    adContainer.removeView(container);
                    AdLog.d("============================splashTask-onError:" + msg);
                    // 累加失败计数，仅当所有广告都失败且无广告展示时才回调
                    int current = failCount.incrementAndGet();
                    if (current >= totalCount && !isAdShown.get()) {
                        if (listener != null)
                            listener.onError(code, msg);
                    }
                    if (isAdShown.get() && adContainer.getChildCount() == 0 && listener != null)
                        listener.onClose(closeCode.get());
                }
            };

            // 加载延迟
            long delayMs = Math.max(0, splashAdStrategyBean.getInterstitialDelay()) * 1000L;

            // Each entry's interstitialDelay field sets its own load delay, in seconds turned into
            // milliseconds and clamped at 0, so entries can be staggered: 0 and 2 request at once
            // and after 2000 ms.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            AdLog.d("ADConstant", "splash load-> delayMs: " + delayMs);
            // The platform string comes from the one loaded strategy, so every entry in a call
            // goes to the same kind of splash manager.
            boolean isBaidu = this.getAdPlatform().equals("2");
            String adId = splashAdStrategyBean.getAdId();
            String location = splashAdStrategyBean.getLocation();
            if(isBaidu){
                baiduSplashAd(mContext, container, adId, location,mainHandler,delayMs, finalListener, listener);
            }else{
                gromoreSplashAd(mContext, container, adId, location,mainHandler,delayMs, finalListener, listener);
            }
        }
    }

    /**
     * 切后台重新回到前台时展示开屏广告。
     * <p>
     * <ul>
     *   <li>按配置过滤：开关关闭、广告ID为空、超过日上限、间隔不足的条目跳过</li>
     *   <li>只展示最先返回的那条，CAS 保证只调一次 onShow</li>
     *   <li>onClose 只在 childCount==0（所有广告都已关闭）时才触发</li>
     *   <li>onNull/onError 只在全部条目都失败且无广告展示时才通知外部</li>
     * </ul>
     *
     * @param mContext    当前 Activity
     * @param adContainer 广告容器
     * @param listener    广告事件回调
     */
    public void checkAndShowSplashForForeground(Activity mContext, @NonNull ViewGroup adContainer, @Nullable SplashAdManager.SplashListener listener) {
        // Same fan-out as checkAndShowSplash, over getSplash3Strategy and with an explicit
        // empty-list check; the two differ in how closes are reported.
        adContainer.removeAllViews();

        if (!isAdEnabled()) {
            if(listener != null)
                listener.onNull();
            return;
        }

        List<AdStrategyBean.SplashAdStrategyBean> splashList = getSplash3Strategy();
        if (splashList == null || splashList.isEmpty()) {
            if (listener != null) listener.onNull();
            return;
        }

        List<AdStrategyBean.SplashAdStrategyBean> splashTask = new ArrayList<>();
        for (AdStrategyBean.SplashAdStrategyBean splashAdStrategyBean : splashList) {
            if (splashAdStrategyBean == null) continue;
            if (!splashAdStrategyBean.isAdStatus()) continue;
            if (TextUtils.isEmpty(splashAdStrategyBean.getAdId())) continue;
            if (exceedDailyLimit(splashAdStrategyBean)) continue;

            // Same filter order as checkAndShowSplash: a capped entry is dropped before the
            // interval check can stamp its location.
            int interval = Math.max(0, splashAdStrategyBean.getDisplayInterval());
            if (interval > 0 && !isIntervalOk(splashAdStrategyBean.getLocation(), interval)) continue;

            splashTask.add(splashAdStrategyBean);
            AdLog.d("============================splash3Task.size:"+splashTask.size());
        }

        if (splashTask.isEmpty()) {
            if (listener != null) listener.onNull();
            return;
        }

        AtomicBoolean isAdShown = new AtomicBoolean(false);
        AtomicInteger failCount = new AtomicInteger(0);
        int totalCount = splashTask.size();

        for (AdStrategyBean.SplashAdStrategyBean splashAdStrategyBean : splashTask) {
            // One container per entry, as in checkAndShowSplash, so the child count tracks open
            // requests.
            final FrameLayout container = new FrameLayout(mContext);
            container.setBackgroundColor(Color.parseColor("#00000000"));
            adContainer.setBackgroundColor(Color.parseColor("#00000000"));
            adContainer.addView(container);

            SplashAdManager.SplashListener finalListener = new SplashAdManager.SplashListener() {
                @Override
                public void onShow() {
                    // The CAS lets only the first entry to show record the daily count and reach
                    // the caller.
                    if (isAdShown.compareAndSet(false, true)) {
                        onSplashShown(splashAdStrategyBean);
                        if (listener != null) listener.onShow();
                    }
                }

                @Override
                public void onClick() {
                    if (listener != null) listener.onClick();
                }

                @Override
                public void onClose(int docid) {
                    // No close type is stored in this variant, and the failure callbacks do not
                    // send onClose. The caller hears onClose only from a close that leaves
                    // adContainer empty.
                    adContainer.removeView(container);

                    // 只有当前没有广告展示时（即所有广告都已关闭）才回调
                    if (adContainer.getChildCount() == 0) {
                        if (listener != null) listener.onClose(docid);
                    }
                }

                @Override
                public void onNull() {
                    adContainer.removeView(container);

                    // Failures are counted as in checkAndShowSplash: only the failure that brings
                    // the count to the total, with no ad shown, is forwarded.
                    int current = failCount.incrementAndGet();
                    if (current >= totalCount && !isAdShown.get()) {
                        if (listener != null) listener.onNull();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    adContainer.removeView(container);

                    int current = failCount.incrementAndGet();
                    if (current >= totalCount && !isAdShown.get()) {
                        if (listener != null) listener.onError(code, msg);
                    }
                }
            };

            // Per-entry delay in milliseconds, from the entry's interstitialDelay seconds clamped
            // at 0.
            long delayMs = Math.max(0, splashAdStrategyBean.getInterstitialDelay()) * 1000L;

            Handler mainHandler = new Handler(Looper.getMainLooper());

            AdLog.d("ADConstant", "splash3 load-> delayMs: " + delayMs);
            boolean isBaidu = this.getAdPlatform().equals("2");
            String adId = splashAdStrategyBean.getAdId();
            String location = splashAdStrategyBean.getLocation();
            if(isBaidu){
                baiduSplashAd(mContext, container, adId, location, mainHandler, delayMs, finalListener, listener);
            }else{
                gromoreSplashAd(mContext, container, adId, location, mainHandler, delayMs, finalListener, listener);
            }
        }
    }

    /**
     * 获取当前广告平台
     *
     * @return 广告平台标识字符串，无策略时返回null
     */
    public String getAdPlatform() {
        // Returns the raw platform string; the show and sequence paths compare it with "2" to
        // choose the Baidu-named managers.
        return strategy == null ? null : strategy.getAdPlatform();
    }

    /**
     * 【Banner】获取横幅广告位ID
     */
    @Nullable
    public String getBannerAdId(@NonNull String location) {
        AdStrategyBaseBean bannerStrategy = getBannerStrategy(location);
        // null either when no entry matches the location or when the matched entry has no ad id.
        return bannerStrategy == null ? null : bannerStrategy.getAdId();
    }

    /**
     * 【Banner】获取刷新间隔
     *
     * @param location 广告位置标识
     * @return 刷新间隔(秒)
     */
    public int getBannerRefreshInterval(@NonNull String location) {
        AdStrategyBean.BannerAdStrategyBean bannerStrategy = getBannerStrategy(location);
        // Negative configured intervals read as 0, which startBannerAutoRefresh treats as no auto
        // refresh.
        return bannerStrategy == null ? 0 : Math.max(0, bannerStrategy.getRefreshInterval());
    }

    /**
     * 获取全部横幅广告策略列表
     *
     * @return 横幅广告策略列表
     */
    @Nullable
    public List<AdStrategyBean.BannerAdStrategyBean> getBannerStrategies() {
        // null when no strategy is loaded; otherwise the parsed list itself, which may also be
        // null if the JSON had none.
        return strategy == null ? null : strategy.getBanner();
    }

    /**
     * 【Banner】根据广告位置标识获取横幅广告策略
     *
     * @param location 广告位置标识
     * @return 横幅广告策略对象，未找到返回null
     */
    @Nullable
    public AdStrategyBean.BannerAdStrategyBean getBannerStrategy(@NonNull String location) {
        // Linear scan that returns the first entry whose location equals the argument, so a
        // repeated location only ever yields its first entry. An empty location returns null.
        if (strategy == null || strategy.getBanner() == null) return null;
        if (TextUtils.isEmpty(location)) return null;
        for (AdStrategyBean.BannerAdStrategyBean s : strategy.getBanner()) {
            if (location.equals(s.getLocation())) return s;
        }
        return null;
    }

    /**
     * 获取条件ID
     *
     * @return 条件ID
     */
    @Nullable
    public int getCondId() {
        // Returns 0 both when no strategy is loaded and when the strategy holds 0.
        return strategy == null ? 0 : strategy.getCondId();
    }

    /**
     * 【Feed】获取广告数量
     *
     * @param location 广告位置标识
     * @return 广告数量
     */
    public int getFeedAdCount(@NonNull String location) {
        AdStrategyBean.FeedAdStrategyBean feedStrategy = getFeedStrategy(location);
        // Negative counts from the strategy are clamped to 0; the first-index and interval getters
        // below clamp the same way.
        return feedStrategy == null ? 0 : Math.max(0, feedStrategy.getAdCount());
    }

    /**
     * 【Feed】获取信息流广告位ID
     */
    @Nullable
    public String getFeedAdId(@NonNull String location) {
        AdStrategyBaseBean feedStrategy = getFeedStrategy(location);
        return feedStrategy == null ? null : feedStrategy.getAdId();
    }

    /**
     * 【Feed】获取首次展示位置
     *
     * @param location 广告位置标识
     * @return 首次展示索引
     */
    public int getFeedFirstIndex(@NonNull String location) {
        AdStrategyBean.FeedAdStrategyBean feedStrategy = getFeedStrategy(location);
        return feedStrategy == null ? 0 : Math.max(0, feedStrategy.getFirstIndex());
    }

    /**
     * 【Feed】获取广告间隔
     *
     * @param location 广告位置标识
     * @return 广告间隔
     */
    public int getFeedInterval(@NonNull String location) {
        AdStrategyBean.FeedAdStrategyBean feedStrategy = getFeedStrategy(location);
        // Reads the entry's getAdIinterval field, which is a different field from the display
        // interval used by canShowFeed.
        return feedStrategy == null ? 0 : Math.max(0, feedStrategy.getAdIinterval());
    }

    /**
     * 获取全部信息流广告策略列表
     *
     * @return 信息流广告策略列表
     */
    @Nullable
    public List<AdStrategyBean.FeedAdStrategyBean> getFeedStrategies() {
        return strategy == null ? null : strategy.getFeed();
    }

    /**
     * 【Feed】根据广告位置标识获取信息流广告策略
     *
     * @param location 广告位置标识
     * @return 信息流广告策略对象，未找到返回null
     */
    @Nullable
    public AdStrategyBean.FeedAdStrategyBean getFeedStrategy(@NonNull String location) {
        // Same first-match scan as getBannerStrategy, over the feed list.
        if (strategy == null || strategy.getFeed() == null) return null;
        if (TextUtils.isEmpty(location)) return null;
        for (AdStrategyBean.FeedAdStrategyBean s : strategy.getFeed()) {
            if (location.equals(s.getLocation())) return s;
        }
        return null;
    }

    /**
     * 获取 freeYkqNum 配置
     *
     * @return 配置值，无策略时返回0
     */
    @Nullable
    public int getFreeYkqNum() {
        // Returns 0 when no strategy is loaded.
        return strategy == null ? 0 : strategy.getFreeYkqNum();
    }

    /**
     * 获取GroMore应用ID
     *
     * @return GroMore应用ID
     */
    @Nullable
    public String getGroMoreAppId() {
        // null until a strategy is loaded.
        return strategy == null ? null : strategy.getAd_appid();
    }

    /**
     * 【Interstitial】获取插屏广告位ID
     */
    @Nullable
    public String getInterstitialAdId(@NonNull String location) {
        AdStrategyBaseBean interstitialStrategy = getInterstitialStrategy(location);
        return interstitialStrategy == null ? null : interstitialStrategy.getAdId();
    }

    /**
     * 【Interstitial】获取展示延迟
     */
    public int getInterstitialDelay(@NonNull String location) {
        AdStrategyBean.InterstitialAdStrategyBean interstitialStrategy = getInterstitialStrategy(location);
        // In seconds; tryScheduleInterstitial passes it to DelayedShowHandle, which multiplies by
        // 1000.
        return interstitialStrategy == null ? 0 : Math.max(0, interstitialStrategy.getInterstitialDelay());
    }

    /**
     * 【Interstitial】获取展示间隔
     */
    public int getInterstitialDisplayInterval(@NonNull String location) {
        AdStrategyBaseBean interstitialStrategy = getInterstitialStrategy(location);
        return interstitialStrategy == null ? 0 : Math.max(0, interstitialStrategy.getDisplayInterval());
    }

    /**
     * 【Interstitial】获取插屏频控阈值
     */
    public int getInterstitialFrequency(@NonNull String location) {
        AdStrategyBean.InterstitialAdStrategyBean interstitialStrategy = getInterstitialStrategy(location);
        // The behavior-count threshold used by onInterstitialBehavior; 0 there means no trigger.
        return interstitialStrategy == null ? 0 : Math.max(0, interstitialStrategy.getInterstitialFrequency());
    }

    /**
     * 获取全部插屏广告策略列表
     *
     * @return 插屏广告策略列表
     */
    @Nullable
    public List<AdStrategyBean.InterstitialAdStrategyBean> getInterstitialStrategies() {
        return strategy == null ? null : strategy.getInterstitial();
    }

    /**
     * 【Interstitial】根据广告位置标识获取插屏广告策略
     *
     * @param location 广告位置标识
     * @return 插屏广告策略对象，未找到返回null
     */
    @Nullable
    public AdStrategyBean.InterstitialAdStrategyBean getInterstitialStrategy(@NonNull String location) {
        // Same first-match scan as getBannerStrategy, over the interstitial list.
        if (strategy == null || strategy.getInterstitial() == null) return null;
        if (TextUtils.isEmpty(location)) return null;
        for (AdStrategyBean.InterstitialAdStrategyBean s : strategy.getInterstitial()) {
            if (location.equals(s.getLocation())) return s;
        }
        return null;
    }

    /**
     * 【预加载】获取预加载检查间隔(ms)
     *
     * @return 预加载检查间隔毫秒数
     */
    public long getPreloadCheckInterval() {
        // This and the two preload getters below return fixed values and do not read the strategy.
        return 120_000; // 2分钟
    }

    /**
     * 【预加载】获取预加载延迟(ms)
     *
     * @return 预加载延迟毫秒数
     */
    public long getPreloadDelayMs() {
        return 3_000; // 3秒
    }

    /**
     * 【预加载】获取最大预加载缓存数量
     *
     * @return 最大预加载缓存数量
     */
    public int getPreloadMaxCacheCount() {
        return 2;
    }

    /**
     * 获取剩余观看次数（目标次数 - 已完成次数）
     *
     * @param location 广告位置
     * @return 剩余需要观看的次数，最小0
     */
    public int getRemainingRewardCount(@NonNull String location) {
        // With rewardCount 3 and 1 completion the result is 2. More completions than the target
        // give 0 rather than a negative number.
        int target = getRewardCount(location);
        int completed = getRewardCompletedCount(location);
        return Math.max(0, target - completed);
    }

    /**
     * 【Reward】获取激励广告位ID
     */
    @Nullable
    public String getRewardAdId(@NonNull String location) {
        AdStrategyBaseBean rewardStrategy = getRewardStrategy(location);
        return rewardStrategy == null ? null : rewardStrategy.getAdId();
    }

    /**
     * 获取激励广告完成次数
     *
     * @param location 广告位置
     * @return 当前完成次数
     */
    public int getRewardCompletedCount(@NonNull String location) {
        String taskKey = keyForRewardCompletion(location);
        // Reads reward_completed_<location>_count through getTaskCount. That counter is zeroed on
        // a new day only when increaseRewardCompletedCount next runs, not when it is read.
        return getTaskCount(taskKey);
    }

    /**
     * 【Reward】获取目标次数
     *
     * @param location 广告位置
     * @return 目标次数，最小1次
     */
    public int getRewardCount(@NonNull String location) {
        AdStrategyBean.RewardAdStrategyBean rewardStrategy = getRewardStrategy(location);
        // A missing entry and a configured 0 both become 1, so isRewardTaskCompleted needs at
        // least one completion.
        int completesNeeded = rewardStrategy == null ? 0 : rewardStrategy.getRewardCount();
        return Math.max(1, completesNeeded);
    }

    /**
     * 获取玩法引导页面配置
     *
     * @return 是否开启引导页
     */
    @Nullable
    public boolean getRewardGuide() {
        // True only for the exact value 1; a missing strategy reads as false, as does the skip
        // flag below.
        return strategy != null && strategy.getPlayReward() == 1;
    }

    /**
     * 获取进入玩法跳过引导页配置
     *
     * @return 是否跳过引导页
     */
    @Nullable
    public boolean getRewardGuideSkip() {
        return strategy != null && strategy.getPlayRewardSkip() == 1;
    }

    /**
     * 【Reward】获取跳过资格配置
     *
     * @param location 广告位置
     * @return 广告可用且策略允许跳过时返回 true
     */
    public boolean getRewardSkipEligible(@NonNull String location) {
        // Applies the global switch, ad id and status tests of canShowReward, but not its
        // interval, completion or daily-limit tests, before returning the entry's skip flag.
        if (!isAdEnabled()) return false;
        AdStrategyBean.RewardAdStrategyBean rewardStrategy = getRewardStrategy(location);
        if (rewardStrategy == null) return false;
        // 条件1: 广告ID为空
        if (TextUtils.isEmpty(rewardStrategy.getAdId())) return false;
        // 条件2: 广告开关关闭
        if (!rewardStrategy.isAdStatus()) return false;
        return rewardStrategy.isSkipEligible();
    }

    /**
     * 获取全部激励广告策略列表
     *
     * @return 激励广告策略列表
     */
    @Nullable
    public List<AdStrategyBean.RewardAdStrategyBean> getRewardStrategies() {
        return strategy == null ? null : strategy.getReward();
    }

    /**
     * 【Reward】根据广告位置标识获取激励广告策略
     *
     * @param location 广告位置标识
     * @return 激励广告策略对象，未找到返回null
     */
    @Nullable
    public AdStrategyBean.RewardAdStrategyBean getRewardStrategy(@NonNull String location) {
        if (strategy == null || strategy.getReward() == null) return null;
        if (TextUtils.isEmpty(location)) return null;
        // Same first-match scan as getBannerStrategy, over the reward list.
        for (AdStrategyBean.RewardAdStrategyBean s : strategy.getReward()) {
            if (location.equals(s.getLocation())) return s;
        }
        return null;
    }

    /**
     * 【Splash】获取所有2开屏广告策略列表
     *
     * @return 所有开屏广告策略列表
     */
    @Nullable
    public List<AdStrategyBean.SplashAdStrategyBean> getSplash2Strategy() {
        // Source list for checkAndShowSplash; getSplash3Strategy feeds
        // checkAndShowSplashForForeground.
        return strategy == null ? null : strategy.getSplash2();
    }

    /**
     * 【Splash】获取所有3开屏广告策略列表(切后台)
     *
     * @return 所有开屏广告策略列表
     */
    @Nullable
    public List<AdStrategyBean.SplashAdStrategyBean> getSplash3Strategy() {
        return strategy == null ? null : strategy.getSplash3();
    }

    /**
     * 【Splash】获取开屏广告位ID
     */
    @Nullable
    public String getSplashAdId() {
        AdStrategyBaseBean splashStrategy = getSplashStrategy();
        return splashStrategy == null ? null : splashStrategy.getAdId();
    }

    /**
     * 【Splash】获取开屏广告策略
     *
     * @return 开屏广告策略对象，未配置返回null
     */
    @Nullable
    public AdStrategyBean.SplashAdStrategyBean getSplashStrategy() {
        // The single splash entry used by canShowSplash and getSplashAdId, separate from the two
        // splash lists.
        return strategy == null ? null : strategy.getSplash();
    }

    /**
     * 增加完成任务数量（用于激励视频任务完成计数）
     *
     * @param location 广告位置
     */
    public void increaseRewardCompletedCount(@NonNull String location) {
        // 增加完成次数
        String key = keyForRewardCompletion(location);
        // Keeps two counters under reward_completed_<location>. The _count total, read by
        // isRewardTaskCompleted, is reset to 0 when the stored _date is not today. The other is a
        // _count plus yyyyMMdd tally for the day. Two completions yesterday and one today leave
        // _count at 1.
        String today = today();
        String dateKey = key + "_date";
        String countKey = key + "_count";

        // 检查日期是否变化，如变化则重置计数
        String lastDate = (String) AdSPUtils.get(appContext, dateKey, "");
        int count = (int) AdSPUtils.get(appContext, countKey, 0);

        if (!today.equals(lastDate)) count = 0;
        AdSPUtils.put(appContext, dateKey, today);
        AdSPUtils.put(appContext, countKey, count + 1);

        // 同时更新每日计数
        String dailyCountKey = key + "_count" + today;
        // The dated key needs no date check because its name changes each day.
        // resetRewardCompletedCount leaves it untouched.
        int dailyCount = (int) AdSPUtils.get(appContext, dailyCountKey, 0);
        AdSPUtils.put(appContext, dailyCountKey, dailyCount + 1);
    }

    /**
     * 判断广告展示开关是否开启
     *
     * @return 是否开启
     */
    public boolean isAdEnabled() {
        // 拨测检测
        if (INSPECTION_AVAILABLE && !InspectionSDK.isNormalUser()) {
            AdLog.d("ADConstant", "拨测检测拦截广告展示");
            return false;
        }
        // Inspection is tested first, so a blocked device gets false even with a loaded strategy.
        // After that, a missing strategy and a false show flag each disable every check that calls
        // this method.
        boolean enabled = strategy != null && strategy.isShowAd();
        if (!enabled) {
            AdLog.d("ADConstant", "广告策略未开启: strategy=" + (strategy != null) + ", isShowAd=" + (strategy != null ? strategy.isShowAd() : "N/A"));
        }
        return enabled;
    }

    /**
     * 检查信息流广告是否可以预加载
     *
     * @return true 表示可以预加载信息流广告
     */
    public boolean isFeedPreloadEnabled() {
        // True as soon as any feed entry has its status on; ad ids, intervals and limits are not
        // checked.
        if (!isPreloadEnabled()) return false;
        List<AdStrategyBean.FeedAdStrategyBean> feedStrategies = getFeedStrategies();
        if (feedStrategies != null) {
            for (AdStrategyBean.FeedAdStrategyBean feedStrategy : feedStrategies) {
                if (feedStrategy != null && feedStrategy.isAdStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查插屏广告是否可以预加载
     *
     * @return true 表示可以预加载插屏广告
     */
    public boolean isInterstitialPreloadEnabled() {
        // Same rule as isFeedPreloadEnabled, over the interstitial entries.
        if (!isPreloadEnabled()) return false;
        List<AdStrategyBean.InterstitialAdStrategyBean> interstitialStrategies = getInterstitialStrategies();
        if (interstitialStrategies != null) {
            for (AdStrategyBean.InterstitialAdStrategyBean interstitialStrategy : interstitialStrategies) {
                if (interstitialStrategy != null && interstitialStrategy.isAdStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 【预加载】判断广告预加载功能是否开启
     *
     * @return true 表示广告功能开启时允许预加载
     */
    public boolean isPreloadEnabled() {
        // Preloading is gated only by the global switch of isAdEnabled.
        return isAdEnabled();
    }

    /**
     * 判断激励完成任务是否已完成 - 判断完成次数是否已达到目标次数
     *
     * @param location 广告位置
     * @return true 表示完成次数已达到所需次数
     */
    public boolean isRewardTaskCompleted(@NonNull String location) {
        int target = getRewardCount(location); // 目标次数
        int completed = getRewardCompletedCount(location); // 实际完成数量

        AdLog.i("reward count:"+target+"  reward complete: "+completed);

        // Target 2 with 2 completions returns true, and canShowReward then resets the completion
        // count.
        return completed >= target;
    }

    /**
     * 检查激励视频广告是否可以预加载
     *
     * @return true 表示可以预加载激励视频广告
     */
    public boolean isRewardVideoPreloadEnabled() {
        // Same rule as isFeedPreloadEnabled, over the reward entries.
        if (!isPreloadEnabled()) return false;
        List<AdStrategyBean.RewardAdStrategyBean> rewardStrategies = getRewardStrategies();
        if (rewardStrategies != null) {
            for (AdStrategyBean.RewardAdStrategyBean rewardStrategy : rewardStrategies) {
                if (rewardStrategy != null && rewardStrategy.isAdStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 横幅广告展示后记录 - 累加日计数（用于日上限控制）
     *
     * @param location 广告位置标识
     */
    public void onBannerShown(@NonNull String location) {
        // Only the daily count moves here; the banner's location timestamp is written by the
        // interval check inside canShowBanner.
        AdStrategyBean.BannerAdStrategyBean bannerStrategy = getBannerStrategy(location);
        if (bannerStrategy == null) return;
        increaseDailyCount(bannerStrategy);
    }

    /**
     * 广告展示后记录 - 更新 lastShowTs 并累加日计数
     * <p>信息流广告展示后调用，用于记录展示时间戳以支持间隔校验。</p>
     *
     * @param location 广告位置标识
     */
    public void onFeedShown(@NonNull String location) {
        AdStrategyBean.FeedAdStrategyBean feedStrategy = getFeedStrategy(location);
        if (feedStrategy == null) return;
        // 记录最后展示时间戳（用于展示间隔控制）
        setLastShowTs(location, System.currentTimeMillis());
        // Feed timestamps are written only here, which pairs with the read-only interval test in
        // canShowFeed.
        increaseDailyCount(feedStrategy);
    }

    /**
     * 插屏行为触发 - 累计条件频率次数并判断是否达到阈值
     *
     * @param location 广告位置标识
     * @return true 表示该行为已达到频率阈值，可以展示广告
     */
    public boolean onInterstitialBehavior(@NonNull String location) {
        // With frequency 3, three calls store 1, 2 and 3, and the third returns true. The count is
        // cleared only by onInterstitialShown, so if no ad shows, a fourth call stores 4 and
        // returns true again. A frequency of 0 or less returns false without counting.
        int target = getInterstitialFrequency(location);
        if (target <= 0) return false;
        // 累计频率计数
        int count = getBehaviorCount(location) + 1;
        setBehaviorCount(location, count);
        return count >= target;
    }

    /**
     * 插屏广告真正展示后记录 - 清零频率计数、更新 lastShowTs、累加日计数
     *
     * @param location 广告位置标识
     */
    public void onInterstitialShown(@NonNull String location) {
        // Stamping here as well as in isIntervalOk moves the window start to the real show time,
        // which is later than the check by the load delay.
        setLastShowTs(location, System.currentTimeMillis());
        setBehaviorCount(location, 0);
        AdStrategyBean.InterstitialAdStrategyBean interstitialStrategy = getInterstitialStrategy(location);
        if (interstitialStrategy != null)
            increaseDailyCount(interstitialStrategy);
    }

    /**
     * 激励广告展示后记录 - 累加日计数 + 累加任务完成数
     *
     * @param location 广告位置标识
     */
    public void onRewardShown(@NonNull String location) {
        // Adds to the dated daily count for the ad id and to the undated limit_<adId>_count tally.
        // The per-location completion count used by isRewardTaskCompleted is advanced separately
        // by increaseRewardCompletedCount.
        AdStrategyBean.RewardAdStrategyBean rewardStrategy = getRewardStrategy(location);
        if (rewardStrategy == null) return;
        // 增加展示次数
        increaseDailyCount(rewardStrategy);
        // 增加任务完成数量
        increaseTaskCount(rewardStrategy);
    }

    /**
     * 开屏广告展示后记录 - 累加日计数
     *
     * @param base 开屏广告策略
     */
    public void onSplashShown(AdStrategyBean.SplashAdStrategyBean base) {
        // Null is tolerated and records nothing; the splash listeners pass the entry captured from
        // their loop.
        if (base == null) return;
        // 记录展示次数
        increaseDailyCount(base);
    }

    /**
     * 【预加载】执行 GroMore 广告预加载
     * <p>逐个预加载激励、插屏广告，并通过 MediationManager 批量预加载激励、插屏、信息流广告。</p>
     */
    public void preloadAds(Activity activity) {
        // Builds one MediationPreloadRequestInfo per ad type that has entries and hands them all
        // to the TTAdSdk mediation manager in one preload call; the numeric arguments are passed
        // exactly as written. Reward and interstitial ids are also preloaded one by one through
        // their managers, and feed ids only through the batch. Without a strategy nothing happens.
        if (strategy != null) {
            List<IMediationPreloadRequestInfo> preloadInfos = new ArrayList<>();
            /*============预加载激励===================*/
            if (strategy.getReward() != null && strategy.getReward().size() > 0) {
                AdSlot adSlot = new AdSlot.Builder().build();
                List<String> rewardList = new ArrayList<>();
                for (int i = 0; i < strategy.getReward().size(); i++) {
                    AdStrategyBaseBean adStrategy = strategy.getReward().get(i);
                    if (adStrategy.adStatus) { //激励广告开关
                        rewardList.add(adStrategy.adId);
                        RewardVideoAdManager rewardVideoAdManager = new RewardVideoAdManager();
                        rewardVideoAdManager.preloadAd(activity, adStrategy.adId);
                    }
                }
                // The batch list holds only entries whose status is on; if none are on, the
                // request is still added with an empty list.
                MediationPreloadRequestInfo rewardInfo = new MediationPreloadRequestInfo(7, adSlot, rewardList);
                preloadInfos.add(rewardInfo);
            }
            /*============预加载插屏===================*/
            if (strategy.getInterstitial() != null && strategy.getInterstitial().size() > 0) {
                AdSlot adSlot = new AdSlot.Builder().build();
                // A LinkedHashSet keeps repeated ids out of the batch list in first-seen order, so
                // "a,b" plus a separate entry "b" sends b once. Each occurrence still makes its
                // own preloadAd call.
                Set<String> interList = new LinkedHashSet<>();
                for (int i = 0; i < strategy.getInterstitial().size(); i++) {
                    AdStrategyBaseBean adStrategy = strategy.getInterstitial().get(i);
                    if (adStrategy != null && adStrategy.adStatus) {
                        String adPositionId = adStrategy.adId;
                        if (adPositionId == null || adPositionId.isEmpty()) continue;
                        if(adPositionId.contains(",")) {
                            String[] adPositionIdList = adPositionId.split(",");
                            for (String s : adPositionIdList) {
                                if (s == null) continue;
                                String adId = s.trim();
                                if (!adId.isEmpty()) {
                                    interList.add(adId);
                                    InterstitialAdManager interstitialAdManager = new InterstitialAdManager();
                                    interstitialAdManager.preloadAd(activity, adId);
                                }
                            }
                        }else{
                            String adId = adPositionId.trim();
                            if (!adId.isEmpty()) {
                                interList.add(adId);
                                InterstitialAdManager interstitialAdManager = new InterstitialAdManager();
                                interstitialAdManager.preloadAd(activity, adId);
                            }
                        }
                    }
                }
                List<String> interList1 = new ArrayList<>(interList);
                MediationPreloadRequestInfo interInfo = new MediationPreloadRequestInfo(10, adSlot, interList1);
                preloadInfos.add(interInfo);
            }
            /*============预加载信息流===================*/
            if (strategy.getFeed() != null && strategy.getFeed().size() > 0) {
                AdSlot adSlot = new AdSlot.Builder().build();
                List<String> flowList = new ArrayList<>();
                for (int i = 0; i < strategy.getFeed().size(); i++) {
                    AdStrategyBaseBean adStrategy = strategy.getFeed().get(i);
                    if (adStrategy.adStatus) { //信息流广告开关
                        flowList.add(adStrategy.adId);
                    }
                }
                MediationPreloadRequestInfo flowInfo = new MediationPreloadRequestInfo(5, adSlot, flowList);
                preloadInfos.add(flowInfo);
            }
            TTAdSdk.getMediationManager().preload(activity, preloadInfos, 20, 2);
        }
    }

    /**
     * Preloads each enabled reward id and every enabled interstitial id, including each part of a
     * comma list, with one request per id through the Baidu-named managers. This path has no batch
     * request, and feed entries are not preloaded.
     */
    public void preloadBaiduAds(Context context) {
        if (this.strategy != null) {
            /* ============预加载激励=================== */
            if (strategy.getReward() != null && strategy.getReward().size() > 0) {
                for (int i = 0; i < strategy.getReward().size(); i++) {
                    AdStrategyBaseBean adStrategy = strategy.getReward().get(i);
                    if (adStrategy.adStatus) { //激励广告开关
                        new BaiduRewardVideoAdManager().preloadAd(context, adStrategy.adId);
                    }
                }
            }
            /* ============预加载插屏=================== */
            if (strategy.getInterstitial() != null && strategy.getInterstitial().size() > 0) {
                Set<String> interList = new LinkedHashSet<>();
                for (int i = 0; i < strategy.getInterstitial().size(); i++) {
                    AdStrategyBaseBean adStrategy = strategy.getInterstitial().get(i);
                    if (adStrategy != null && adStrategy.adStatus) {
                        String adPositionId = adStrategy.adId;
                        if (adPositionId == null || adPositionId.isEmpty()) continue;
                        if(adPositionId.contains(",")) {
                            String[] adPositionIdList = adPositionId.split(",");
                            for (String s : adPositionIdList) {
                                if (s == null) continue;
                                String adId = s.trim();
                                if (!adId.isEmpty()) {
                                    interList.add(adId);
                                    new BaiduInterstitialAdManager().preloadAd(context, adId);
                                }
                            }
                        }else{
                            String adId = adPositionId.trim();
                            if (!adId.isEmpty()) {
                                interList.add(adId);
                                new BaiduInterstitialAdManager().preloadAd(context, adId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新广告策略数据
     * <p>
     * 使用 Gson 解析 SharedPreferences 中保存的广告策略 JSON 字符串。
     * </p>
     */
    public void refreshStrategy() {
        // Must be called after new strategy JSON is stored under ad_strategy; the constructor
        // calls it once. An empty or missing string clears the strategy, which turns isAdEnabled
        // off.
        String str = (String) AdSPUtils.get(appContext, "ad_strategy", "");
        if (str != null && !str.isEmpty()) {
            try {
                // 使用 Gson 将字符串解析为对象
                strategy = new Gson().fromJson(str, AdStrategyBean.class);
                AdLog.d("AdStrategyManager", "广告策略数据已刷新");
                // 拨测检测随广告策略刷新触发
                if (INSPECTION_AVAILABLE) {
                    // Runs only after a successful parse.
                    InspectionSDK.reportAndPredict(null);
                    AdLog.d("AdStrategyManager", "广告策略刷新后触发拨测 reportAndPredict");
                }
            } catch (Exception e) {
                // A parse failure is only printed: strategy keeps its previous value and no
                // inspection report is made.
                e.printStackTrace();
            }
        } else {
            strategy = null;
        }
    }

    /**
     * 重置激励完成任务数量（仅清零完成计数，保留每日计数）
     *
     * @param location 广告位置
     */
    public void resetRewardCompletedCount(@NonNull String location) {
        // 清零完成计数，不影响每日计数
        String key = keyForRewardCompletion(location);
        // Clears only the running _count total; the dated daily tally and the _date marker stay as
        // they are.
        String countKey = key + "_count";
        AdSPUtils.put(appContext, countKey, 0);
    }

    /**
     * 重置激励广告每日计数
     *
     * @param location 广告位置
     */
    public void resetRewardDailyCount(@NonNull String location) {
        // Zeroes today's dated tally and marks today in _date. Because _date is now today, the
        // next increaseRewardCompletedCount keeps the running _count instead of restarting it.
        String key = keyForRewardCompletion(location);
        String today = today();
        String dateKey = key + "_date";
        String countKey = key + "_count" + today;

        // 重置为0
        AdSPUtils.put(appContext, dateKey, today);
        AdSPUtils.put(appContext, countKey, 0);
    }

    /**
     * 【Banner】启动横幅自动刷新。
     *
     * @param location   广告位置标识
     * @param reloadTask 刷新广告任务
     * @return 自动刷新句柄，不能启用则返回 null
     */
    @Nullable
    public AutoRefreshHandle startBannerAutoRefresh(@NonNull String location, @NonNull Runnable reloadTask) {
        // Gated first by canShowBanner, which stamps the location when its interval check passes,
        // then by a positive refresh interval; failing either returns null and schedules nothing.
        // The first reload runs one full interval after start, not immediately.
        if (!canShowBanner(location)) return null;
        int sec = getBannerRefreshInterval(location);
        if (sec <= 0) return null;
        AutoRefreshHandle handle = new AutoRefreshHandle(this, location, reloadTask, sec);
        handle.start();
        return handle;
    }

    /**
     * 【Interstitial】尝试调度插屏广告展示 —— 每调用一次累计条件频率计数，达到频率后按延迟展示。
     *
     * @param location 广告位置标识
     * @param showTask 展示广告任务
     * @return 延迟展示句柄，不能触发则返回 null
     */
    @Nullable
    public DelayedShowHandle tryScheduleInterstitial(@NonNull String location, @NonNull Runnable showTask) {
        // Each call counts one behavior; below the frequency threshold nothing is scheduled and
        // null is returned. Display checks such as canShowInterstitial are not applied here, so
        // showTask decides what happens when the delay ends. With interstitialDelay 2, the task
        // runs about 2000 ms later unless the handle is canceled.
        boolean trigger = onInterstitialBehavior(location);
        if (!trigger) return null;
        int delay = getInterstitialDelay(location);
        DelayedShowHandle handle = new DelayedShowHandle(showTask, Math.max(0, delay));
        handle.start();
        return handle;
    }

    /**
     * 自动刷新任务句柄
     * <p>用于Banner定时刷新，支持外部手动停止。</p>
     */
    public static final class AutoRefreshHandle implements Runnable {
        /** Handler用于延迟任务调度 */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /** 弱引用管理器，防止内存泄漏 */
        private final WeakReference<AdStrategyManager> mgrRef;
        /** 广告位置标识 */
        private final String location;
        /** 刷新任务 */
        private final Runnable reloadTask;
        /** 刷新间隔(秒) */
        private final int intervalSeconds;
        /** 是否正在运行 */
        private boolean running = true;

        /**
         * Holds the manager weakly so the refresh chain ends if the manager is collected.
         */
        private AutoRefreshHandle(AdStrategyManager mgr, String location, Runnable task, int seconds) {
            this.mgrRef = new WeakReference<>(mgr);
            this.location = location;
            this.reloadTask = task;
            // The interval is raised to at least one second, so reloads are never posted back to
            // back with a zero delay.
            this.intervalSeconds = Math.max(1, seconds);
        }

        /** 启动刷新 */
        private void start() {
            // Posts on the main looper; each later tick is re-posted from run.
            handler.postDelayed(this, intervalSeconds * 1000L);
        }

        @Override
        public void run() {
            // Each tick re-checks canShowBanner, so a banner that reaches its daily limit or is
            // switched off stops reloading while the timer keeps ticking. Because that check
            // stamps the location, a passing tick also restarts the banner interval.
            if (!running) return;
            AdStrategyManager mgr = mgrRef.get();
            // If the manager has been collected, the tick returns without re-posting and the
            // refresh ends for good.
            if (mgr == null) return;
            if (mgr.canShowBanner(location)) {
                // Exceptions from the reload are swallowed, so one failure does not end the cycle.
                try {
                    reloadTask.run();
                } catch (Throwable ignored) {
                }
            }
            // Re-checked after the reload, so a stop made from inside reloadTask prevents the next
            // post.
            if (running) handler.postDelayed(this, intervalSeconds * 1000L);
        }

        /** 停止刷新 */
        public void stop() {
            // The flag also covers a run that is already executing, since run tests it before
            // re-posting.
            running = false;
            handler.removeCallbacks(this);
        }
    }

    /**
     * 延迟展示任务句柄
     * <p>用于插屏广告按延迟显示。</p>
     */
    public static final class DelayedShowHandle implements Runnable {
        /** Handler用于延迟任务调度 */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /** 显示任务 */
        private final Runnable task;
        /** 延迟秒数 */
        private final int delaySeconds;
        /** 是否已取消 */
        private boolean canceled = false;

        /**
         * delaySeconds is used as given; tryScheduleInterstitial clamps it to 0 or more before
         * constructing.
         */
        DelayedShowHandle(@NonNull Runnable task, int delaySeconds) {
            this.task = task;
            this.delaySeconds = delaySeconds;
        }

        /** 取消延迟显示 */
        public void cancel() {
            // removeCallbacks drops a queued run, and the flag stops one that has already been
            // dequeued because run tests it first.
            canceled = true;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (canceled) return;
            try {
                // Exceptions from the task are swallowed. The handle fires once and is never
                // re-posted.
                task.run();
            } catch (Throwable ignored) {
            }
        }

        /** 启动定时 */
        void start() {
            // A 0-second delay still goes through the main-looper queue, so the task runs after
            // the current message rather than inside start.
            handler.postDelayed(this, delaySeconds * 1000L);
        }
    }

    /**
     * 内部序列执行器：顺序加载插屏，仅在前一个关闭或失败后再加载下一个
     */
    private class SeqRunner {
        /**
         * Position in idList of the ad being loaded or shown; only the close and error callbacks
         * advance it, one step per finished ad.
         */
        private int index = 0;
        private final List<String> idList;
        /**
         * Captured once from idList.size() and used for the last-index tests in the callbacks.
         */
        private final int total;
        private final Activity activity;
        private final String location;
        /**
         * delayMs applies to the first id only and taskDelayMs to each later id, both in
         * milliseconds.
         */
        private final long delayMs;
        private final long taskDelayMs;
        /**
         * May be null; every forward below checks it.
         */
        private final InterstitialAdManager.InterstitialAdListener listener;
        /**
         * volatile, so a cancel made under destroyAllActiveInterstitials is seen by posted tasks
         * and callbacks that read the flag.
         */
        private volatile boolean canceled = false;

        SeqRunner(List<String> idList, Activity activity, String location, long delayMs, long taskDelayMs, InterstitialAdManager.InterstitialAdListener listener) {
            this.idList = idList;
            this.total = idList.size();
            this.activity = activity;
            this.location = location;
            this.delayMs = delayMs;
            this.taskDelayMs = taskDelayMs;
            this.listener = listener;
        }

        /**
         * Only sets the flag. Queued tasks are removed separately by
         * cancelAllPendingInterstitialTasks, and each task also checks the flag before loading.
         */
        void cancel() {
            canceled = true;
        }

        /**
         * Loads the id at index with a fresh manager, one ad at a time: the next id is requested
         * only after the current ad closes or fails. For ids [a, b, c], a loads after delayMs,
         * then on a's close index becomes 1 and b loads after taskDelayMs. When c closes, the
         * caller gets its single onClose.
         */
        void showNext() {
            if (canceled) {
                AdLog.d("SeqRunner已取消，停止执行 index=" + index);
                return;
            }
            if (index >= total) {
                // 全部展示完毕，清理任务
                clearPendingInterstitialTasks();
                return;
            }
            String id = idList.get(index);
            // The platform is read on every step, so a strategy refreshed mid-sequence can switch
            // later ids to the other manager type.
            if(AdStrategyManager.this.getAdPlatform().equals("2")) {
                BaiduInterstitialAdManager manager = new BaiduInterstitialAdManager();

                // Registered so destroyAllActiveInterstitials can tear this ad down if the page
                // changes mid-sequence.
                addBaiduActiveInterstitialManager(manager);
                manager.setInterstitialAdListener(new BaiduInterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdShow() {
                        // Every ad in the sequence that shows stamps the location, clears the
                        // behavior count and adds to the daily count, so a three-id sequence can
                        // use three of the day's shows.
                        onInterstitialShown(location);
                        if (listener != null) listener.onAdShow();
                    }

                    @Override
                    public void onClick() {
                        if (listener != null) listener.onClick();
                    }

                    @Override
                    public void onClose() {
                        removeBaiduActiveInterstitialManager(manager);
                        // After cancellation the manager still leaves the active list, but the
                        // sequence neither advances nor reports to the caller.
                        if (canceled) {
                            return;
                        }
                        // With total 3, the closes at index 0 and 1 advance; the close at index 2
                        // ends the sequence and is the only onClose the caller receives.
                        if (index < total - 1) {
                            index++;
                            showNext();
                        } else {
                            // 所有插屏都关闭了，清空任务
                            clearPendingInterstitialTasks();
                            if (listener != null) listener.onClose();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        removeBaiduActiveInterstitialManager(manager);
                        if (canceled) {
                            return;
                        }
                        // An error moves on to the next id, so one failed id does not end the
                        // sequence. Only a failure of the last id is reported, with that id's code
                        // and message; earlier errors are not forwarded.
                        if (index >= total - 1) {
                            clearPendingInterstitialTasks();
                            // 最后一个失败也结束
                            if (listener != null) listener.onError(code, msg);
                        } else {
                            // 跳过当前错误，继续下一个
                            index++;
                            showNext();
                        }
                    }

                    @Override
                    public void onFullScreenVideoAdLoad() {
                        if (listener != null) listener.onFullScreenVideoAdLoad();
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        if (listener != null) listener.onFullScreenVideoCached();
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (listener != null) listener.onSkippedVideo();
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener != null) listener.onVideoComplete();
                    }
                });

                Runnable task;
                Handler handler;
                long delay;

                AdLog.d("===========================inter:" + location + "->" + index + ":" + delayMs + "taskDelay:" + taskDelayMs);

                // A negative first delay loads nothing. Unlike handleInterstitialAd, there is no
                // one-second default here: a 0 delay is posted to run as soon as the queue allows.
                if (index == 0) {
                    if(delayMs < 0) {
                        return;
                    }
                    task = () -> {
                        if (canceled)
                            return;
                        // The position tag passed to the manager is the location, an underscore
                        // and the index, such as home_0 for the first id. It reads the index field
                        // when the task runs.
                        manager.loadAndShowAd(activity, id, location + "_" + index);
                    };
                    addPendingInterstitialTask(task);
                    handler = interstitialHandler;
                    delay = delayMs;
                } else {

                    // With no task delay, the next id loads directly inside the previous ad's
                    // close or error callback with no tracked task, so
                    // cancelAllPendingInterstitialTasks has nothing to remove for it.
                    if(taskDelayMs <= 0) {
                        if (canceled)
                            return;
                        manager.loadAndShowAd(activity, id, location + "_" + index);
                        return;
                    }

                    task = () -> {
                        if (canceled)
                            return;
                        manager.loadAndShowAd(activity, id, location + "_" + index);
                    };
                    // Tracked like the first task, so a page change before the delay ends removes
                    // it from interstitialHandler.
                    addPendingInterstitialTask(task);
                    handler = interstitialHandler;
                    delay = taskDelayMs;
                }
                // Both delayed cases end up on interstitialHandler, the handler
                // cancelAllPendingInterstitialTasks sweeps.
                handler.postDelayed(task, delay);

            }else{
                // Same flow as the Baidu branch, using InterstitialAdManager and
                // activeInterstitialManagers; the platform value only changes the manager type.
                InterstitialAdManager manager = new InterstitialAdManager();

                addActiveInterstitialManager(manager);
                manager.setInterstitialAdListener(new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdShow() {
                        // This wrapper calls onInterstitialShown itself for every ad shown, while
                        // handleInterstitialAd's wrapper does not.
                        onInterstitialShown(location);
                        if (listener != null) listener.onAdShow();
                    }

                    @Override
                    public void onClick() {
                        if (listener != null) listener.onClick();
                    }

                    @Override
                    public void onClose() {
                        // Same close handling as the Baidu branch: leave the active list, stop if
                        // canceled, otherwise advance or finish.
                        removeActiveInterstitialManager(manager);
                        if (canceled) {
                            return;
                        }
                        if (index < total - 1) {
                            index++;
                            showNext();
                        } else {
                            // 所有插屏都关闭了，清空任务
                            clearPendingInterstitialTasks();
                            if (listener != null) listener.onClose();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        removeActiveInterstitialManager(manager);
                        if (canceled) {
                            return;
                        }
                        // The last index reports the error and any earlier one moves on to the
                        // next id, as in the Baidu branch.
                        if (index >= total - 1) {
                            clearPendingInterstitialTasks();
                            // 最后一个失败也结束
                            if (listener != null) listener.onError(code, msg);
                        } else {
                            // 跳过当前错误，继续下一个
                            index++;
                            showNext();
                        }
                    }

                    @Override
                    public void onFullScreenVideoAdLoad() {
                        if (listener != null) listener.onFullScreenVideoAdLoad();
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        if (listener != null) listener.onFullScreenVideoCached();
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (listener != null) listener.onSkippedVideo();
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener != null) listener.onVideoComplete();
                    }
                });

                Runnable task;
                Handler handler;
                long delay;

                AdLog.d("===========================inter:" + location + "->" + index + ":" + delayMs + "taskDelay:" + taskDelayMs);

                if (index == 0) {
                    if(delayMs < 0) {
                        return;
                    }
                    task = () -> {
                        if (canceled)
                            return;
                        manager.loadAndShowAd(activity, id, location + "_" + index);
                    };
                    addPendingInterstitialTask(task);
                    handler = interstitialHandler;
                    delay = delayMs;
                } else {

                    // Immediate load with no tracked task, as in the Baidu branch.
                    if(taskDelayMs <= 0) {
                        if (canceled)
                            return;
                        manager.loadAndShowAd(activity, id, location + "_" + index);
                        return;
                    }

                    task = () -> {
                        if (canceled)
                            return;
                        manager.loadAndShowAd(activity, id, location + "_" + index);
                    };
                    addPendingInterstitialTask(task);
                    handler = interstitialHandler;
                    delay = taskDelayMs;
                }
                // Shares interstitialHandler with handleInterstitialAd, so one cancel sweep covers
                // both sequence and single-ad loads.
                handler.postDelayed(task, delay);
            }
        }
    }
}

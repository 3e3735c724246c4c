/*
 * Loads and shows Baidu reward video ads for one ad slot and location, forwarding SDK callbacks to
 * a RewardVideoAdManager.RewardVideoAdListener set through setRewardVideoAdListener.
 * loadRewardVideoAd either shows a ready ad taken from a static per-codeId cache, which preloadAd
 * fills, or creates a new RewardVideoAd whose listener shows it as soon as its video is
 * downloaded. The isAdLoading and isAdShowing flags, guarded by adLock, turn away new requests
 * while one is active; failure, skip, close and destoryAd reset them. A verified reward adds to a
 * per-location count in AdStrategyManager, and once that location's task is complete a timestamp
 * keyed by the ad id is saved. Each accepted request registers the manager with
 * AdLifecycleRegistry, and destoryAd unregisters it.
 */
package com.ixvavik.ad.baidu.manager;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.ixvavik.ad.config.AdTracker;
import com.ixvavik.ad.config.IxvavikAdSDK;
import com.ixvavik.ad.gromore.manager.AdLifecycleRegistry;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.BaseAdManager;
import com.ixvavik.ad.gromore.manager.DestroyableAdManager;
import com.ixvavik.ad.gromore.manager.RewardVideoAdManager;
import com.ixvavik.ad.utils.AdLog;
import com.ixvavik.ad.utils.AdSPUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 百度激励视频广告管理类
 * 用于加载和展示百度激励视频广告
 */
public class BaiduRewardVideoAdManager extends BaseAdManager implements DestroyableAdManager {

    /**
     * The ad being loaded or shown. preloadAd also writes its new instance here, and both close
     * callbacks set it to null.
     */
    private RewardVideoAd mRewardVideoAd;
    
    // 用于加载和展示状态，防止并发调用
    private boolean isAdLoading = false;
    /**
     * Set from video download (or a cache hit) until skip, close, failure or an inspection block,
     * so a load request during playback is turned away.
     */
    private boolean isAdShowing = false;
    /**
     * Guards the two flags and, in close and destroy, mRewardVideoAd. The request path and the SDK
     * callbacks share it, so a flag is checked and set in one block.
     */
    private final Object adLock = new Object(); // 同步锁
    // 使用静态 Map 缓存预加载好的广告对象
    // Key: codeId, Value: RewardVideoAd
    private static final Map<String, RewardVideoAd> sAdCache = new ConcurrentHashMap<>();
    // The manager whose listener a cached ad reports to (the one that preloaded it)
    private static final Map<String, BaiduRewardVideoAdManager> sCacheOwner = new ConcurrentHashMap<>();
    
    /**
     * Kept for show() and for the AdStrategyManager and AdSPUtils calls made later in the reward
     * callback.
     */
    private Activity activity;

    // 广告监听器
    private RewardVideoAd.RewardVideoAdListener rewardVideoAdListener;

    // 激励视频广告监听接口
    private RewardVideoAdManager.RewardVideoAdListener listener;
    
    // 当前加载的位置
    private String location;
    /**
     * The codeId of the current request; used in every tracking event and in the "last_ts_"
     * preference key.
     */
    private String adId;
    
    // 记录请求时间，用于计算耗时
    private long startTime;

    /**
     * 初始化 RewardVideoAdListener
     */
    private void initListeners() {
        // A new listener is built for each load that misses the cache. Its callbacks read
        // location, adId, listener and mRewardVideoAd when they fire, so they report against this
        // manager's latest request.
        rewardVideoAdListener = new RewardVideoAd.RewardVideoAdListener() {
        // Per-listener reward state: cleared on show, set by onRewardVerify, and read by onAdSkip
        // so a skip after a verified reward is not reported as skipped.
        private boolean isRewardValid;


            @Override
            public void onAdShow() {
                AdLog.i("BaiduADConstant", "百度激励视频广告展示 - location: " + location);
                this.isRewardValid = false;
                if (listener != null) {
                    listener.onAdShow();
                }
                // 计算并打印耗时
                long duration = System.currentTimeMillis() - startTime;
                AdLog.d("ADConstant", "=========RewardVideo onAdShow duration: " + duration + "ms");
                if (mRewardVideoAd != null) {
                    baiduTrackEvent("$AdShow", mRewardVideoAd.getECPMLevel(), adId, location, "reward");
                }
            }

            @Override
            public void onAdClick() {
                AdLog.i("BaiduADConstant", "百度激励视频广告点击 - location: " + location);
                if (listener != null) {
                    listener.onClick();
                }
                // 百度特有的点击事件
                baiduTrackEvent("$AdPlayStart", mRewardVideoAd.getECPMLevel(), adId, location, "reward");
                baiduTrackEvent("$AdClick", mRewardVideoAd.getECPMLevel(), adId, location, "reward");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                AdLog.e("BaiduADConstant", "百度激励视频广告加载失败 - location: " + location + ", errorMsg: " + errorMsg);

                AdLog.i("ADConstant", "baidu reward load fail: " + ", errMsg: " + errorMsg);
                // 加载失败时清除标志
                synchronized (adLock) {
                    isAdLoading = false;
                    isAdShowing = false;
                }
                // 上报加载失败事件
                trackBaiduAdLoadFailEvent(adId, location, "reward", 0, errorMsg);
                if (listener != null) {
                    listener.onError(0, errorMsg);
                }
            }

            @Override
            public void onAdLoaded() {
                AdLog.i("BaiduADConstant", "百度激励视频广告加载成功 - location: " + location);
            }

            @Override
            public void onAdSkip(float v) {
                AdLog.i("BaiduADConstant", "百度激励视频广告跳过 - location: " + location);
                // 用户跳过视频时清除显示标志
                isAdShowing = false;

                if (listener != null) {
                    if (!isRewardValid)
                        listener.onSkippedVideo();
                }
                baiduTrackEvent("$AdSkip", mRewardVideoAd.getECPMLevel(), adId, location, "reward");

            }

            @Override
            public void onAdClose(float playProgress) {
                AdLog.i("BaiduADConstant", "百度激励视频广告关闭 - location: " + location + ", playedTime: " + playProgress);
                // 广告关闭时清除标志
                synchronized (adLock) {
                    isAdShowing = false;
                    mRewardVideoAd = null; // 释放引用
                }

                if (listener != null) {
                    listener.onClose();
                }
                destoryAd();
            }

            @Override
            public void onVideoDownloadSuccess() {
                AdLog.i("BaiduADConstant", "百度激励视频广告视频物料缓存成功 - location: " + location);
                // 加载成功，取消加载标记
                synchronized (adLock) {
                    // A downloaded video counts as loaded. isAdShowing is set before show() so a
                    // request arriving during playback is rejected.
                    isAdLoading = false;
                    isAdShowing = true;
                }
                
                // When inspection is blocked the ad is never shown; the caller gets onClose with
                // no onAdLoad or onAdShow, and the flag is cleared for the next request.
                if (AdStrategyManager.isInspectionBlocked()) {
                    synchronized (adLock) {
                        isAdShowing = false;
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                    return;
                }

                // On this path loading and showing are one step: the ad is shown as soon as its
                // video is cached, before onAdLoad is sent.
                mRewardVideoAd.show(activity);
                baiduTrackEvent("$AdLoad", mRewardVideoAd.getECPMLevel(), adId, location, "reward");
                // 直接通知监听器广告已加载
                if (listener != null) {
                    listener.onAdLoad();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                AdLog.i("ADConstant", "baidu reward download fail:" );

                // 下载失败，取消加载标记
                synchronized (adLock) {
                    isAdLoading = false;
                    isAdShowing = false;
                }
                
                // 上报加载失败事件
                trackBaiduAdLoadFailEvent(adId, location, "reward", 0, "baidu reward download fail");
                if (listener != null) {
                    listener.onError(0, "baidu reward download fail");
                }
            }

            @Override
            public void playCompletion() {
                AdLog.i("BaiduADConstant", "百度激励视频广告播放完成 - location: " + location);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                this.isRewardValid = rewardVerify;

                // 如果验证成功，记录广告展示成功并更新时间间隔
                if (rewardVerify && location != null && !location.isEmpty()) {
                    AdStrategyManager strategyManager = AdStrategyManager.get(activity);
                    // 第一步：增加该位置已完成次数
                    strategyManager.increaseRewardCompletedCount(location);
                    AdLog.i("ADConstant", "百度激励广告完成次数已记录，位置: " + location);
                    
                    // 第二步：检查是否达到配置次数，达到则更新时间戳
                    if (strategyManager.isRewardTaskCompleted(location)) {
                        // 更新展示时间间隔（记录任务完成时的时间）
                        AdSPUtils.put(activity, "last_ts_" + adId, System.currentTimeMillis());
                        AdLog.i("ADConstant", "激励广告任务已完成，记录展示间隔时间，位置: " + location);
                    }
                }

                if (listener != null) {
                    // Reward amount is always 0 and the reward name null; only the verification
                    // result is passed on.
                    listener.onRewardArrived(rewardVerify, 0, null);
                }

                // 埋点：播放结束
                if (mRewardVideoAd != null) {
                    String ecpmLevel = mRewardVideoAd.getECPMLevel();
                    // The eCPM level string is parsed as a number and divided by 100, so "1250"
                    // gives 12.5; null or empty gives 0.
                    float ecpmPrice = ecpmLevel != null && !ecpmLevel.isEmpty()
                            ? (float) (Double.parseDouble(ecpmLevel) / 100.0) : 0.0f;
                    AdTracker adTracker = IxvavikAdSDK.getAdTracker();
                    if (adTracker != null) {
                        adTracker.trackAdPlayEndEvent("baidu", adId, location, "", "", ecpmPrice, 0, rewardVerify);
                    }
                }
            }
        };
    }


    /**
     * 销毁广告资源 - 供销毁管理器调用
     */
    @Override
    public void destoryAd() {
        AdLog.d("ADConstant", "======================RewardVideoAd Destory======================");

        // Everything in this block depends on a held reference: with none, the flags are left
        // alone and the manager stays registered.
        synchronized (adLock) {
            if (mRewardVideoAd != null) {
                try {
                    mRewardVideoAd = null;
                    AdLog.d("BaiduADConstant", "百度激励视频广告引用已置空");
                } catch (Exception e) {
                    AdLog.e("BaiduADConstant", "清理百度激励视频广告失败: " + e.getMessage());
                }
                // 重置加载和展示标志
                isAdLoading = false;
                isAdShowing = false;
                // 从生命周期管理器中反注册
                AdLifecycleRegistry.unregister(this);
            }
        }
    }

    /**
     * 加载激励视频广告
     * 
     * @param activity Activity
     * @param codeId 广告位ID
     * @param location 分配位置
     */
    public void loadRewardVideoAd(final Activity activity, String codeId, String location) {
        // Checked before the guard, so an uninitialised SDK reports error -1 without changing any
        // flag.
        if (!BaiduAdManagerHolder.isInitialized()) {
            AdLog.w("BaiduADConstant", "百度广告SDK未初始化，无法加载激励视频广告");
            if (listener != null) {
                listener.onError(-1, "百度广告SDK未初始化");
            }
            return;
        }
        
        // 防止并发调用
        synchronized (adLock) {
            // Check and set happen in one locked block, so of two concurrent calls only one
            // proceeds to load.
            if (isAdLoading || isAdShowing) {
                AdLog.d("ADConstant", "已有广告正在加载或展示中，忽略本次请求");
                return;
            }
            isAdLoading = true;
        }
        
        // 记录开始时间
        startTime = System.currentTimeMillis();

        // Assigned only after the guard, so a rejected request cannot overwrite fields the active
        // ad's callbacks are reading.
        this.activity = activity;
        this.location = location;
        this.adId = codeId;
        
        // 注册到生命周期管理器
        AdLifecycleRegistry.register(this);

        // 清理之前未展示的广告对象
        synchronized (adLock) {
            // A leftover ad that is not playing is dropped so the new request replaces it.
            if (mRewardVideoAd != null && !isAdShowing) {
                AdLog.d("ADConstant", "清理之前未展示的百度广告对象");
                mRewardVideoAd = null;
            }
        }
        
        // 检查静态缓存
        if (sAdCache.containsKey(codeId)) {
            // Removed before readiness is checked, so a stale entry that is no longer ready is
            // discarded and a fresh ad is created below.
            RewardVideoAd cachedAd = sAdCache.remove(codeId);
            if (cachedAd != null && cachedAd.isReady()) {
                AdLog.d("ADConstant", "Hit cache for codeId: " + codeId);
                synchronized (adLock) {
                    isAdLoading = false;
                    isAdShowing = true;
                }
                
                // Same inspection block as the download path: the cached ad stays unshown and the
                // caller gets onClose.
                if (AdStrategyManager.isInspectionBlocked()) {
                    synchronized (adLock) {
                        isAdShowing = false;
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                    return;
                }

                // A cached ad keeps the preload listener it was created with. Its callbacks
                // report through the manager that called preloadAd, so that manager is handed this
                // request's listener, location and adId (this one gets no callbacks, so it is freed).
                BaiduRewardVideoAdManager owner = sCacheOwner.remove(codeId);
                // When another manager preloaded the ad, it takes over this request's listener,
                // location, id and activity, and this manager clears its own showing flag. When
                // this manager preloaded it, the fields assigned above already apply.
                if (owner != null && owner != this) {
                    owner.activity = activity;
                    owner.location = location;
                    owner.adId = codeId;
                    owner.listener = listener;
                    owner.mRewardVideoAd = cachedAd;
                    synchronized (adLock) {
                        isAdShowing = false;
                    }
                }
                cachedAd.show(activity);
                // Refills the cache for this codeId; preloadAd does nothing if an entry is already
                // there.
                preloadAd(activity, codeId); // 展示缓存广告后，为该 codeId 再预加载一次
                return;
            }
        }

        // 初始化监听器
        initListeners();

        try {
            // 创建激励视频广告实例
            mRewardVideoAd = new RewardVideoAd(activity, codeId, rewardVideoAdListener);
            mRewardVideoAd.setAppSid(BaiduAdManagerHolder.getBaiduAppId());

            AdLog.i("BaiduADConstant", "开始加载百度激励视频广告 - adSlotId: " + codeId + ", location: " + location);

            // 加载广告
            mRewardVideoAd.load();

        } catch (Exception e) {
            AdLog.e("BaiduADConstant", "加载百度激励视频广告异常 - location: " + location + ", error: " + e.getMessage());
            e.printStackTrace();
            // Only isAdLoading is cleared; isAdShowing is never set on this path before the
            // exception.
            synchronized (adLock) {
                isAdLoading = false;
            }

            if (listener != null) {
                listener.onError(-2, "加载异常: " + e.getMessage());
            }
        }
    }

    /**
     * 预加载广告
     * 
     * @param activity Activity 上下文
     * @param codeId 广告位ID
     */
    public void preloadAd(final Context activity, String codeId) {
        // Returns quietly for a null context, an uninitialised SDK or an existing cache entry; a
        // preload still downloading adds no entry, so it does not block a second preload.
        if (activity == null) {
            return;
        }
        
        if (!BaiduAdManagerHolder.isInitialized()) {
            AdLog.w("BaiduADConstant", "百度广告SDK未初始化，无法预加载激励视频广告");
            return;
        }
        
        // 检查静态缓存是否已存在该 ID 的预加载广告
        if (sAdCache.containsKey(codeId)) {
            AdLog.d("ADConstant", "===========Preload cache exists for codeId: " + codeId);
            return;
        }
        
        // 创建实例进行预加载
        final RewardVideoAd[] preloadedAd = new RewardVideoAd[1];
        try {
            // Mirrors the main listener for show, click, skip, close and reward, but does not show
            // the ad when it downloads, and reports load or download failures to no listener.
            mRewardVideoAd = new RewardVideoAd(activity, codeId, new RewardVideoAd.RewardVideoAdListener() {
                private boolean isRewardValid;
                @Override
                public void onAdShow() {
                    AdLog.i("BaiduADConstant", "百度预加载激励视频广告视频物料缓存成功 - location: " + location);
                    this.isRewardValid = false;
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    // 计算并打印耗时
                    long duration = System.currentTimeMillis() - startTime;
                    AdLog.d("ADConstant", "=========RewardVideo onAdShow duration: " + duration + "ms");
                    // 百度特有的展示事件
                    baiduTrackEvent("$AdShow", mRewardVideoAd.getECPMLevel(), adId, location, "reward");
                }
                @Override
                public void onAdClick() {
                    AdLog.i("BaiduADConstant", "百度预加载激励视频广告视频物料缓存成功 - location: " + location);
                    if (listener != null) {
                        listener.onClick();
                    }
                    // 百度特有的点击事件
                    baiduTrackEvent("$AdPlayStart", mRewardVideoAd.getECPMLevel(), adId, location, "reward");
                    baiduTrackEvent("$AdClick", mRewardVideoAd.getECPMLevel(), adId, location, "reward");
                }
                @Override
                public void onAdFailed(String errorMsg) {
                    AdLog.e("BaiduADConstant", "百度预加载激励视频广告加载失败 - location: " + location + ", errorMsg: " + errorMsg);
                    // 加载失败清理状态
                    synchronized (adLock) {
                        isAdLoading = false;
                        isAdShowing = false;
                    }
                }

                @Override
                public void onAdLoaded() {
                    AdLog.i("BaiduADConstant", "百度预加载激励视频广告加载成功 - location: " + location);
                }

                @Override
                public void onAdSkip(float v) {
                    AdLog.i("BaiduADConstant", "444444百度预加载激励视频广告视频物料缓存成功 - location: " + location);
                    // Only the flag is reset, as in the main listener, so the skip event below can
                    // still read the eCPM level.
                    isAdShowing = false;

                    // 用户跳过视频时通知listener
                    if (listener != null) {
                        if (!isRewardValid)
                        listener.onSkippedVideo();
                    }
                    baiduTrackEvent("$AdSkip", mRewardVideoAd.getECPMLevel(), adId, location, "reward");

                }

                @Override
                public void onAdClose(float playProgress) {
                    AdLog.i("BaiduADConstant", "百度预加载激励视频广告视频物料缓存成功 - location: " + location);
                    // 预加载的广告对象被关闭时清理
                    synchronized (adLock) {
                        isAdShowing = false;
                        mRewardVideoAd = null;
                    }
                    // 调用监听器
                    if (listener != null) {
                        listener.onClose();
                    }
                    destoryAd();
                }

                @Override
                public void onVideoDownloadSuccess() {
                    AdLog.i("BaiduADConstant", "百度预加载激励视频广告视频物料缓存成功 - location: " + location);

                    // 将加载好的广告对象存入静态缓存，供下次直接使用

                    sAdCache.put(codeId, preloadedAd[0]);
                    sCacheOwner.put(codeId, BaiduRewardVideoAdManager.this);
                    
                    // 重置展示标志
                    synchronized (adLock) {
                        // Preloading never sets isAdLoading, so only the showing flag is reset
                        // here.
                        isAdShowing = false;
                    }
                }

                @Override
                public void onVideoDownloadFailed() {
                AdLog.i("ADConstant", "baidu reward preload download fail:" );
                    // 下载失败清理状态
                    synchronized (adLock) {
                        isAdLoading = false;
                        isAdShowing = false;
                    }
                }

                @Override
                public void playCompletion() {
                    AdLog.i("BaiduADConstant", "33333百度预加载激励视频广告视频物料缓存成功 - location: " + location);

                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify) {
                    AdLog.i("BaiduADConstant", "555555百度预加载激励视频广告视频物料缓存成功 - location: " + location);

                    this.isRewardValid = rewardVerify;
                    // 如果验证成功，记录广告展示成功并更新时间间隔
                    if (rewardVerify && location != null && !location.isEmpty()) {
                        // The same counting rule as the main listener, applied to whatever
                        // location and ad id the owning manager holds when the reward arrives.
                        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
                        // 第一步：增加该位置已完成次数
                        strategyManager.increaseRewardCompletedCount(location);
                        AdLog.i("ADConstant", "百度激励广告完成次数已记录，位置: " + location);
                        
                        // 第二步：检查是否达到配置次数，达到则更新时间戳
                        if (strategyManager.isRewardTaskCompleted(location)) {
                            // 更新展示时间间隔（记录任务完成时的时间）
                            AdSPUtils.put(activity, "last_ts_" + adId, System.currentTimeMillis());
                            AdLog.i("ADConstant", "激励广告任务已完成，记录展示间隔时间，位置: " + location);
                        }
                    }

                    if (listener != null) {
                        listener.onRewardArrived(rewardVerify, 0, null);
                    }

                    // 埋点：播放结束
                    if (mRewardVideoAd != null) {
                        String ecpmLevel = mRewardVideoAd.getECPMLevel();
                        float ecpmPrice = ecpmLevel != null && !ecpmLevel.isEmpty()
                                ? (float) (Double.parseDouble(ecpmLevel) / 100.0) : 0.0f;
                        AdTracker adTracker = IxvavikAdSDK.getAdTracker();
                        if (adTracker != null) {
                            adTracker.trackAdPlayEndEvent("baidu", adId, location, "", "", ecpmPrice, 0, rewardVerify);
                        }
                    }
                }

            });

            // Stored before load() so onVideoDownloadSuccess can put this instance in the cache.
            preloadedAd[0] = mRewardVideoAd;
            mRewardVideoAd.setAppSid(BaiduAdManagerHolder.getBaiduAppId());
            // load() starts the download; the ad goes into the cache only when
            // onVideoDownloadSuccess fires.
            mRewardVideoAd.load();

            AdLog.i("BaiduADConstant", "开始预加载百度激励视频广告，广告位ID: " + codeId);

        } catch (Exception e) {
            AdLog.e("BaiduADConstant", "预加载百度激励视频广告异常: " + e.getMessage());
            e.printStackTrace();

        }
    }


    /**
     * 设置激励视频广告监听器
     */
    public void setRewardVideoAdListener(RewardVideoAdManager.RewardVideoAdListener listener) {
        // Read at callback time rather than captured, so it must be set before loadRewardVideoAd
        // for early errors such as -1 to reach the caller.
        this.listener = listener;
    }

}

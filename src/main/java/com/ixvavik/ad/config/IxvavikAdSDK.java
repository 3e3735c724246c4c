/*
 * Static entry point that keeps the Application, its delegate and the tracker in static fields,
 * starts the ad SDK through AdManager, and fetches ad strategy or config through AdConfigFetcher.
 * init must run first, since it fills those fields; the later calls check them and the delegate's
 * privacy consent before doing any work. Init results go to an optional caller callback and then
 * to the delegate. When a check fails, the fetch methods report code -1 through their callback,
 * while the notify and privacy calls just log and return.
 */
package com.ixvavik.ad.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ixvavik.ad.aop.manager.AdManager;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.utils.AdLog;
import com.ixvavik.ad.utils.AdSPUtils;

/**
 * 广告SDK入口。
 *
 * <ul>
 *   <li>{@link #init(Application)} — Application#onCreate() 中调用一次</li>
 *   <li>{@link #onPrivacyAgreed()} — 用户同意隐私协议后调用，初始化广告SDK</li>
 * </ul>
 */
public class IxvavikAdSDK {

    private static final String TAG = "IxvavikAdSDK";
    private static Application sApplication;
    private static IxvavikAdDelegate sDelegate;
    /**
     * Assigned only in init, so getAdTracker returns what the delegate supplied at that moment, or
     * null if init has not run.
     */
    private static AdTracker sAdTracker;

    /**
     * The init callbacks call this when they fire, not when they are created, so they reach the
     * delegate stored by the most recent init.
     */
    static IxvavikAdDelegate currentDelegate() {
        return sDelegate;
    }

    /**
     * 初始化广告SDK。在 Application#onCreate() 中调用一次。
     * Application 必须实现 {@link IxvavikAdDelegate}。
     *
     * @param application 实现了 {@link IxvavikAdDelegate} 的 Application
     */
    public static void init(Application application) {
        // Throws before any static field is written, so a rejected call leaves earlier state as it
        // was.
        if (!(application instanceof IxvavikAdDelegate)) {
            throw new IllegalArgumentException("Application must implement IxvavikAdDelegate");
        }
        IxvavikAdDelegate delegate = (IxvavikAdDelegate) application;

        // 初始化SDK内部组件
        sApplication = application;
        sDelegate = delegate;

        // 日志等级
        IxvavikAdConfig config = delegate.getConfig();
        // A null config turns debug logging off.
        AdLog.setDebug(config != null && config.isDebug());

        // 默认激励广告回调
        AdManager.setDefaultRewardAdCallback(delegate.getDefaultRewardAdCallback());

        // 广告事件追踪
        sAdTracker = delegate.getAdTracker();

        // 如果用户已同意隐私协议，直接初始化
        if (delegate.hasAgreedToPrivacy()) {
            // Without consent, init returns without starting the ad SDK; onPrivacyAgreed must be
            // called later to start it.
            doInit();
        }
    }

    private static void doInit() {
        // Passing null leaves only the built-in logging and delegate notification.
        doInit(null);
    }

    /**
     * 保存广告策略并刷新 {@link AdStrategyManager}。
     *
     * @param context    上下文
     * @param configJson 广告策略 JSON，null 按空串保存
     */
    public static void updateAdStrategy(Context context, String configJson) {
        if (configJson == null) {
            configJson = "";
        }
        // Saved before the refresh, so refreshStrategy runs after the new value, possibly an empty
        // string, is stored.
        AdSPUtils.put(context, "ad_strategy", configJson);
        AdStrategyManager.get(context).refreshStrategy();
    }

    /**
     * 获取广告策略，不接收结果。
     *
     * @see #fetchAdStrategy(AdConfigCallback)
     */
    public static void fetchAdStrategy() {
        fetchAdStrategy(null);
    }

    /**
     * 初始化广告SDK。
     *
     * @param externalCallback 可选的额外回调，传 null 仅使用内置回调
     */
    private static void doInit(final AdManager.InitCallback externalCallback) {
        // On both success and failure the caller's callback runs first and the delegate second.
        AdManager.initAdSDK(sApplication, new AdManager.InitCallback() {
            @Override
            public void onInitComplete() {
                AdLog.d(TAG, "广告SDK初始化完成");
                if (externalCallback != null) {
                    externalCallback.onInitComplete();
                }
                if (currentDelegate() != null) {
                    currentDelegate().onAdSDKInitComplete();
                }
            }

            @Override
            public void onInitFailed(String error) {
                AdLog.w(TAG, "广告SDK初始化失败: " + error);
                if (externalCallback != null) {
                    externalCallback.onInitFailed(error);
                }
                if (currentDelegate() != null) {
                    currentDelegate().onAdSDKInitFailed(error);
                }
            }
        });
    }

    public static void fetchAdStrategy(final AdConfigCallback callback) {
        // Every local check here reports -1, while failures from the fetcher pass on their own
        // code.
        if (sApplication == null || sDelegate == null) {
            AdLog.w(TAG, "请先调用 IxvavikAdSDK.init()");
            if (callback != null) callback.onFailed(-1, "SDK未初始化");
            return;
        }
        // 再次校验隐私
        if (!sDelegate.hasAgreedToPrivacy()) {
            AdLog.w(TAG, "用户未同意隐私协议，拒绝获取广告策略");
            if (callback != null) callback.onFailed(-1, "未获得隐私同意");
            return;
        }
        IxvavikAdConfig config = sDelegate.getConfig();
        if (config == null) {
            AdLog.w(TAG, "getConfig() 返回 null");
            if (callback != null) callback.onFailed(-1, "配置为空");
            return;
        }
        // The fetch runs even when callback is null; the wrapper then only logs the result.
        AdConfigFetcher.fetch(sApplication, config, new AdConfigCallback() {
            @Override
            public void onFailed(int code, String msg) {
                AdLog.w(TAG, "广告策略获取失败: " + msg);
                if (callback != null) callback.onFailed(code, msg);
            }

            @Override
            public void onSuccess(String result) {
                AdLog.d(TAG, "广告策略获取成功");
                if (callback != null) callback.onSuccess(result);
            }
        });
    }

    /**
     * 通知广告SDK 广告配置参数已变更，重置初始化状态并重新初始化。
     *
     * @param callback 回调，成功/失败
     */
    public static void notifyConfigChanged(AdManager.InitCallback callback) {
        // On these early returns the callback is never called, so a caller waiting on it gets no
        // result.
        if (sApplication == null || sDelegate == null) {
            AdLog.w(TAG, "请先调用 IxvavikAdSDK.init()");
            return;
        }
        if (!sDelegate.hasAgreedToPrivacy()) {
            AdLog.w(TAG, "用户未同意隐私协议，忽略配置变更");
            return;
        }
        AdLog.d(TAG, "配置变更，重新获取广告策略");
        // Init state is reset before doInit, so the new init starts from a reset AdManager.
        AdManager.resetInitState();
        doInit(callback);
    }

    /**
     * 通知广告SDK 广告配置参数已变更，重置初始化状态并重新初始化。
     * <p>
     * 简化版：不传入回调，调用方无需关心成功/失败。
     *
     * @see #notifyConfigChanged(AdManager.InitCallback)
     */
    public static void notifyConfigChanged() {
        notifyConfigChanged(null);
    }

    /**
     * 用户同意隐私协议后调用，初始化广告SDK。
     * <p>
     * 不传回调。
     *
     * @see #onPrivacyAgreed(AdManager.InitCallback)
     */
    public static void onPrivacyAgreed() {
        onPrivacyAgreed(null);
    }

    /**
     * 用户同意隐私协议后调用，初始化广告SDK。
     *
     * @param callback 回调，成功/失败，传 null 不接收结果
     */
    public static void onPrivacyAgreed(AdManager.InitCallback callback) {
        // Only sApplication is checked here; unlike notifyConfigChanged, this does not ask
        // hasAgreedToPrivacy, since calling it is taken as the consent.
        if (sApplication == null) {
            AdLog.w(TAG, "请先调用 IxvavikAdSDK.init()");
            return;
        }
        doInit(callback);
    }

    /**
     * 获取广告配置。
     *
     * @param callback 回调
     */
    public static void fetchAdConfig(Context context, final AdConfigCallback callback) {
        // Needs only the delegate, not sApplication, and hands the caller's context and callback
        // to the fetcher unwrapped, so no success or failure is logged here.
        if (sDelegate == null) {
            AdLog.w(TAG, "IxvavikAdDelegate未设置");
            if (callback != null) callback.onFailed(-1, "Delegate未设置");
            return;
        }
        if (!sDelegate.hasAgreedToPrivacy()) {
            AdLog.w(TAG, "用户未同意隐私协议，拒绝获取广告配置");
            if (callback != null) callback.onFailed(-1, "未获得隐私同意");
            return;
        }
        IxvavikAdConfig config = sDelegate.getConfig();
        if (config == null) {
            AdLog.w(TAG, "getConfig() 返回 null");
            if (callback != null) callback.onFailed(-1, "配置为空");
            return;
        }
        AdConfigFetcher.fetch(context, config, callback);
    }

    /**
     * 获取广告事件追踪器。
     *
     * @return AdTracker，未在 IxvavikAdDelegate 中提供则返回 null
     */
    public static AdTracker getAdTracker() {
        return sAdTracker;
    }

    /**
     * 获取当前应用的渠道标识。
     * <p>优先从 getConfig().getAppChannel() 获取，未配置时返回默认值 "app"。</p>
     *
     * @param context 上下文
     * @return 渠道标识，永不为 null
     */
    public static String getAppChannel(Context context) {
        IxvavikAdConfig config = sDelegate != null ? sDelegate.getConfig() : null;
        // An empty or null channel, or no config, falls through to "app"; a channel of "store" is
        // returned as is.
        if (config != null && !TextUtils.isEmpty(config.getAppChannel())) {
            return config.getAppChannel();
        }
        return "app";
    }

    /**
     * 获取 Application 实例。
     */
    public static Application getApplication() {
        // Null until init has succeeded.
        return sApplication;
    }

    /**
     * 获取当前 IxvavikAdDelegate。
     */
    public static IxvavikAdDelegate getDelegate() {
        return sDelegate;
    }
}

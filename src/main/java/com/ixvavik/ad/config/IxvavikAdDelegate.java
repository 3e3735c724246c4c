package com.ixvavik.ad.config;

import com.ixvavik.ad.aop.callback.RewardAdCallback;

/**
 * GolAd响应业务层回调的接口
 */
public interface IxvavikAdDelegate {
    /**
     * 获取GolAd接口配置
     * @return 配置
     */
    IxvavikAdConfig getConfig();

    /**
     * 打点回调
     * @return 打点回调
     */
    AdTracker getAdTracker();

    /**
     * SDK 初始化成功回调
     */
    default void onAdSDKInitComplete() {}

    /**
     * SDK 初始化失败回调
     */
    default void onAdSDKInitFailed(String errorMessage) {}

    /**
     * 查询当前用户是否同意使用个人信息
     * @return true:已同意 false:未同意
     */
    boolean hasAgreedToPrivacy();

    /**
     * 默认广告回调
     * @return 广告回调
     */
    RewardAdCallback getDefaultRewardAdCallback();
}

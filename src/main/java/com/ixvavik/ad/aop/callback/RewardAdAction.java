package com.ixvavik.ad.aop.callback;

/**
 * 回调执行动作代理
 */
public interface RewardAdAction {

    /**
     * 取消
     */
    void cancel();

    /**
     * 继续执行动作
     */
    void proceed();

    /**
     * 播放激励视频
     */
    void playVideo();

}

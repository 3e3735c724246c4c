package com.ixvavik.ad.aop.callback;

import android.app.Activity;

/**
 * 激励广告回调
 */
public interface RewardAdCallback {

    /**
     * 播放广告时告知
     *
     * @param activity 当前Activity对象
     * @param position 广告位置
     * @param needGuide 是否展示引导
     * @param completed 已完成次数
     * @param total     需完成次数
     * @param action    广告播放接口
     */
    void onShowGuide(Activity activity, String position, boolean needGuide,
                     int completed, int total, RewardAdAction action);

    /**
     * 观看广告响应结束
     *
     * @param activity 当前Activity对象
     * @param position 广告位置
     * @param needSkipDialog 是否展示跳过弹窗
     * @param skipEligible   是否可跳过
     * @param action         广告播放接口
     */
    void onVideoSkipped(Activity activity, String position,
                        boolean needSkipDialog, boolean skipEligible, RewardAdAction action);

    /**
     * 观看广告完成，奖励回调
     *
     * @param activity 当前Activity对象
     * @param position 奖励类型
     */
    void onRewardCompleted(Activity activity, String position);

    /**
     * 小视频观看进度
     *
     * @param activity  当前Activity对象
     * @param position  奖励类型
     * @param current   当前进度（秒）
     * @param total     视频总时长（秒）
     */
    default void onRewardProgress(Activity activity, String position,
                                  int current, int total) {
        // 不关心，不处理
    }

}

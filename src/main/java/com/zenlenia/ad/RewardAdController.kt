/*
 * Implements RewardAdCallback by turning reward-ad events into dialogs: a guide dialog before
 * playing, a skip dialog or a re-shown guide after a skip, and dismissal when the reward
 * completes. Each dialog button maps to one RewardAdAction call: playVideo to watch, cancel to
 * back out, or opening VipActivity followed by cancel. The watch counts from the last onShowGuide
 * are kept in fields, so the guide shown after a skip carries the same progress.
 */
package com.zenlenia.ad

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.ixvavik.ad.aop.callback.RewardAdAction
import com.ixvavik.ad.aop.callback.RewardAdCallback
import com.zenlenia.ad.dialog.RewardAdGuideDialog
import com.zenlenia.ad.dialog.RewardAdSkipDialog
import com.zenlenia.kjqsy.ui.activity.VipActivity

class RewardAdController : RewardAdCallback {

    companion object {
        private const val TAG = "RewardAdCallback"
    }

    /**
     * Written only by onShowGuide. They stay 0 if onVideoSkipped arrives before any guide event.
     */
    private var completedCount: Int = 0
    private var totalCount: Int = 0

    override fun onShowGuide(
        activity: Activity,
        location: String,
        needGuide: Boolean,
        completed: Int,
        total: Int,
        action: RewardAdAction
    ) {
        completedCount = completed
        totalCount = total
        Log.d(TAG, "onShowGuide - location: $location, needGuide: $needGuide, completed: $completed, total: $total")

        // Without a guide, the video plays immediately and no dialog is created.
        if (!needGuide) {
            // 无需引导，直接播放
            action.playVideo()
            return
        }

        RewardAdGuideDialog.show(
            activity = activity,
            location = location,
            watchCount = completed,
            maxCount = total,
            listener = object : RewardAdGuideDialog.GuideListener {
                override fun onOpenVip() {
                    Log.d(TAG, "用户选择开通会员")
                    startVipAndCancel(activity, action)
                }

                override fun onWatchAd() {
                    Log.d(TAG, "用户选择观看激励广告")
                    action.playVideo()
                }

                override fun onCancel() {
                    Log.d(TAG, "用户取消")
                    action.cancel()
                }
            }
        )
    }

    override fun onVideoSkipped(
        activity: Activity,
        location: String,
        needSkipDialog: Boolean,
        skipEligible: Boolean,
        action: RewardAdAction
    ) {
        Log.d(TAG, "onVideoSkipped - location: $location, needSkipDialog: $needSkipDialog, skipEligible: $skipEligible")
        // skipEligible is checked first, so when both flags are true the skip dialog wins over the
        // guide dialog. With neither flag set, the action is cancelled with no dialog.
        if (skipEligible) {
            RewardAdSkipDialog.show(
                activity = activity,
                location = location,
                listener = object : RewardAdSkipDialog.SkipListener {
                    override fun onOpenVip() {
                        startVipAndCancel(activity, action)
                    }

                    override fun onWatchAd() {
                        action.playVideo()
                    }

                    override fun onCancel() {
                        action.cancel()
                    }
                }
            )
        } else if (needSkipDialog) {
            // Any guide dialog still open is dismissed first, so the new one does not stack on top
            // of it.
            RewardAdGuideDialog.dismissCurrent()
            RewardAdGuideDialog.show(
                activity = activity,
                location = location,
                watchCount = completedCount,
                maxCount = totalCount,
                listener = object : RewardAdGuideDialog.GuideListener {
                    override fun onOpenVip() {
                        startVipAndCancel(activity, action)
                    }

                    override fun onWatchAd() {
                        action.playVideo()
                    }

                    override fun onCancel() {
                        action.cancel()
                    }
                }
            )
        } else {
            Log.d(TAG, "reward skipped without user toast, location=$location")
            action.cancel()
        }
    }

    override fun onRewardProgress(
        activity: Activity,
        location: String,
        completed: Int,
        total: Int
    ) {
        Log.d(TAG, "onRewardProgress - location: $location, completed: $completed, total: $total")
        // Only the guide dialog receives the new counts. The skip dialog is shown without counts.
        RewardAdGuideDialog.updateCounts(completed, total)
    }

    override fun onRewardCompleted(
        activity: Activity,
        location: String
    ) {
        Log.d(TAG, "onRewardCompleted - location: $location")
        // Both dialog kinds are closed, since either may still be on screen when the reward
        // completes.
        RewardAdGuideDialog.dismissCurrent()
        RewardAdSkipDialog.dismissCurrent()
        Log.d(TAG, "reward completed silently, location=$location")
    }

    private fun startVipAndCancel(activity: Activity, action: RewardAdAction) {
        // Request code 1002 is used. The action is cancelled right after VipActivity is launched,
        // not after it returns a result.
        activity.startActivityForResult(Intent(activity, VipActivity::class.java), 1002)
        action.cancel()
    }
}

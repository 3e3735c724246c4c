/*
 * Wraps the parent's onShowGuide: with needGuide false the parent runs at once; with it true the
 * parent runs only after the user picks onWatchAd, and the other two choices end the flow through
 * action.cancel and cancelCallback.
 */
package com.zenlenia.ad

import android.app.Activity
import android.content.Intent
import com.ixvavik.ad.aop.callback.RewardAdAction
import com.zenlenia.ad.dialog.RewardAdGuideDialog
import com.zenlenia.kjqsy.ui.activity.VipActivity

/**
 * 激励广告解锁回调（引导模式）
 *
 * 策略要求引导时先弹出 RewardAdGuideDialog（[观看视频解锁] / [开通VIP] / [取消]），
 * 其余（跳过、进度、完成后 advertGift 上报与解锁）与直接模式 AdUnlockDirectCallback 相同。
 */
class AdUnlockRewardCallback(
    activity: Activity,
    unlockCallback: () -> Unit,
    private val cancelCallback: () -> Unit
) : AdUnlockDirectCallback(activity, unlockCallback, cancelCallback) {

    override fun onShowGuide(activity: Activity, location: String, needGuide: Boolean, completed: Int, total: Int, action: RewardAdAction) {
        if (!needGuide) {
            super.onShowGuide(activity, location, needGuide, completed, total, action)
            return
        }
        RewardAdGuideDialog.show(activity, location, completed, total, object : RewardAdGuideDialog.GuideListener {
            override fun onWatchAd() {
                // super@AdUnlockRewardCallback reaches the parent's version; a plain onShowGuide
                // call would land in this override and show the dialog again.
                super@AdUnlockRewardCallback.onShowGuide(activity, location, needGuide, completed, total, action)
            }

            override fun onOpenVip() {
                // Request code 1002 is what the host Activity's onActivityResult receives when
                // VipActivity returns.
                activity.startActivityForResult(Intent(activity, VipActivity::class.java), 1002)
                action.cancel()
                cancelCallback()
            }

            override fun onCancel() {
                action.cancel()
                cancelCallback()
            }
        })
    }
}

/*
 * Bridges reward-ad events to a caller's unlock and cancel callbacks. onShowGuide records the task
 * counts and starts the video. A skip schedules a guide dialog that offers watching again, opening
 * the VIP screen or cancelling. Completion closes any open dialogs, makes sure a login exists,
 * then requests the advertGift grant and unlocks only if it succeeds. Every failure or cancel path
 * ends in cancelCallback, and the two private flags keep skips and unlocks from being handled
 * twice.
 */
package com.zenlenia.ad

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.ixvavik.ad.aop.callback.RewardAdAction
import com.ixvavik.ad.aop.callback.RewardAdCallback
import com.zenlenia.ad.dialog.RewardAdGuideDialog
import com.zenlenia.ad.dialog.RewardAdSkipDialog
import com.zenlenia.kjqsy.data.api.LoginApiService
import com.zenlenia.kjqsy.ui.activity.VipActivity
import com.zenlenia.kjqsy.utils.GuestLoginManager
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 激励广告解锁回调
 *
 * 视频完整播放完成后自动调用 advertGift 上报，不展示激励弹窗；
 * 跳过时弹出 RewardAdGuideDialog（[开通VIP] / [再次观看广告]）。
 */
open class AdUnlockDirectCallback(
    private val activity: Activity,
    private val unlockCallback: () -> Unit,
    private val cancelCallback: () -> Unit
) : RewardAdCallback {

    companion object {
        private const val TAG = "AdUnlockDirectCallback"

        /**
         * Wait in milliseconds between a skip event and showing the guide dialog.
         */
        private const val DELAY_MS = 350L
    }

    /**
     * Set by the first onVideoSkipped, so later skips are ignored. It is cleared only when the
     * user picks watching again, which lets the next skip show the dialog once more.
     */
    private var videoSkipHandled = false
    /**
     * Guards notifyUnlocked so unlockCallback runs at most once for this instance.
     */
    private var unlockNotified = false

    /** Set when the reward task completed: the unlock then comes from the advertGift grant only. */
    var grantPending = false

    /**
     * Counts from the last onShowGuide, used to fill the guide dialog. onRewardProgress updates
     * the open dialog directly and does not change these.
     */
    private var completedCount = 0
    private var totalCount = 0

    override fun onShowGuide(activity: Activity, location: String, needGuide: Boolean, completed: Int, total: Int, action: RewardAdAction) {
        Log.d(TAG, "onShowGuide - location: $location, needGuide: $needGuide, completed: $completed, total: $total")
        completedCount = completed
        totalCount = total
        action.playVideo()
    }

    override fun onVideoSkipped(
        activity: Activity,
        location: String,
        needSkipDialog: Boolean,
        skipEligible: Boolean,
        action: RewardAdAction
    ) {
        Log.d(
            TAG,
            "onVideoSkipped - location: $location, needSkipDialog: $needSkipDialog, skipEligible: $skipEligible"
        )
        if (videoSkipHandled) {
            Log.d(TAG, "ignore duplicate onVideoSkipped, location=$location")
            return
        }
        videoSkipHandled = true
        // Posting to the main looper shows the dialog on the UI thread after DELAY_MS. The
        // activity's state is checked again when the post runs.
        Handler(Looper.getMainLooper()).postDelayed({
            showGuideDialog(activity, location, action)
        }, DELAY_MS)
    }

    override fun onRewardProgress(
        activity: Activity,
        location: String,
        completed: Int,
        total: Int
    ) {
        Log.d(
            TAG,
            "onRewardProgress - location: $location, completed: $completed, total: $total"
        )
        RewardAdGuideDialog.updateCounts(completed, total)
    }

    override fun onRewardCompleted(activity: Activity, location: String) {
        Log.d(TAG, "onRewardCompleted - location: $location")
        grantPending = true
        // Closes any guide or skip dialog still showing, because the reward has already been
        // earned.
        RewardAdGuideDialog.dismissCurrent()
        RewardAdSkipDialog.dismissCurrent()

        // Runs on Main so the callbacks and toasts that follow happen on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                Log.e(TAG, "before advertGift ensureLogin, isLogin=${PrefsManager.isLoggedIn()}, isGuest=${PrefsManager.isGuestLogin()}, userId=${PrefsManager.getString("user_id", "")}, guestUserId=${PrefsManager.getEffectiveUserId()}")
                // The grant request needs a login first. If none can be obtained, the flow is
                // cancelled and advertGift is never called.
                val loginReady = GuestLoginManager.ensureLogin(activity)
                if (!loginReady) {
                    Log.e(TAG, "skip advertGift because ensureLogin failed")
                    cancelCallback()
                    return@launch
                }
                Log.e(TAG, "after advertGift ensureLogin, isLogin=${PrefsManager.isLoggedIn()}, isGuest=${PrefsManager.isGuestLogin()}, userId=${PrefsManager.getString("user_id", "")}, guestUserId=${PrefsManager.getEffectiveUserId()}")

                val result = LoginApiService.advertGift("看广告赠送权益:$location")
                // On success the unlock goes through notifyUnlocked. On failure, showToast reports
                // the error and also calls cancelCallback.
                result.fold(
                    onSuccess = {
                        Log.d(TAG, "advertGift success")
                        notifyUnlocked()
                    },
                    onFailure = { error ->
                        Log.e(TAG, "advertGift failed: ${error.message}")
                        showToast(error.message)
                    }
                )
            } catch (e: Exception) {
                Log.e(TAG, "advertGift exception", e)
                showToast(e.message)
            }
        }
        // Logged as soon as the coroutine is launched, while the grant request may still be
        // running.
        Log.d(TAG, "reward unlock completed silently, location=$location")
    }

    private fun showGuideDialog(
        activity: Activity,
        location: String,
        action: RewardAdAction
    ) {
        // A finishing or destroyed activity cannot host the dialog, so the ad action and the
        // caller's flow are both cancelled.
        if (activity.isFinishing || activity.isDestroyed) {
            Log.d(TAG, "skip guide dialog because activity is finishing/destroyed, location=$location")
            action.cancel()
            cancelCallback()
            return
        }

        RewardAdGuideDialog.show(activity, location, completedCount, totalCount, object : RewardAdGuideDialog.GuideListener {
            override fun onWatchAd() {
                Log.d(TAG, "user chooses to watch reward ad again")
                // Re-arms skip handling before replaying the video.
                videoSkipHandled = false
                action.playVideo()
            }

            override fun onOpenVip() {
                Log.d(TAG, "user chooses to open vip")
                startVipActivity(activity, action)
            }

            override fun onCancel() {
                Log.d(TAG, "user cancels reward guide dialog")
                action.cancel()
                cancelCallback()
            }
        })
    }

    private fun notifyUnlocked() {
        if (unlockNotified) return
        unlockNotified = true
        unlockCallback()
    }

    private fun startVipActivity(activity: Activity, action: RewardAdAction) {
        val intent = Intent(activity, VipActivity::class.java)
        // The ad flow is cancelled right after the VIP screen is launched. Its result does not
        // reach this callback.
        activity.startActivityForResult(intent, 1002)
        action.cancel()
        cancelCallback()
    }

    private fun showToast(message: String?) {
        // A null or blank error message is replaced with a fixed fallback text. Calling
        // cancelCallback here means every failed grant also ends the caller's flow.
        val safeMessage = if (message.isNullOrBlank()) "广告奖励发放失败，请重试" else message
        Toast.makeText(activity, safeMessage, Toast.LENGTH_SHORT).show()
        cancelCallback()
    }
}

/*
 * A blocking dialog that asks the user to watch a rewarded video, open VIP or cancel, with a
 * banner slot filled through BannerPopupHelper. The companion keeps at most one instance in
 * currentDialog: show replaces any dialog already showing, updateCounts refreshes its button text,
 * and dismissCurrent closes it. The fields set in show are read in onCreate, which runs during the
 * first show(). Each button dismisses the dialog, which also triggers a banner warm-up, and then
 * reports exactly one listener callback.
 */
package com.zenlenia.ad.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenia.kjqsy.R
import com.ixvavik.ad.gromore.widget.BannerView
import com.zenlenia.ad.BannerPopupHelper
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener

class RewardAdGuideDialog(context: Context) :
    Dialog(context, R.style.rewardAdDialog) {

    companion object {
        private const val TAG = "RewardAdGuideDialog"

        /** 当前显示的激励广告引导弹窗 */
        private var currentDialog: RewardAdGuideDialog? = null

        /** 关闭当前正在显示的弹窗 */
        fun dismissCurrent() {
            // dismiss usually clears currentDialog already; setting it to null here also drops a
            // reference to a dialog that is no longer showing.
            currentDialog?.takeIf { it.isShowing }?.dismiss()
            currentDialog = null
        }

        /**
         * 显示激励广告引导弹窗。
         *
         * @param activity Activity
         * @param location 广告位标识
         * @param watchCount 当前已看次数
         * @param maxCount 限制次数
         * @param listener 回调
         */
        fun show(
            activity: Activity,
            location: String,
            watchCount: Int,
            maxCount: Int,
            listener: GuideListener,
        ) {
            if (activity.isFinishing) return

            // Unlike the skip dialog, a newer request replaces the dialog already on screen.
            currentDialog?.takeIf { it.isShowing }?.dismiss()
            currentDialog = null

            RewardAdGuideDialog(activity).apply {
                this.location = location
                this.watchCount = watchCount
                this.maxCount = maxCount
                this.listener = listener
            }.also {
                // show() runs onCreate, so the count fields assigned in apply are already in place
                // when the button text is first built.
                it.show()
                currentDialog = it
            }
        }

        /**
         * 如果当前正在显示弹窗，则更新其观看/限制次数。
         */
        fun updateCounts(watchCount: Int, maxCount: Int) {
            // Does nothing when no dialog is showing.
            val dialog = currentDialog?.takeIf { it.isShowing } ?: return
            dialog.updateWatchText(watchCount, maxCount)
        }
    }

    interface GuideListener {
        fun onWatchAd()
        fun onCancel()
        fun onOpenVip()
    }

    private lateinit var btnWatchAd: TextView
    private lateinit var btnOpenVip: TextView
    private lateinit var btnCancel: TextView
    private lateinit var bannerAdView: BannerView

    private var location: String = ""
    private var watchCount: Int = 0
    private var maxCount: Int = 1
    private var listener: GuideListener? = null
    /**
     * Set by the first button handler so later taps are ignored and only one listener method is
     * called.
     */
    private var finished: Boolean = false

    fun updateWatchText(watchCount: Int, maxCount: Int) {
        this.watchCount = watchCount
        this.maxCount = maxCount
        // Before onCreate binds the button, the counts are only stored; onCreate applies them
        // later.
        if (!::btnWatchAd.isInitialized) return
        // With maxCount 1 the text has no counter; with watchCount 1 and maxCount 3 it reads
        // "观看视频解锁(1/3次)".
        val text = if (maxCount == 1) {
            "观看视频解锁"
        } else {
            "观看视频解锁($watchCount/${maxCount}次)"
        }
        btnWatchAd.text = text
    }

    private fun onWatchAdClick() {
        if (finished) return
        finished = true

        // 先关闭再回调
        dismiss()
        // By this point the dialog is off screen and is no longer currentDialog, so the listener
        // may call show again.
        listener?.onWatchAd()
    }

    private fun onOpenVipClick() {
        if (finished) return
        finished = true

        dismiss()
        listener?.onOpenVip()
    }

    private fun onCancelClick() {
        if (finished) return
        finished = true

        dismiss()
        listener?.onCancel()
    }

    override fun dismiss() {
        // Every dismissal, including one from dismissCurrent, asks for a banner preload for the
        // next popup.
        super.dismiss()
        // 关闭时做一次预热
        BannerPopupHelper.warmUp(context, "Banner_Android_Tools")
        // The identity check keeps a dismissal of a replaced dialog from clearing the newer one.
        if (currentDialog === this) {
            currentDialog = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reward_ad_guide)

        window?.let {
            it.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // The back key and outside taps do nothing, so the dialog closes only through a button or
        // dismissCurrent.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // 绑定按钮
        btnWatchAd = findViewById(R.id.btnWatchAd)
        btnOpenVip = findViewById(R.id.btnOpenVip)
        btnCancel = findViewById(R.id.btnCancel)
        bannerAdView = findViewById(R.id.bannerAdView)

        // 显示 Banner
        BannerPopupHelper.showBanner(context, bannerAdView, "Banner_Android_Tools")

        btnOpenVip.setOnDebouncedClickListener { onOpenVipClick() }
        btnWatchAd.setOnDebouncedClickListener { onWatchAdClick() }
        btnCancel.setOnDebouncedClickListener { onCancelClick() }

        // Applies the counts that were assigned before show().
        updateWatchText(watchCount, maxCount)
    }
}

/*
 * A dialog shown after a rewarded video was not watched to the end, offering to watch again, open
 * VIP or cancel, with a banner slot filled through BannerPopupHelper. The companion keeps at most
 * one instance in currentDialog. While one is showing, show ignores new requests, so the first
 * listener stays in place. onCreate sets up the window, then binds the views and the banner, then
 * attaches the button handlers. Each dismissal clears currentDialog and asks for a banner warm-up.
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

class RewardAdSkipDialog(context: Context) :
    Dialog(context, R.style.rewardAdDialog) {

    companion object {
        private const val TAG = "RewardAdSkipDialog"

        /** 当前显示的“视频未完整观看”弹窗 */
        private var currentDialog: RewardAdSkipDialog? = null

        /** 关闭当前正在显示的弹窗 */
        fun dismissCurrent() {
            // dismiss usually clears currentDialog already; setting it to null here also covers a
            // dialog that is no longer showing.
            currentDialog?.takeIf { it.isShowing }?.dismiss()
            currentDialog = null
        }

        /**
         * 显示“视频未完整观看”弹窗。
         *
         * @param activity Activity
         * @param location 广告位标识
         * @param listener 回调
         */
        fun show(
            activity: Activity,
            location: String,
            listener: SkipListener,
        ) {
            if (activity.isFinishing) return
            // If a dialog is already showing, the call returns without creating a new one.
            currentDialog?.takeIf { it.isShowing }?.let { return }

            RewardAdSkipDialog(activity).apply {
                this.location = location
                this.listener = listener
            }.also {
                it.show()
                // currentDialog is assigned only after show() has run onCreate.
                currentDialog = it
            }
        }
    }

    interface SkipListener {
        fun onOpenVip()
        fun onWatchAd()
        fun onCancel()
    }

    private lateinit var tvTitle: TextView
    private lateinit var btnOpenVip: TextView
    private lateinit var btnWatchAd: TextView
    private lateinit var btnCancel: TextView
    private lateinit var bannerAdView: BannerView

    private var location: String = ""
    private var listener: SkipListener? = null

    /**
     * Must run after setContentView, because findViewById would find nothing before the layout is
     * set.
     */
    private fun bindViews() {
        tvTitle = findViewById(R.id.tvTitle)
        btnOpenVip = findViewById(R.id.btnOpenVip)
        btnWatchAd = findViewById(R.id.btnWatchAd)
        btnCancel = findViewById(R.id.btnCancel)
        bannerAdView = findViewById(R.id.bannerAdView)

        // Banner
        BannerPopupHelper.showBanner(context, bannerAdView, "Banner_Android_Tools")

        // 文案
        tvTitle.text = "视频未完整观看"
        // This replaces whatever label the layout gives the watch button, so that it reads as a
        // retry.
        btnWatchAd.text = "再看一次"
    }

    private fun configureWindow() {
        window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // Unlike the guide dialog, the back key and outside taps close this one; that path goes
        // through dismiss, so the warm-up still runs, but no listener method is called.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    private fun bindButtons() {
        btnOpenVip.setOnDebouncedClickListener { onOpenVipClick() }
        btnWatchAd.setOnDebouncedClickListener { onWatchAdClick() }
        btnCancel.setOnDebouncedClickListener { onCancelClick() }
    }

    private fun onOpenVipClick() {
        // Each handler dismisses first, so the listener runs after this dialog has been cleared
        // from currentDialog.
        dismiss()
        listener?.onOpenVip()
    }

    private fun onWatchAdClick() {
        dismiss()
        listener?.onWatchAd()
    }

    private fun onCancelClick() {
        dismiss()
        listener?.onCancel()
    }

    override fun dismiss() {
        // The warm-up runs on every close, whether from a button, a cancel or dismissCurrent.
        super.dismiss()
        // 关闭时做一次预热
        BannerPopupHelper.warmUp(context, "Banner_Android_Tools")
        // The identity check keeps a late dismissal from clearing a different instance.
        if (currentDialog === this) {
            currentDialog = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reward_ad_skip)

        // bindButtons relies on the lateinit fields set in bindViews, so this order is required.
        configureWindow()
        bindViews()
        bindButtons()
    }
}

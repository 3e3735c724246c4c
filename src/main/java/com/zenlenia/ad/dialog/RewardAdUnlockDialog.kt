/*
 * Shows a modal dialog that cannot be cancelled by back or outside touch, in one of two modes: an
 * unlock prompt that offers to watch a reward ad or open membership, or a replay prompt after an
 * ad was not watched through. The constructor used sets the replay flag, and onCreate, bindViews
 * and bindClicks all branch on that flag to pick the layout, texts and button handlers. The
 * companion keeps the one shown dialog in a static field. Both show functions refuse to open a
 * second dialog while it is showing, and updateWatchProgress forwards progress to it.
 */
package com.zenlenia.ad.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.ui.activity.VipActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener

/**
 * 激励广告解锁弹框
 * 用于引导用户观看完整广告以解锁功能
 */
class RewardAdUnlockDialog : Dialog {

    private var title: String = ""
    private var description: String = ""
    private var onWatchAd: (() -> Unit)? = null
    private var onOpenVip: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    /**
     * Chooses the mode; only the second constructor sets it to true.
     */
    private var replay: Boolean = false
    /**
     * When true, the proceed button is hidden, so the user can only watch again or close.
     */
    private var fullRequired: Boolean = false
    private var onWatchAgain: (() -> Unit)? = null
    private var onProceed: (() -> Unit)? = null

    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var progressView: TextView? = null
    private var primaryButton: TextView? = null
    private var vipButton: TextView? = null
    private var closeView: View? = null
    private var secondaryButton: TextView? = null

    constructor(context: Context, title: String, desc: String, onWatchAd: () -> Unit, onOpenVip: () -> Unit,
        onCancel: () -> Unit) : super(context, R.style.RewardAdDialogStyle) {
        this.title = title
        this.description = desc
        this.onWatchAd = onWatchAd
        this.onOpenVip = onOpenVip
        this.onCancel = onCancel
        this.replay = false
    }

    constructor(context: Context, location: String, fullRequired: Boolean, onWatchAgain: () -> Unit,
        onProceed: () -> Unit, onCancel: () -> Unit) : super(context, R.style.RewardAdDialogStyle) {
        this.title = ""
        this.description = ""
        this.replay = true
        this.fullRequired = fullRequired
        this.onWatchAgain = onWatchAgain
        this.onProceed = onProceed
        this.onCancel = onCancel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, or Android throws; the views
        // exist only after setContentView, so bindViews and bindClicks must follow it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val layoutId = if (replay) R.layout.dialog_reward_ad_replay else R.layout.dialog_reward_ad_unlock
        setContentView(layoutId)

        setupWindow()
        bindViews()
        bindClicks()
    }

    private fun setupWindow() {
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(0.6f)
        }
        // With both switches off, the dialog ends only through its buttons, so onCancel runs only
        // from the close view.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private fun bindViews() {
        titleView = findViewById(R.id.tv_title)
        messageView = findViewById(R.id.tv_message)
        progressView = findViewById(R.id.tv_progress)
        // If an id is missing from the inflated layout, its field is null and the safe calls below
        // skip that view.
        primaryButton = findViewById(R.id.btn_watch_ad)
        vipButton = findViewById(R.id.btn_open_vip)
        closeView = findViewById(R.id.btn_close)
        secondaryButton = findViewById(R.id.btn_proceed)

        if (replay) {
            titleView?.text = "视频未完整观看"
            if (fullRequired) {
                messageView?.text = "观看完整视频才能解锁功能"
                secondaryButton?.visibility = View.GONE
            } else {
                messageView?.text = "是否重新观看视频？"
                secondaryButton?.visibility = View.VISIBLE
            }
        } else {
            titleView?.text = title
            messageView?.text = description
            progressView?.visibility = View.GONE
        }
    }

    private fun bindClicks() {
        if (replay) {
            // This does not dismiss, so the dialog stays up until the caller closes it through the
            // companion.
            primaryButton?.setOnDebouncedClickListener {
                onWatchAgain?.invoke()
            }
            secondaryButton?.setOnDebouncedClickListener {
                // Dismissing first clears the static instance, so the callback can show a new
                // dialog without being rejected by the isShowing check.
                dismiss()
                onProceed?.invoke()
            }
            closeView?.setOnDebouncedClickListener {
                dismiss()
                onCancel?.invoke()
            }
        } else {
            primaryButton?.setOnDebouncedClickListener {
                onWatchAd?.invoke()
            }
            vipButton?.setOnDebouncedClickListener {
                dismiss()
                // 直接跳转到会员页面
                var context: Context? = context
                // Walks the wrapper chain to the first Activity, since startActivityForResult
                // needs one; if none is found, no screen opens but onOpenVip still runs.
                while (context is ContextWrapper && context !is Activity) {
                    context = context.baseContext
                }
                if (context != null && context is Activity) {
                    // The result comes back to that activity's onActivityResult with request code
                    // 1002.
                    context.startActivityForResult(Intent(context, VipActivity::class.java), 1002)
                }
                onOpenVip?.invoke()
            }
            closeView?.setOnDebouncedClickListener {
                dismiss()
                onCancel?.invoke()
            }
        }
    }

    /**
     * For current 2 and total 3 the text ends in "2/3". Before onCreate the view is null, so the
     * call does nothing.
     */
    fun updateProgress(current: Int, total: Int) {
        progressView?.apply {
            visibility = View.VISIBLE
            text = "观看进度: $current/$total"
        }
    }

    override fun dismiss() {
        super.dismiss()
        // A dialog that was replaced must not clear the newer one that the field now holds.
        if (instance == this) {
            instance = null
        }
    }

    companion object {
        private const val TAG = "RewardAdUnlockDialog"
        private var instance: RewardAdUnlockDialog? = null

        fun showWatchAdDialog(activity: Activity, title: String, desc: String, onWatchAd: () -> Unit, onOpenVip: () -> Unit,
            onCancel: () -> Unit) {
            // If the stored dialog is no longer showing, it is replaced by a new one.
            if (instance?.isShowing == true) {
                Log.d(TAG, "弹框已显示，忽略本次调用")
                return
            }

            val dialog = RewardAdUnlockDialog(activity, title, desc, onWatchAd, onOpenVip, onCancel)
            try {
                dialog.show()
                // The instance is stored only after show succeeds. If show throws, the error is
                // logged and the field keeps its old value.
                instance = dialog
                Log.d(TAG, "激励广告解锁弹框显示成功")
            } catch (e: Exception) {
                Log.e(TAG, "显示弹框异常: ${e.message}")
            }
        }

        fun showReplayDialog(activity: Activity, location: String, fullRequired: Boolean, onWatchAgain: () -> Unit,
            onProceed: () -> Unit, onCancel: () -> Unit) {
            if (instance?.isShowing == true) {
                Log.d(TAG, "弹框已显示，忽略本次调用")
                return
            }

            val dialog = RewardAdUnlockDialog(activity, location, fullRequired, onWatchAgain, onProceed, onCancel)
            try {
                dialog.show()
                instance = dialog
                Log.d(TAG, "激励广告跳过弹框显示成功")
            } catch (e: Exception) {
                Log.e(TAG, "显示弹框异常: ${e.message}")
            }
        }

        fun dismissCurrent(activity: Activity) {
            // Clears the field even when there is no dialog or it was already dismissed.
            instance?.dismiss()
            instance = null
        }

        fun dismissActive() {
            instance?.dismiss()
            instance = null
        }

        fun updateWatchProgress(activity: Activity, current: Int, total: Int) {
            // Does nothing when no dialog is stored.
            instance?.updateProgress(current, total)
        }
    }
}

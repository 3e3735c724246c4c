/*
 * Keeps at most one banner dialog: show inflates the banner layout, has BannerPopupHelper fill its
 * banner view, then shows a Dialog holding that layout.
 */
package com.zenlenia.ad

import android.app.Activity
import android.app.Dialog
import com.zenlenia.kjqsy.databinding.DialogBannerAdBinding

/**
 * 弹窗 Banner：一个只含 Banner 的对话框，点外部或返回关闭
 */
object AdBannerDialog {

    private var dialog: Dialog? = null

    fun show(activity: Activity, location: String) {
        if (activity.isFinishing) return
        // Closing the previous dialog first keeps the single reference accurate, so an older
        // dialog is never left showing with nothing able to dismiss it.
        dismiss()
        val binding = DialogBannerAdBinding.inflate(activity.layoutInflater)
        BannerPopupHelper.showBanner(activity, binding.bannerAdView, location)
        dialog = Dialog(activity).apply {
            setContentView(binding.root)
            show()
        }
    }

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}

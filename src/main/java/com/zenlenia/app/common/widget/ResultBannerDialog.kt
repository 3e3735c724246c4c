/*
 * Shows a message above a banner ad for adLocation. Tapping outside closes it, and every dismiss
 * warms that ad location up again.
 */
package com.zenlenia.app.common.widget

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import com.zenlenia.kjqsy.R
import com.zenlenia.ad.BannerPopupHelper
import com.zenlenia.kjqsy.databinding.DialogResultBannerBinding

class ResultBannerDialog(
    context: Context,
    private val message: String,
    private val adLocation: String
) : Dialog(context, R.style.dialogTheme) {

    private val binding = DialogResultBannerBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        setCanceledOnTouchOutside(true)
        binding.messageText.text = message
        BannerPopupHelper.showBanner(context, binding.bannerAd, adLocation)
    }

    override fun dismiss() {
        super.dismiss()
        BannerPopupHelper.warmUp(context, adLocation)
    }

    /**
     * The transparent background and the 85% width are applied after super.show() rather than in
     * init, so 720 px gives 612.
     */
    override fun show() {
        super.show()
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            val width = (context.resources.displayMetrics.widthPixels * 0.85f).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}

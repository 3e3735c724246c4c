/*
 * Asks for an image name, prefilled with defaultName and fully selected so typing replaces it, and
 * hands the trimmed text to onConfirm. A banner for adLocation is shown at construction, and the
 * dismiss override warms that location up again whenever the dialog closes. The submitted flag
 * lets onConfirm run at most once per instance.
 */
package com.zenlenia.app.common.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.zenlenia.kjqsy.R
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.zenlenia.ad.BannerPopupHelper
import com.zenlenia.kjqsy.databinding.DialogImageNameBinding

class ImageNameDialog(
    context: Context,
    private val defaultName: String,
    private val adLocation: String? = null,
    private val onConfirm: (String) -> Unit
) : Dialog(context, R.style.dialogTheme) {

    private val binding = DialogImageNameBinding.inflate(layoutInflater)
    /**
     * Set only once a non-empty name is accepted; any later confirm tap is only tracked and then
     * returns.
     */
    private var submitted = false

    init {
        setContentView(binding.root)

        binding.imageNameEdit.setText(defaultName)
        binding.imageNameEdit.selectAll()

        // 加载Banner广告
        loadBannerAd()

        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            // Width is 85% of the screen width, so 1080 px gives 918.
            val width = (context.resources.displayMetrics.widthPixels * 0.85).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        binding.cancelButton.setOnClickListener { view: View? ->
            dismiss()
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }

        binding.confirmButton.setOnClickListener { view: View? ->
            if (submitted) {
                GravityEngineAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }

            // Null text becomes "" and whitespace-only input such as "  " trims to empty, so both
            // show the error and keep the dialog open.
            val text = binding.imageNameEdit.text?.toString()?.trim().orEmpty()
            if (text.isEmpty()) {
                binding.imageNameEdit.error = "请输入图片名称"
            } else {
                submitted = true
                binding.confirmButton.isEnabled = false
                onConfirm(text)
                dismiss()
            }
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun loadBannerAd() {
        BannerPopupHelper.showBanner(context, binding.bannerAd, adLocation)
    }

    override fun dismiss() {
        super.dismiss()
        BannerPopupHelper.warmUp(context, adLocation)
    }
}

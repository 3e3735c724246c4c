/*
 * Collects a video name, prefilled from defaultName, and passes the normalized name to onConfirm.
 * normalizeName runs on both the default and the typed text, so the callback always gets
 * collapsed, trimmed text of at most 30 characters. A banner loads at construction, and warmUp
 * runs on every dismiss.
 */
package com.zenlenia.app.common.widget

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.view.ViewGroup
import com.zenlenia.kjqsy.R
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.zenlenia.ad.BannerPopupHelper
import com.zenlenia.kjqsy.databinding.DialogVideoNameBinding

class VideoNameDialog(
    context: Context,
    private val defaultName: String,
    private val adLocation: String? = null,
    private val onConfirm: (String) -> Unit
) : Dialog(context, R.style.dialogTheme) {

    private val binding = DialogVideoNameBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        // The length filter stops typing at maxLength characters, and single-line mode keeps
        // newlines out of the field.
        binding.etVideoName.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        binding.etVideoName.isSingleLine = true
        
        // 初始填充默认名称
        binding.etVideoName.setText(normalizeName(defaultName))
        binding.etVideoName.selectAll()

        // 加载Banner广告
        loadBannerAd()

        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            val width = (context.resources.displayMetrics.widthPixels * 0.85).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        binding.btnCancel.setOnClickListener { view ->
            dismiss()
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }

        binding.btnConfirm.setOnClickListener { view ->
            val name = normalizeName(binding.etVideoName.text?.toString().orEmpty())

            // Whitespace-only input normalizes to "", so it shows the error and the dialog stays
            // open.
            if (name.isEmpty()) {
                binding.etVideoName.error = "请输入视频名称"
            } else {
                onConfirm(name)
                dismiss()
            }

            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun loadBannerAd() {
        BannerPopupHelper.showBanner(context, binding.bannerAdView, adLocation)
    }

    /**
     * Collapses each run of whitespace to a single space, trims the ends, then cuts to maxLength,
     * so " my   clip " becomes "my clip".
     */
    private fun normalizeName(raw: String): String {
        return raw.replace(Regex("\\s+"), " ").trim().take(maxLength)
    }

    override fun dismiss() {
        super.dismiss()
        BannerPopupHelper.warmUp(context, adLocation)
    }

    companion object {
        private const val maxLength = 30
    }
}

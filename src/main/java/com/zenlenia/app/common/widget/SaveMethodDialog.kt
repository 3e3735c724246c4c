/*
 * Lets the user pick gallery or phone as the save destination, with a banner for adLocation, and
 * reports the pick once through onMethodSelected. The radio group listener keeps selectedMethod in
 * step with the checked button. Confirm reads that value, calls the callback and then dismisses.
 * Every dismiss, cancel included, warms up the banner location.
 */
package com.zenlenia.app.common.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.zenlenia.kjqsy.R
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.zenlenia.ad.BannerPopupHelper
import com.zenlenia.kjqsy.databinding.DialogSaveMethodBinding

class SaveMethodDialog(
    context: Context,
    private val adLocation: String = "Banner_Android_RemoveWatermarkResultDownloadPopup",
    private val targetLabel: String = "视频",
    private val onMethodSelected: (SaveDestination) -> Unit
) : Dialog(context, R.style.dialogTheme) {

    private val binding = DialogSaveMethodBinding.inflate(layoutInflater)
    /**
     * Starts as gallery to match rbGallery being checked in init. Any checked id other than
     * rb_phone also maps back to gallery.
     */
    private var selectedMethod: SaveDestination = SaveDestination.SAVE_TO_GALLERY
    /**
     * Set on the first confirm, so a repeat tap is only tracked and onMethodSelected runs at most
     * once.
     */
    private var submitted = false

    init {
        setContentView(binding.root)

        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            val width = (context.resources.displayMetrics.widthPixels * 0.85).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        binding.tvSaveMethodSubtitle.text = "请选择${targetLabel}保存位置"
        // This is checked before the group listener is attached, so the default does not fire the
        // listener or its tracking call.
        binding.rbGallery.isChecked = true

        loadBannerAd()

        binding.rgSaveMethod.setOnCheckedChangeListener { group, checkedId ->
            selectedMethod = if (checkedId == R.id.rb_phone) {
                SaveDestination.SAVE_TO_PHONE
            } else {
                SaveDestination.SAVE_TO_GALLERY
            }
            GravityEngineAutoTrackHelper.trackRadioGroup(group, checkedId)
        }

        binding.btnCancel.setOnClickListener { view: View? ->
            dismiss()
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }

        binding.btnConfirm.setOnClickListener { view: View? ->
            if (submitted) {
                GravityEngineAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }

            submitted = true
            binding.btnConfirm.isEnabled = false
            onMethodSelected(selectedMethod)
            dismiss()
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun loadBannerAd() {
        BannerPopupHelper.showBanner(context, binding.bannerAdView, adLocation)
    }

    override fun dismiss() {
        super.dismiss()
        BannerPopupHelper.warmUp(context, adLocation)
    }
}

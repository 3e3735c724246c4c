/*
 * Shows a loading dialog that the user cannot cancel, with a dimmed background and a layout
 * holding a banner slot, a message and a progress bar. The banner is requested through
 * BannerPopupHelper.showBanner from the constructor and again from show. The adRequested flag lets
 * only the first request that completes go through. Callers set a maximum and then call
 * updateProgress, where a negative value switches the bar to indeterminate. The caller must call
 * dismiss, which also passes the ad location to BannerPopupHelper.warmUp.
 */
package com.zenlenia.ad

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.zenlenia.kjqsy.R
import com.ixvavik.ad.gromore.widget.BannerView

/**
 * 通用统一加载弹窗
 *
 * 支持不确定态和确定态进度，内嵌 Banner 广告位。
 */
class AdLoadingDialog(
    context: Context,
    private val adLocation: String = "Banner_Android_Tools"
) : Dialog(context) {

    private val bannerView: BannerView
    private val messageView: TextView
    private val progressBar: ProgressBar

    /**
     * Set only after showBanner returns, so if that call throws, the flag stays false and the next
     * call to loadBannerOnce tries again.
     */
    private var adRequested = false

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)

        val root = LayoutInflater.from(context).inflate(R.layout.dialog_ad_loading, null)
        bannerView = root.findViewById(R.id.banner_view)
        messageView = root.findViewById(R.id.tv_message)
        progressBar = root.findViewById(R.id.progress_bar)
        setContentView(root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = attributes
            params.dimAmount = 0.45f
            attributes = params
        }
        loadBannerOnce()
    }

    /**
     * 加载 Banner（只加载一次）
     */
    private fun loadBannerOnce() {
        if (adRequested) return

        BannerPopupHelper.showBanner(
            context = context,
            bannerView = bannerView,
            location = adLocation
        )
        adRequested = true
    }

    /**
     * 设置进度条最大值
     */
    fun setProgressMax(max: Int) {
        progressBar.max = max
    }

    /**
     * 设置提示文本
     * @param text 文本内容
     */
    fun setMessage(text: String) {
        messageView.text = text
    }

    /**
     * 更新进度
     * @param progress 进度值，负数表示不确定态
     */
    fun updateProgress(progress: Int) {
        progressBar.isIndeterminate = progress < 0
        if (progress >= 0) {
            // Clamped to 0..max, where max is the value set by setProgressMax. For example, with
            // max 200, a progress of 150 shows the bar three quarters full.
            progressBar.progress = progress.coerceIn(0, progressBar.max)
        }
    }

    /**
     * 设置进度条是否为不确定态
     * @param mode 1 为确定态，其他值为不确定态
     */
    fun setIndeterminateMode(mode: Int) {
        // A later updateProgress call overrides this mode, since it picks the mode from the sign
        // of its own argument.
        progressBar.isIndeterminate = (mode != 1)
    }

    override fun dismiss() {
        super.dismiss()
        BannerPopupHelper.warmUp(context, adLocation)
    }

    override fun show() {
        super.show()
        window?.apply {
            // The width is 86% of the screen, so 1080 px gives 928 px after truncation. The dim
            // flag and amount are applied again here along with the size.
            val width = (context.resources.displayMetrics.widthPixels * 0.86f).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = attributes
            params.dimAmount = 0.45f
            attributes = params
        }
        loadBannerOnce()
    }
}

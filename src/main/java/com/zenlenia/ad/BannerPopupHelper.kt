/*
 * Decides whether a popup's banner slot shows an ad, and fills it. A blank location or a negative
 * InspectionManager decision collapses the slot. Otherwise a banner preloaded by
 * AdBannerPreloadManager takes the placeholder's place in its parent. When no preloaded banner is
 * ready, BannerAdUtils loads into the placeholder itself and a new preload is requested. preloadAd
 * and warmUp run the same blank and decision checks, under a separate decision key, before asking
 * the preload manager for a banner.
 */
package com.zenlenia.ad

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixvavik.ad.gromore.widget.BannerView
import com.zenlenia.app.common.InspectionManager

internal object BannerPopupHelper {

    /**
     * 隐藏并折叠 Banner 占位。
     */
    private fun hideBanner(view: BannerView) {
        view.visibility = View.GONE
        view.minimumHeight = 0
        view.setPadding(0, 0, 0, 0)
        // 隐藏时强制折叠高度与上下边距
        view.layoutParams = view.layoutParams?.apply {
            height = 0
            if (this is ViewGroup.MarginLayoutParams) {
                setMargins(leftMargin, 0, rightMargin, 0)
            }
        }
    }

    /**
     * 在弹窗中挂载 Banner：
     * 1. 优先使用预加载过的 Banner 视图（AdBannerPreloadManager）；
     * 2. 若预加载不可用，则退回到正常的 BannerAdUtils 加载流程。
     */
    fun showBanner(context: Context, bannerView: BannerView, location: String?) {
        val ad = location?.takeIf { it.isNotBlank() }
        if (ad == null) {
            hideBanner(bannerView)
            return
        }

        // 广告开关检查
        val allowed = InspectionManager.checkAdDecision(
            "popup_attach:$ad",
        )
        // A denied decision hides the slot in the same way as a missing location, so the dialog
        // never shows an empty gap.
        if (!allowed) {
            hideBanner(bannerView)
            return
        }

        bannerView.visibility = View.VISIBLE

        val preloaded = AdBannerPreloadManager.takeBanner(ad)
        // A null result means no banner is ready for this location, so the placeholder loads its
        // own ad and a preload is started for the next popup.
        if (preloaded == null) {
            // 回退：使用正常流程加载，并预加载下一次
            BannerAdUtils.loadBanner(bannerView, ad)
            preloadAd(context, ad)
            return
        }

        val parent = bannerView.parent as? ViewGroup
        val originalLp = bannerView.layoutParams
        // Position and layout params are read before removal so the preloaded view takes exactly
        // the placeholder's slot; index is -1 when the placeholder has no parent.
        val index = parent?.indexOfChild(bannerView) ?: -1

        parent?.removeView(bannerView)
        if (parent != null && index >= 0) {
            preloaded.apply {
                // These are reset in case the preloaded view was left hidden, shifted or faded
                // before it was handed out.
                visibility = View.VISIBLE
                translationY = 0f
                alpha = 1f
            }
            parent.addView(preloaded, index, originalLp)
        } else {
            // 兜底方案：如果父容器不可用，则仍然加载到现有的 BannerView 上
            BannerAdUtils.loadBanner(bannerView, ad)
        }
    }

    /**
     * 提前预加载下一次要用的 Banner。
     */
    fun preloadAd(context: Context, location: String?) {
        val ad = location?.takeIf { it.isNotBlank() } ?: return

        // 广告开关检查
        val allowed = InspectionManager.checkAdDecision(
            "popup_preload:$ad",
        )
        if (!allowed) return

        // 立即触发一轮预加载
        AdBannerPreloadManager.preload(context, ad)
    }

    /**
     * 在弹窗显示前进行一次预热：后台预拉取 Banner。
     */
    fun warmUp(context: Context, location: String?) {
        // 具体是否展示由 showBanner 决定，这里只负责预加载
        preloadAd(context, location)
    }
}

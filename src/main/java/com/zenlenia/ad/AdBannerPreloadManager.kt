/*
 * Keeps at most one prepared BannerView per location in an in-memory map; preload fills it,
 * takeBanner hands a view out and forgets it, and clearAll releases whatever was never taken.
 */
package com.zenlenia.ad

import android.content.Context
import android.view.View
import com.ixvavik.ad.gromore.widget.BannerView
import com.zenlenia.kjqsy.utils.PrefsManager

/**
 * 弹窗 Banner 预加载
 *
 * 按广告位提前建好 BannerView 并设置广告位（BannerView 挂到窗口时加载广告），
 * 弹窗展示时由 BannerPopupHelper 取走插入；会员不预加载。
 */
object AdBannerPreloadManager {

    private val banners = HashMap<String, BannerView>()

    fun preload(context: Context, location: String) {
        // A location that is already held is left alone, so repeated preload calls never replace a
        // view.
        if (PrefsManager.isVip() || banners.containsKey(location)) return
        val bannerView = BannerView(context, null)
        // BannerView 只从 XML 或反射（同 BannerAdUtils）取得广告位
        BannerView::class.java.getDeclaredField("location").apply { isAccessible = true }.set(bannerView, location)
        banners[location] = bannerView
    }

    fun takeBanner(location: String): View? = banners.remove(location)

    fun clearAll() {
        banners.values.forEach { BannerAdUtils.releaseBanner(it) }
        banners.clear()
    }
}

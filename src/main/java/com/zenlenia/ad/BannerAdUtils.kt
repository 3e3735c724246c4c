/*
 * Manages BannerView instances by reading and writing its private fields through Java reflection:
 * location, bannerAdManager, autoRefreshHandle and hasLoadedSuccessfully. loadBanner hides the
 * view for VIP users or when InspectionManager blocks ads. It reuses a view already showing the
 * same location; otherwise it releases the old ad, swaps the location and calls loadBannerAd.
 * releaseViewTree walks a view hierarchy and releases each BannerView it finds.
 */
package com.zenlenia.ad

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.ixvavik.ad.gromore.widget.BannerView
import com.zenlenia.app.common.InspectionManager
import com.zenlenia.kjqsy.utils.PrefsManager

/**
 * Banner 广告工具类
 *
 * 统一管理 BannerView 的生命周期，用于：
 * - 加载 Banner 广告
 * - 释放 Banner 资源
 * - 递归清理页面中的所有 BannerView
 */
object BannerAdUtils {

    private const val TAG = "AdBannerUtils"
    private const val INSPECTION_TAG = "InspectionCheck"

    /** BannerView 内部字段名 */
    private const val LOCATION_FIELD_NAME = "location"
    /**
     * These strings must match BannerView's declared field names exactly. A mismatch makes
     * getDeclaredField throw, and that step is skipped with a log entry.
     */
    private const val BANNER_MANAGER_FIELD_NAME = "bannerAdManager"
    private const val AUTO_REFRESH_FIELD_NAME = "autoRefreshHandle"
    private const val LOADED_FIELD_NAME = "hasLoadedSuccessfully"

    // ==================== 加载 ====================

    /**
     * 加载 Banner 广告
     * @param bannerView Banner 控件
     * @param location   广告位 ID
     */
    fun loadBanner(bannerView: BannerView, location: String) {
        if (PrefsManager.isVip()) {
            bannerView.visibility = View.GONE
            return
        }
        val showAdsByInspection = InspectionManager.checkAdDecision("banner:$location")
        if (!showAdsByInspection) {
            Log.i(INSPECTION_TAG, "BANNER_SKIP location=$location, showAdsByInspection=$showAdsByInspection")
            bannerView.visibility = View.GONE
            return
        }
        Log.i(INSPECTION_TAG, "BANNER_LOAD location=$location")
        bannerView.visibility = View.VISIBLE
        try {
            val locationField = BannerView::class.java.getDeclaredField(LOCATION_FIELD_NAME)
            locationField.isAccessible = true
            val currentLocation = locationField.get(bannerView) as? String
            // Reuse needs both the same location and at least one child view, so a view already
            // emptied by removeAllViews loads again.
            if (currentLocation == location && bannerView.childCount > 0) {
                Log.i(INSPECTION_TAG, "BANNER_REUSE location=$location")
                return
            }
            // 先释放旧广告，再按新广告位重新加载
            releaseBanner(bannerView)
            locationField.set(bannerView, location)
            bannerView.removeAllViews()
            bannerView.loadBannerAd()
        } catch (e: Exception) {
            // Any reflection or load failure is only logged. The view has already been made
            // visible by this point.
            Log.e(TAG, "load banner failed: location=$location", e)
        }
    }

    // ==================== 释放 ====================

    /**
     * 释放单个 Banner 广告资源
     * @param bannerView Banner 控件
     */
    fun releaseBanner(bannerView: BannerView) {
        // 释放 autoRefreshHandle
        try {
            // Each of the three steps has its own try block catching Throwable, so a missing field
            // or method in one step does not stop the others.
            val refreshField = BannerView::class.java.getDeclaredField(AUTO_REFRESH_FIELD_NAME)
            refreshField.isAccessible = true
            val refreshHandle = refreshField.get(bannerView)
            if (refreshHandle != null) {
                refreshHandle.javaClass.getMethod("stop")?.invoke(refreshHandle)
            }
            // Cleared after stop, so a later release finds no handle and skips the call.
            refreshField.set(bannerView, null)
        } catch (e: Throwable) {
            Log.w(TAG, "stop banner auto refresh failed", e)
        }
        // 释放 bannerAdManager
        try {
            val managerField = BannerView::class.java.getDeclaredField(BANNER_MANAGER_FIELD_NAME)
            managerField.isAccessible = true
            val adManager = managerField.get(bannerView)
            if (adManager != null) {
                // The method is looked up by this exact name on the manager's runtime class.
                adManager.javaClass.getMethod("destoryAd")?.invoke(adManager)
            }
            managerField.set(bannerView, null)
        } catch (e: Throwable) {
            Log.w(TAG, "destroy banner manager failed", e)
        }
        // 重置加载状态
        try {
            val loadedField = BannerView::class.java.getDeclaredField(LOADED_FIELD_NAME)
            loadedField.isAccessible = true
            loadedField.setBoolean(bannerView, false)
        } catch (e: Throwable) {
            Log.w(TAG, "reset banner load state failed", e)
        }
    }

    /**
     * 递归清理视图树中的所有 BannerView
     * @param root 根视图
     */
    fun releaseViewTree(root: View) {
        // A BannerView is released and emptied but not searched further. Other ViewGroups are
        // searched depth-first through every child.
        if (root is BannerView) {
            releaseBanner(root)
            root.removeAllViews()
            return
        }
        if (root is ViewGroup) {
            for (index in 0 until root.childCount) {
                releaseViewTree(root.getChildAt(index))
            }
        }
    }
}

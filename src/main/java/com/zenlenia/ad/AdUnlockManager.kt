/*
 * Gates rewarded and popup-banner ads behind two checks: PrefsManager must not report a VIP, and
 * InspectionManager.checkAdDecision must allow ads for a key built from the mode and location.
 * When both pass, the three reward methods differ only in the callback type and the second
 * location they hand to AdManager.handleRewardAdFlow. Otherwise they call the unlock callback at
 * once. Each reward method wraps onUnlock with onceOnly, so the callback, the completion lambda
 * and the catch block can all try to unlock while onUnlock runs at most once. The other methods
 * map menu positions to location strings or forward to the popup banner.
 */
package com.zenlenia.ad

import android.app.Activity
import android.util.Log
import com.ixvavik.ad.aop.manager.AdManager
import com.zenlenia.app.common.InspectionManager
import com.zenlenia.kjqsy.utils.PrefsManager

/**
 * 广告解锁管理器 — 统一处理激励广告和弹窗广告的展示逻辑
 *
 * 核心流程：会员检查 → 审核检查 → AdManager.handleRewardAdFlow → 解锁回调
 */
object AdUnlockManager {

    private const val UNLOCK_TAG = "AdUnlockManager"
    private const val INSPECTION_TAG = "InspectionCheck"

    // ============================================================
    // 广告位 ID 常量
    // ============================================================

    /** 去水印功能奖励广告位 */
    const val REMOVE_WATERMARK_REWARD = "Reward_Android_RemoveWatermarkUse"
    /** 图片水印功能奖励广告位 */
    const val IMAGE_WATERMARK_REWARD = "Reward_Android_ImageWatermarkUse"
    /** 文案功能奖励广告位 */
    const val COPYWRITING_REWARD = "Reward_Android_CopywritingUse"
    /** 音频裁剪功能奖励广告位 */
    const val AUDIO_TRIM_REWARD = "Reward_Android_AudioTrimUse"
    /** 蝴蝶提取功能奖励广告位 */
    const val BUTTERFLY_EXTRACT_REWARD = "Reward_Android_ButterflyExtractUse"
    /** 去水印加载 Banner 广告位 */
    const val REMOVE_WATERMARK_LOADING_BANNER = "Banner_Android_RemoveWatermarkLoading"

    // ============================================================
    // 激励广告展示方法
    // ============================================================

    /**
     * 显示激励广告（引导模式）
     *
     * @param activity 当前 Activity
     * @param location 广告位 ID
     * @param onUnlock 解锁回调（只执行一次）
     * @param onCancel 用户取消广告的回调
     */
    fun showGuidedRewardAd(
        activity: Activity,
        location: String,
        onUnlock: () -> Unit,
        onCancel: () -> Unit = {}
    ) {
        // This wrapper is shared by the callback, the completion lambda and the catch block below.
        // Whichever reaches it first runs onUnlock.
        val unlockOnce = onUnlock.onceOnly()
        val isMember = PrefsManager.isVip()
        // The decision key joins the mode and the location. For example, location
        // Reward_Android_AudioTrimUse gives reward_guided:Reward_Android_AudioTrimUse, so each
        // mode and location is decided separately.
        val showAdsByInspection = InspectionManager.checkAdDecision("reward_guided:$location")
        if (!isMember && showAdsByInspection) {
            Log.i(INSPECTION_TAG, "REWARD_SHOW mode=guided, location=$location")
            try {
                Log.d(UNLOCK_TAG, "show guided reward ad: location=$location")
                // The callback receives the once-only unlock and onCancel. Its grantPending field
                // decides whether the completion lambda below unlocks directly.
                val rewardCallback = AdUnlockRewardCallback(activity, unlockOnce, onCancel)
                AdManager.handleRewardAdFlow(
                    activity,
                    location,
                    location,
                    rewardCallback,
                    {
                        // After a completed task the unlock waits for the advertGift grant in rewardCallback.
                        if (!rewardCallback.grantPending) unlockOnce()
                    }
                )
            } catch (e: Exception) {
                // Any exception from starting the flow is logged, and the feature is unlocked
                // anyway rather than left locked.
                Log.e(UNLOCK_TAG, "reward ad flow failed silently, mode=guided, location=$location", e)
                unlockOnce()
            }
        } else {
            Log.i(INSPECTION_TAG, "REWARD_SKIP mode=guided, location=$location, isMember=$isMember, showAdsByInspection=$showAdsByInspection")
            // Members, and users for whom inspection disallows ads, get the feature without seeing
            // an ad.
            unlockOnce()
        }
    }

    /**
     * 显示激励广告（直接模式）
     *
     * @param activity 当前 Activity
     * @param location 广告位 ID
     * @param onUnlock 解锁回调（只执行一次）
     * @param onCancel 用户取消广告的回调
     */
    fun showDirectRewardAd(
        activity: Activity,
        location: String,
        onUnlock: () -> Unit,
        onCancel: () -> Unit = {}
    ) {
        val unlockOnce = onUnlock.onceOnly()
        // Logs membership, login state and both user ids at error level before the gate, so each
        // direct-mode request can be traced.
        Log.e("AdUnlockManager", "checkAndUnlockDirect entry, location=$location, isMember=${PrefsManager.isVip()}, isLogin=${PrefsManager.isLoggedIn()}, isGuest=${PrefsManager.isGuestLogin()}, userId=${PrefsManager.getString("user_id", "")}, guestUserId=${PrefsManager.getEffectiveUserId()}")
        val isMember = PrefsManager.isVip()
        val showAdsByInspection = InspectionManager.checkAdDecision("reward_direct:$location")
        if (!isMember && showAdsByInspection) {
            Log.i(INSPECTION_TAG, "REWARD_SHOW mode=direct, location=$location")
            Log.e("AdUnlockManager", "checkAndUnlockDirect show reward ad, location=$location")
            try {
                // Direct mode differs from guided mode only in using AdUnlockDirectCallback. The
                // location is still passed twice, as in guided mode.
                val rewardCallback = AdUnlockDirectCallback(activity, unlockOnce, onCancel)
                AdManager.handleRewardAdFlow(
                        activity,
                        location,
                        location,
                        rewardCallback,
                        {
                            // After a completed task the unlock waits for the advertGift grant in rewardCallback.
                            if (!rewardCallback.grantPending) unlockOnce()
                        }
                    )
            } catch (e: Exception) {
                Log.e(UNLOCK_TAG, "reward ad flow failed silently, mode=direct, location=$location", e)
                unlockOnce()
            }
        } else {
            Log.i(INSPECTION_TAG, "REWARD_SKIP mode=direct, location=$location, isMember=$isMember, showAdsByInspection=$showAdsByInspection")
            unlockOnce()
        }
    }

    /**
     * 仅显示激励奖励广告（不传配置键）
     *
     * @param activity 当前 Activity
     * @param location 广告位 ID
     * @param onUnlock 解锁回调（只执行一次）
     * @param onCancel 用户取消广告的回调
     */
    fun showRewardAdOnly(
        activity: Activity,
        location: String,
        onUnlock: () -> Unit,
        onCancel: () -> Unit = {}
    ) {
        val unlockOnce = onUnlock.onceOnly()
        val isMember = PrefsManager.isVip()
        // The reward_only prefix keeps this mode's inspection decision separate from the guided
        // and direct decisions for the same location.
        val showAdsByInspection = InspectionManager.checkAdDecision("reward_only:$location")
        if (!isMember && showAdsByInspection) {
            Log.i(INSPECTION_TAG, "REWARD_SHOW mode=only, location=$location")
            try {
                Log.d(UNLOCK_TAG, "show reward ad only: location=$location")
                // Unlike guided and direct mode, the interstitial location here is empty, so none is scheduled.
                val rewardCallback = AdUnlockDirectCallback(activity, unlockOnce, onCancel)
                AdManager.handleRewardAdFlow(
                    activity,
                    location,
                    "",
                    rewardCallback,
                    {
                        // After a completed task the unlock waits for the advertGift grant in rewardCallback.
                        if (!rewardCallback.grantPending) unlockOnce()
                    }
                )
            } catch (e: Exception) {
                Log.e(UNLOCK_TAG, "reward ad flow failed silently, mode=only, location=$location", e)
                unlockOnce()
            }
        } else {
            Log.i(INSPECTION_TAG, "REWARD_SKIP mode=only, location=$location, isMember=$isMember, showAdsByInspection=$showAdsByInspection")
            unlockOnce()
        }
    }

    // ============================================================
    // 广告位获取方法
    // ============================================================

    /**
     * 根据菜单位置获取 Banner 广告位
     *
     * @param menuPosition 菜单位置（1-8，其他值使用 Banner_Android_Tools）
     * @return Banner 广告位 ID
     */
    fun getBannerLocation(menuPosition: Int): String {
        // For example, 3 gives Banner_Android_AudioSplice, while 0, 9 or any negative value falls
        // through to Banner_Android_Tools.
        return when (menuPosition) {
            1 -> "Banner_Android_AudioExtract"
            2 -> "Banner_Android_AudioTrim"
            3 -> "Banner_Android_AudioSplice"
            4 -> "Banner_Android_VolumeAdjust"
            5 -> "Banner_Android_FormatConvert"
            6 -> "Banner_Android_BackgroundMusic"
            7 -> "Banner_Android_ShortenPause"
            8 -> "Banner_Android_AudioModify"
            else -> "Banner_Android_Tools"
        }
    }

    // ============================================================
    // 工具方法
    // ============================================================

    /**
     * 根据菜单位置获取激励广告位
     *
     * @param menuPosition 菜单位置
     * @return 激励广告位 ID
     */
    fun getRewardUseKey(menuPosition: Int): String {
        // Any position outside 1..8, such as 0, returns the same key as position 2, which equals
        // AUDIO_TRIM_REWARD.
        return when (menuPosition) {
            1 -> "Reward_Android_AudioExtractUse"          // 音频提取
            2 -> "Reward_Android_AudioTrimUse"             // 音频裁剪
            3 -> "Reward_Android_AudioSpliceUse"           // 音频拼接
            4 -> "Reward_Android_VolumeAdjustUse"          // 音量调节
            5 -> "Reward_Android_FormatConvertUse"         // 格式转换
            6 -> "Reward_Android_BackgroundMusicUse"       // 背景音乐
            7 -> "Reward_Android_MultiPauseUse"             // 多段静音
            8 -> "Reward_Android_AudioModifyUse"           // 修改音频
            else -> "Reward_Android_AudioTrimUse"          // 默认音频裁剪
        }
    }

    /**
     * 判断是否应该显示激励广告
     *
     * @param activity 当前 Activity
     * @param location 广告位 ID
     * @return 是否应该显示
     */
    fun shouldShowRewardAd(activity: Activity, location: String): Boolean {
        val isMember = PrefsManager.isVip()
        val showAdsByInspection = InspectionManager.checkAdDecision("reward_check:$location")
        // AdManager.shouldShowRewardAd is consulted only after both gates pass. Members and
        // blocked users get false without that call being made.
        if (!isMember && showAdsByInspection) {
            val result = AdManager.shouldShowRewardAd(activity, location)
            Log.i(INSPECTION_TAG, "REWARD_SHOULD_SHOW location=$location, result=$result, isMember=$isMember, showAdsByInspection=$showAdsByInspection")
            return result
        }
        Log.i(INSPECTION_TAG, "REWARD_SHOULD_SHOW location=$location, result=false, isMember=$isMember, showAdsByInspection=$showAdsByInspection")
        return false
    }

    /**
     * 显示弹窗Banner
     *
     * @param activity 当前 Activity
     * @param location 广告位 ID
     */
    fun showPopupBanner(activity: Activity, location: String) {
        val isMember = PrefsManager.isVip()
        val showAdsByInspection = InspectionManager.checkAdDecision("popup_banner:$location")
        // Nothing is shown for members or when inspection blocks popups. When both checks pass,
        // the preload call runs before the dialog is shown with the same location.
        if (!isMember && showAdsByInspection) {
            Log.i(INSPECTION_TAG, "POPUP_BANNER_SHOW location=$location")
            Log.d(UNLOCK_TAG, "show banner: location=$location")
            // 预加载弹窗Banner广告
            BannerPopupHelper.preloadAd(activity, location)
            // 显示弹窗Banner
            AdBannerDialog.show(activity, location)
        } else {
            Log.i(INSPECTION_TAG, "POPUP_BANNER_SKIP location=$location, isMember=$isMember, showAdsByInspection=$showAdsByInspection")
        }
    }

    /**
     * 显示弹窗Banner
     *
     * @param activity 当前 Activity
     * @param location    广告位 ID（可选，默认使用 REMOVE_WATERMARK_LOADING_BANNER）
     */
    fun showBanner(activity: Activity, location: String = REMOVE_WATERMARK_LOADING_BANNER) {
        // Only supplies a default location. All gating happens in showPopupBanner.
        showPopupBanner(activity, location)
    }

    /**
     * 包装回调，保证只执行一次
     */
    private fun (() -> Unit).onceOnly(): () -> Unit {
        // The flag is set before the wrapped function runs, so a call made from inside onUnlock
        // itself is also ignored. Each wrapper has its own flag, so wrapping one lambda twice
        // gives two independent wrappers.
        var handled = false
        return {
            if (!handled) {
                handled = true
                this@onceOnly.invoke()
            }
        }
    }
}

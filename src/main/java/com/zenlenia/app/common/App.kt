/*
 * Starts the app's shared helpers on launch and holds back the third-party SDK setup until privacy
 * consent is stored, while acting as the ad SDK's delegate that supplies its config, default
 * reward callback and tracker. onCreate runs initAll only if consent was already given. initAll
 * then starts the analytics, inspection and ad SDKs in order, ending with initAdSdk and
 * notifyAdPrivacyAgreed. Each of these three is @Synchronized on the App instance and is guarded
 * by a volatile flag, so calling them again does nothing.
 */
package com.zenlenia.app.common

import android.app.Application
import android.content.Context
import android.util.Log
import com.ixvavik.ad.aop.callback.RewardAdCallback
import com.ixvavik.ad.config.AdTracker
import com.ixvavik.ad.config.IxvavikAdConfig
import com.ixvavik.ad.config.IxvavikAdDelegate
import com.ixvavik.ad.config.IxvavikAdSDK
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.zenlenia.kjqsy.R
import com.zenlenia.ad.AdTrackerImpl
import com.zenlenia.ad.RewardAdController
import com.zenlenia.kjqsy.data.api.ApiClient
import com.zenlenia.kjqsy.utils.AppInfo
import com.zenlenia.kjqsy.utils.PrefsManager
import java.util.HashMap

class App : Application(), IxvavikAdDelegate {

    override fun onCreate() {
        super.onCreate()
        // These are set first, so code reached later through the companion can read them; the
        // lateinit fields throw if read before this.
        instance = this
        appContext = applicationContext

        GravityManager.resetSplashTracked()

        PrefsManager.init(this)
        ApiClient.init()

        // 预初始化友盟
        UMConfigure.preInit(this, umengAppKey, "default")

        // 已同意隐私协议时才初始化 SDK
        if (PrefsManager.hasAgreedPrivacy()) {
            // If consent is given later in the process, initAll has to be called again at that
            // point.
            initAll()
        }
        Log.d(TAG, "application initialized")
    }

    // ==================== IxvavikAdDelegate 实现 ====================

    override fun getConfig(): IxvavikAdConfig {
        // Read each time the SDK asks, so the VIP flag (1 or 0) and the user id reflect the
        // current prefs.
        return IxvavikAdConfig.Builder()
            .bizAppId("YOUR_BIZ_APP_ID")
            .userId(getAdUserId())
            .deviceId(getAdDeviceId())
            .oaid(getOaid())
            .putParams(emptyParams())
            .userSource(getUserSource())
            .hasVip(if (PrefsManager.isVip()) 1 else 0)
            .appName(getString(R.string.app_name))
            .appChannel(getChannel())
            .debug(false)
            .build()
    }

    override fun getDefaultRewardAdCallback(): RewardAdCallback = RewardAdController()

    override fun getAdTracker(): AdTracker = AdTrackerImpl()

    override fun hasAgreedToPrivacy(): Boolean = PrefsManager.hasAgreedPrivacy()

    override fun onAdSDKInitComplete() {
        Log.d(TAG, "ad SDK init complete")
    }

    override fun onAdSDKInitFailed(error: String?) {
        Log.e(TAG, "ad SDK init failed: $error")
    }

    // ==================== 配置方法 ====================

    /** 获取设备ID */
    private fun getAdDeviceId(): String = AppInfo.getDeviceId()

    /** 获取OAID */
    private fun getOaid(): String = PrefsManager.getString("oaid", "0")

    /** 获取用户ID，解析失败返回0 */
    private fun getAdUserId(): Int =
        try {
            // A missing key gives "0" and so 0; a non-numeric value such as "abc" throws
            // NumberFormatException and also gives 0.
            PrefsManager.getString("user_id", "0").toInt()
        } catch (e: Exception) {
            0
        }

    /** 获取用户来源 */
    private fun getUserSource(): String = "1"

    /** 获取渠道号，为空时返回 "app" */
    private fun getChannel(): String = AppInfo.getChannel().ifBlank { "app" }

    /** 获取扩展参数 */
    private fun emptyParams(): HashMap<String, Any> {
        return hashMapOf()
    }

    /** 初始化友盟SDK */
    private fun initUmeng() {
        // The isInit guard makes repeat calls skip, and the policy grant is submitted before init.
        if (!UMConfigure.isInit) {
            UMConfigure.submitPolicyGrantResult(this, true)
            // 参数: context, AppKey, 渠道名, 设备类型, Push 密钥
            UMConfigure.init(this, umengAppKey, "default", UMConfigure.DEVICE_TYPE_PHONE, "")

            PlatformConfig.setWeixin(wechatAppId, wechatAppSecret)
            // For package "com.example" the authority becomes "com.example.fileprovider".
            PlatformConfig.setWXFileProvider("${packageName}.fileprovider")
            UMConfigure.setLogEnabled(false)
            Log.d(TAG, "umeng SDK initialized")
        }
    }

    @Synchronized
    fun initAdSdk() {
        // The @Synchronized lock plus this flag makes IxvavikAdSDK.init run once, even with
        // concurrent callers.
        if (adSdkInitialized) return
        // This is checked after the flag and without setting it, so a call made before consent can
        // be repeated later and still initialize.
        if (!PrefsManager.hasAgreedPrivacy()) {
            Log.d(TAG, "privacy not agreed, skip ad SDK init")
            return
        }
        IxvavikAdSDK.init(this)
        adSdkInitialized = true
        Log.d(TAG, "ad SDK initialized")
    }

    /** 同意隐私协议后初始化全部 SDK */
    @Synchronized
    fun initAll() {
        if (!PrefsManager.hasAgreedPrivacy()) {
            Log.d(TAG, "privacy not agreed, skip SDK init")
            return
        }
        if (privacySdksInitialized) return
        // The flag is set before the steps run, so if a step throws, a later call will not rerun
        // any of them.
        privacySdksInitialized = true
        AppInfo.cachePrivacyIdentifiers()
        InspectionManager.initSdk(this)
        InspectionManager.activatePrivacy()
        initUmeng()
        GravityManager.init(this)
        initAdSdk()
        // Runs after initAdSdk, because it only takes effect once adSdkInitialized is true.
        notifyAdPrivacyAgreed()
    }

    /**
     * 用户同意后通知广告 SDK，仅在广告 SDK 已初始化时生效
     */
    @Synchronized
    fun notifyAdPrivacyAgreed() {
        if (adPrivacyAgreedNotified) return
        // If the SDK is not initialized yet, the flag stays false so that a later call can still
        // notify.
        if (adSdkInitialized) {
            IxvavikAdSDK.onPrivacyAgreed()
            adPrivacyAgreedNotified = true
            Log.d(TAG, "ad SDK privacy agreed notified")
        }
    }

    companion object {
        private const val TAG = "App"

        // 微信配置
        const val wechatAppId = "YOUR_WECHAT_APP_ID"
        const val wechatAppSecret = "YOUR_WECHAT_APP_SECRET"

        // 友盟配置
        const val umengAppKey = "YOUR_UMENG_APP_KEY"

        /**
         * Accessing this before Application.onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App

        lateinit var appContext: Context

        val app: App get() = instance

        /** What AppInfo and SystemUtils read the application context through. */
        val accessor get() = this
    }
    @Volatile
    private var privacySdksInitialized = false

    @Volatile
    private var adSdkInitialized = false

    @Volatile
    private var adPrivacyAgreedNotified = false
}

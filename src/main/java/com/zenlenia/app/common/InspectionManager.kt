/*
 * Thin wrapper over InspectionSDK: initSdk configures it with app id, version and an oaid base
 * parameter, activatePrivacy is called once consent is given, and checkAdDecision turns the SDK's
 * normal-user flag into an ad yes or no.
 */
package com.zenlenia.app.common

import android.app.Application
import android.util.Log
import com.ixvavik.inspection.BehaviorEvent
import com.ixvavik.inspection.InspectionSDK
import com.zenlenia.kjqsy.utils.PrefsManager
import org.json.JSONObject

/**
 * App 侧的巡检 SDK 入口：隐私同意后初始化并激活（App.initAll），行为事件与广告判定都经过这里。
 */
object InspectionManager {
    private const val TAG = "InspectionManager"

    fun initSdk(app: Application) {
        // The oaid comes from PrefsManager and falls back to "0" when none is stored.
        InspectionSDK.init(
            app, InspectionSDK.Config()
                .setAppId(AppConstants.appId)
                .setApiVersion(AppConstants.appVersion)
                .setBaseParams(JSONObject().put("oaid", PrefsManager.getString("oaid", "0")))
        )
    }

    fun activatePrivacy() {
        InspectionSDK.activateAfterPrivacyConsent()
        InspectionSDK.refreshServerConfigAfterPrivacyConsent()
    }

    fun trackEvent(event: BehaviorEvent, clientId: String? = null) {
        InspectionSDK.trackEvent(event, clientId)
    }

    /** true = 广告可以展示（正常用户） */
    fun checkAdDecision(key: String): Boolean {
        // key is only written to the log; every key gets the same answer from isNormalUser.
        val normal = InspectionSDK.isNormalUser()
        Log.d(TAG, "ad decision $key: $normal")
        return normal
    }
}

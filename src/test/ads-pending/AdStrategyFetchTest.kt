package com.ixvavik.ad.config

import android.app.Application
import android.os.Looper
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.ixvavik.ad.aop.callback.RewardAdCallback
import com.ixvavik.ad.gromore.manager.AdStrategyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** SDK init: the strategy is fetched from the ad-config server (AES both ways), stored, and the ad SDK starts with it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AdStrategyFetchTest.DelegateApp::class)
class AdStrategyFetchTest {

    /** The app's delegate as App sets it up (App itself is not built yet). */
    class DelegateApp : Application(), IxvavikAdDelegate {
        var initResult: Boolean? = null
        override fun getConfig(): IxvavikAdConfig = IxvavikAdConfig.Builder()
            .bizAppId("YOUR_BIZ_APP_ID").userId(0).deviceId("test-device").oaid("0")
            .userSource("1").hasVip(0).appName("去水印").appChannel("app").debug(false).build()
        override fun getAdTracker(): AdTracker? = null
        override fun hasAgreedToPrivacy() = true
        override fun getDefaultRewardAdCallback(): RewardAdCallback? = null
        override fun onAdSDKInitComplete() { initResult = true }
        override fun onAdSDKInitFailed(errorMessage: String?) { initResult = false }
    }

    @Test
    fun sdkStartsWithTheFetchedStrategy() {
        val app = RuntimeEnvironment.getApplication() as DelegateApp
        AdStrategyManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        IxvavikAdSDK.init(app)
        var waited = 0
        while (app.initResult == null && waited++ < 150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(true, app.initResult)
        val strategy = AdStrategyManager.get(app)
        assertTrue(strategy.isAdEnabled())
        assertEquals("5600000", strategy.groMoreAppId)
        assertEquals(1, strategy.getRewardCount("Reward_Android_AudioTrimUse"))
        assertTrue(TTAdSdk.isSdkReady())
    }
}

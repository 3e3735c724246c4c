/*
 * Exercises AdUnlockManager's reward-gated unlock: a guide dialog or a direct request leads to a
 * reward video, then a grant request, and only then the unlock callback. setUp resets static ad
 * state, clears prefs and installs a strategy with one reward location, rewardCount 1, on platform
 * "1". The callbacks raise unlocked or cancelled, and runUntilEnded pumps the looper until one of
 * them moves.
 */
package com.zenlenia.ad

import android.app.Activity
import android.os.Looper
import android.view.View
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.ixvavik.ad.config.IxvavikAdSDK
import com.ixvavik.ad.gromore.manager.AdStrategyManager
import com.ixvavik.ad.gromore.manager.TTAdManagerHolder
import com.zenlenia.ad.dialog.RewardAdGuideDialog
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.utils.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Reward-gated action: guide dialog, reward video, ad-gift grant (stand-in server), unlock.
 */
@RunWith(RobolectricTestRunner::class)
class AdUnlockFlowTest {

    private val location = "Reward_Android_AudioTrimUse"
    /**
     * Raised by the unlock and cancel lambdas passed to AdUnlockManager; each test expects exactly
     * one of them to reach 1.
     */
    private var unlocked = 0
    private var cancelled = 0
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The ad decision and the ad SDK holders keep static state from earlier tests in this JVM.
        inspection.InspectionTestSupport.resetSdk()
        com.ixvavik.ad.baidu.manager.BaiduAdManagerHolder.sInit = false
        AdStrategyManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // init must come before clearAll. clearAll drops any login an earlier test saved, such as
        // the guest login in grantFailingDoesNotUnlock.
        PrefsManager.init(app)
        PrefsManager.clearAll()
        IxvavikAdSDK.updateAdStrategy(app, """{"showAd":true,"adPlatform":"1","playReward":1,
            "reward":[{"adId":"r1","location":"$location","adStatus":true,"rewardCount":1}]}""")
        TTAdManagerHolder.init(app, "5001")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Runs the main looper (and waits for the grant request) until the flow has ended. */
    private fun runUntilEnded() {
        // Up to 100 rounds of 200 ms looper time and 20 ms real sleep, about 20 s simulated. Once
        // a callback has fired, two more seconds let trailing tasks finish before returning. If
        // neither fires, the loop simply ends and the asserts fail.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (unlocked + cancelled > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
                return
            }
            Thread.sleep(20)
        }
    }

    private fun watchFromGuide() {
        AdUnlockManager.showGuidedRewardAd(activity, location, { unlocked++ }, { cancelled++ })
        // Runs the posted work that shows the guide, so getLatestDialog finds it.
        shadowOf(Looper.getMainLooper()).idle()
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(guide is RewardAdGuideDialog && guide.isShowing)
        guide.findViewById<View>(R.id.btnWatchAd).performClick()
        runUntilEnded()
    }

    @Test
    fun rewardThenGrantUnlocksOnce() {
        watchFromGuide()
        assertEquals(1, unlocked)
        assertEquals(0, cancelled)
    }

    @Test
    fun grantFailingDoesNotUnlock() {
        // Logged in as a guest the server never issued: the ad-gift grant is refused.
        PrefsManager.saveGuestLogin("99999")
        watchFromGuide()
        assertEquals(0, unlocked)
        assertEquals(1, cancelled)
    }

    @Test
    fun skippedVideoOffersTheGuideWhereCancelStaysLockedAndWatchingAgainUnlocks() {
        fun skipFromTheToolsUnlock(): RewardAdGuideDialog {
            // Makes the next reward video end as skipped rather than finished.
            TTRewardVideoAd.skipNextForTest()
            AdUnlockManager.showDirectRewardAd(activity, location, { unlocked++ }, { cancelled++ })
            // Polls up to 50 times 200 ms for a guide dialog that is showing; returning from
            // inside the lambda ends the local function as soon as one appears.
            repeat(50) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                (ShadowDialog.getLatestDialog() as? RewardAdGuideDialog)?.takeIf { it.isShowing }?.let { return it }
            }
            throw AssertionError("no guide dialog after the skip")
        }
        // Cancelling the guide must end the flow through the cancel callback, with no unlock.
        skipFromTheToolsUnlock().findViewById<View>(R.id.btnCancel).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, unlocked)
        assertEquals(1, cancelled)

        // Reset so the second pass is judged on its own; unlocked is still 0.
        cancelled = 0
        skipFromTheToolsUnlock().findViewById<View>(R.id.btnWatchAd).performClick() // the video plays again, to its end
        runUntilEnded()
        assertEquals(1, unlocked)
        assertEquals(0, cancelled)
    }

    @Test
    fun baiduRewardFromThePreloadCacheUnlocks() {
        val app = RuntimeEnvironment.getApplication()
        IxvavikAdSDK.updateAdStrategy(app, """{"showAd":true,"adPlatform":"2",
            "reward":[{"adId":"r1","location":"$location","adStatus":true,"rewardCount":1}]}""")
        com.ixvavik.ad.baidu.manager.BaiduAdManagerHolder.init(app, "5002", null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AdStrategyManager.get(app).preloadBaiduAds(app)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The direct request on platform "2" must be served after the preload and unlock once.
        AdUnlockManager.showDirectRewardAd(activity, location, { unlocked++ }, { cancelled++ })
        runUntilEnded()
        assertEquals(1, unlocked)
        assertEquals(0, cancelled)
    }
}

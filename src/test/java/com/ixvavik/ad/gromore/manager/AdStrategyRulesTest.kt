package com.ixvavik.ad.gromore.manager

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import com.ixvavik.ad.config.IxvavikAdSDK
import com.ixvavik.ad.utils.AdSPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The strategy rules the ad jobs rest on: switch, daily cap, interval, platform choice. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdStrategyRulesTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshManager() {
        // The manager is a process singleton bound to the first context; each test has a new app.
        AdStrategyManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The ad decision and Baidu's init flag are static too: an earlier test in this JVM may have set them.
        inspection.InspectionTestSupport.resetSdk()
        com.ixvavik.ad.baidu.manager.BaiduAdManagerHolder.sInit = false
    }

    private fun strategy(json: String): AdStrategyManager {
        IxvavikAdSDK.updateAdStrategy(app, json)
        return AdStrategyManager.get(app)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun adsSwitchedOffShowNothing() {
        val m = strategy("""{"showAd":false,"banner":[{"adId":"b1","location":"Banner_Home","adStatus":true}],
            "splash2":[{"adId":"s1","location":"Splash","adStatus":true}]}""")
        assertFalse(m.canShowBanner("Banner_Home"))
        var noAd = false
        m.checkAndShowSplash(Robolectric.buildActivity(Activity::class.java).setup().get(), FrameLayout(app),
            object : SplashAdManager.SplashListener {
                override fun onShow() {}
                override fun onClick() {}
                override fun onClose(closeType: Int) {}
                override fun onError(code: Int, msg: String?) {}
                override fun onNull() { noAd = true }
            })
        assertTrue(noAd)
    }

    @Test
    fun bannerDailyLimitCountsShows() {
        val m = strategy("""{"showAd":true,"banner":[{"adId":"b1","location":"Banner_Home","adStatus":true,"dailyLimit":2}]}""")
        assertTrue(m.canShowBanner("Banner_Home"))
        m.onBannerShown("Banner_Home")
        assertTrue(m.canShowBanner("Banner_Home"))
        m.onBannerShown("Banner_Home")
        assertFalse(m.canShowBanner("Banner_Home"))
    }

    @Test
    fun feedIntervalBlocksUntilItHasPassed() {
        val m = strategy("""{"showAd":true,"feed":[{"adId":"f1","location":"Feed_List","adStatus":true,"displayInterval":60}]}""")
        assertTrue(m.canShowFeed("Feed_List"))
        m.onFeedShown("Feed_List")
        assertFalse(m.canShowFeed("Feed_List"))
        AdSPUtils.put(app, "itf_Feed_List_last_ts", System.currentTimeMillis() - 61_000L)
        assertTrue(m.canShowFeed("Feed_List"))
    }

    private var shows = 0
    private val listener = object : InterstitialAdManager.InterstitialAdListener {
            override fun onFullScreenVideoCached() {}
            override fun onError(code: Int, msg: String?) {}
            override fun onFullScreenVideoAdLoad() {}
            override fun onAdShow() { shows++ }
            override fun onClose() {}
            override fun onClick() {}
            override fun onSkippedVideo() {}
            override fun onVideoComplete() {}
    }

    private fun interstitialCap(platform: String, adIds: String, showsPerRequest: Int) {
        val m = strategy("""{"showAd":true,"adPlatform":"$platform","interstitial":[{"adId":"$adIds","location":"Inter_Home","adStatus":true,"dailyLimit":$showsPerRequest}]}""")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(m.checkAndShowInterAD(activity, "Inter_Home", listener))
        idle(5_000)
        assertEquals(showsPerRequest, shows)
        assertFalse(m.checkAndShowInterAD(activity, "Inter_Home", listener))
    }

    @Test
    fun interstitialSequenceCountsEachShowTowardsTheDailyLimit() {
        TTAdManagerHolder.init(app, "5001")
        interstitialCap("1", "i1,i2", 2)
    }

    @Test
    fun baiduInterstitialCountsTowardsTheDailyLimit() {
        com.ixvavik.ad.baidu.manager.BaiduAdManagerHolder.init(app, "5002", null)
        idle(1_000)
        interstitialCap("2", "i1", 1)
    }

    @Test
    fun baiduInterstitialFromThePreloadCacheReachesItsCaller() {
        com.ixvavik.ad.baidu.manager.BaiduAdManagerHolder.init(app, "5002", null)
        idle(1_000)
        strategy("""{"showAd":true,"adPlatform":"2","interstitial":[{"adId":"i1","location":"Inter_Home","adStatus":true}]}""")
            .preloadBaiduAds(app)
        idle(1_000)
        interstitialCap("2", "i1", 1)
    }

    @Test
    fun aBaiduInterstitialStillLoadingWhenThePageChangesIsNeverShown() {
        com.ixvavik.ad.baidu.manager.BaiduAdManagerHolder.init(app, "5002", null)
        idle(1_000)
        val m = strategy("""{"showAd":true,"adPlatform":"2","interstitial":[{"adId":"i9","location":"Inter_Home","adStatus":true}]}""")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(m.checkAndShowInterAD(activity, "Inter_Home", listener))
        // The load has started (after the 1 s default delay) but the ad is not cached yet.
        idle(1_100)
        assertFalse(m.checkAndShowInterAD(activity, "Inter_Mine", listener))
        idle(5_000)
        assertEquals(0, shows)
    }

    @Test
    fun interstitialShownOnceCountsOnceTowardsTheDailyLimit() {
        val m = strategy("""{"showAd":true,"adPlatform":"1","interstitial":[{"adId":"i1","location":"Inter_Home","adStatus":true,"dailyLimit":2}]}""")
        TTAdManagerHolder.init(app, "5001")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(m.checkAndShowInterAD(activity, "Inter_Home", listener))
        idle(3_000)
        assertEquals(1, shows)
        // One of two allowed shows is used: the second request is still allowed.
        assertTrue(m.checkAndShowInterAD(activity, "Inter_Home", listener))
        idle(3_000)
        assertEquals(2, shows)
        assertFalse(m.checkAndShowInterAD(activity, "Inter_Home", listener))
    }

    @Test
    fun platformTwoLoadsTheSplashThroughBaidu() {
        val json = """{"showAd":true,"adPlatform":"%s","splash2":[{"adId":"s1","location":"Splash","adStatus":true}]}"""
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<String>()
        val listener = object : SplashAdManager.SplashListener {
            override fun onShow() { results += "show" }
            override fun onClick() {}
            override fun onClose(closeType: Int) { results += "close" }
            override fun onError(code: Int, msg: String?) { results += "error $code" }
            override fun onNull() { results += "null" }
        }
        // Baidu is chosen but not initialised: the Baidu manager reports -1; GroMore is not asked.
        TTAdManagerHolder.init(app, "5001")
        strategy(String.format(json, "2")).checkAndShowSplash(activity, FrameLayout(activity), listener)
        idle(5_000)
        assertEquals(listOf("error -1"), results)
        results.clear()
        // Platform "1" goes through GroMore: the placeholder shows, then closes.
        val container = FrameLayout(activity)
        strategy(String.format(json, "1")).checkAndShowSplash(activity, container, listener)
        idle(500)
        assertEquals(1, container.childCount)
        idle(5_000)
        assertEquals(listOf("show", "close"), results)
        assertEquals(0, container.childCount)
    }

    @Test
    fun aFeedRenderedWhileDetachedShowsOnceAttachedAgain() {
        strategy("""{"showAd":true,"feed":[{"adId":"f1","location":"Feed_List","adStatus":true}]}""")
        TTAdManagerHolder.init(app, "5001")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        val feed = com.ixvavik.ad.gromore.widget.FeedView(activity).apply { setLocation("Feed_List") }
        parent.addView(feed)
        // Loaded; the render finishes after the view has left the window.
        idle(400)
        parent.removeView(feed)
        idle(1_000)
        parent.addView(feed)
        idle(1_000)
        assertEquals(1, feed.childCount)
        assertEquals(android.view.View.VISIBLE, feed.visibility)
    }
}

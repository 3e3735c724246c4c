/*
 * Loads one banner through BannerAdUtils into a BannerView on a live activity and checks the
 * result after two seconds of looper time. The view must hold one child with the ad label text,
 * and the location's dailyLimit of 1 must be used up. The strategy singleton and prefs are reset
 * first so no earlier show counts.
 */
package com.zenlenia.ad

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.TextView
import com.ixvavik.ad.config.IxvavikAdSDK
import com.ixvavik.ad.gromore.manager.AdStrategyManager
import com.ixvavik.ad.gromore.manager.TTAdManagerHolder
import com.ixvavik.ad.gromore.widget.BannerView
import com.zenlenia.kjqsy.utils.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A banner fills its view with an ad, and the show counts towards the banner's daily limit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerFillTest {

    @Test
    fun bannerFillsAndCountsTowardsTheDailyLimit() {
        val app = RuntimeEnvironment.getApplication()
        AdStrategyManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        PrefsManager.init(app)
        PrefsManager.clearAll()
        val location = "Banner_Android_Tools"
        IxvavikAdSDK.updateAdStrategy(app, """{"showAd":true,"banner":[{"adId":"b1","location":"$location","adStatus":true,"dailyLimit":1}]}""")
        TTAdManagerHolder.init(app, "5001")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = BannerView(activity, null)
        // Set as the content view so the banner is attached when the ad arrives.
        activity.setContentView(banner)

        BannerAdUtils.loadBanner(banner, location)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(1, banner.childCount)
        assertEquals("广告", (banner.getChildAt(0) as TextView).text.toString())
        // With dailyLimit 1, the single fill alone makes canShowBanner false, so loading and
        // showing records the show.
        assertFalse(AdStrategyManager.get(app).canShowBanner(location))
    }
}

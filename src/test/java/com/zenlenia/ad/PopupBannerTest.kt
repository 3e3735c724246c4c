/*
 * Opens the popup banner for one location through AdUnlockManager.showPopupBanner and inspects the
 * dialog that appears. The content root's first child must be a BannerView holding one ad view
 * with the label text. That one show must also use up the location's dailyLimit of 1. Static
 * strategy state and prefs are reset first.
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Popup banner: the dialog's banner fills with an ad, and the show counts towards the daily limit.
 * (Moves to src/test/java/com/zenlenia/ad once AdUnlockManager and AdBannerDialog build.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PopupBannerTest {

    @Test
    fun popupBannerFillsAndCountsTowardsTheDailyLimit() {
        val app = RuntimeEnvironment.getApplication()
        AdStrategyManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        PrefsManager.init(app)
        PrefsManager.clearAll()
        val location = "Banner_Android_ImageWatermark"
        IxvavikAdSDK.updateAdStrategy(app, """{"showAd":true,"banner":[{"adId":"b1","location":"$location","adStatus":true,"dailyLimit":1}]}""")
        TTAdManagerHolder.init(app, "5001")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        AdUnlockManager.showPopupBanner(activity, location)
        // Two seconds of looper time let the dialog show and the banner load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The preloaded banner (AdBannerPreloadManager) takes the place of the layout's one.
        val root = dialog.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        val banner = root.getChildAt(0) as BannerView
        assertEquals(1, banner.childCount)
        assertEquals("广告", (banner.getChildAt(0) as TextView).text.toString())
        // The popup's single show used the location's dailyLimit of 1.
        assertFalse(AdStrategyManager.get(app).canShowBanner(location))
    }
}

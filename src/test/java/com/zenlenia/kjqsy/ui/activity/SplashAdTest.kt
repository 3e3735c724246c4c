/*
 * Starts the splash screen with privacy agreed and checks that a splash ad appears in its
 * container and that closing it leads to MainActivity. Singleton state left by earlier tests is
 * reset by reflection first, and preferences are bound to this test's application. The test then
 * advances looper time in steps, sampling the container each round until an activity is started.
 */
package com.zenlenia.kjqsy.ui.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.utils.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Start with privacy agreed: the woven @InitAdSDK initAdAndLoadSplash inits the ad SDK with the fetched
 * strategy, the woven @CheckSplashAd loadSplashAd shows the splash ad in splash_ad_container, and its
 * close leads into MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class SplashAdTest {

    /**
     * Searches the view tree depth-first for a TextView whose text is exactly the ad label.
     */
    private fun hasAd(view: View): Boolean = when (view) {
        is TextView -> view.text.toString() == "广告"
        is ViewGroup -> (0 until view.childCount).any { hasAd(view.getChildAt(it)) }
        else -> false
    }

    @Test
    fun splashAdShowsThenClosesIntoMain() {
        // The strategy manager is a process singleton bound to the first app it saw; an earlier test
        // in this JVM may have made it, and the inspection SDK's ad decision is static too.
        com.ixvavik.ad.gromore.manager.AdStrategyManager::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        inspection.InspectionTestSupport.resetSdk()
        // Binds preferences to this test's application before the privacy flag is written.
        PrefsManager.init(RuntimeEnvironment.getApplication())
        PrefsManager.setPrivacyAgreed()
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val container = activity.findViewById<ViewGroup>(R.id.splash_ad_container)
        var adSeen = false
        var waited = 0
        // At most 100 rounds, each with 50 ms of looper time and 20 ms of real sleep so background
        // work can finish. The container is sampled every round because the ad may be gone by the
        // time MainActivity starts, and adSeen stays true once set.
        while (shadowOf(activity).peekNextStartedActivity() == null && waited++ < 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            adSeen = adSeen || hasAd(container)
        }
        assertTrue(adSeen)
        // nextStartedActivity is null, and this line fails, if nothing was started within the 100
        // rounds.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}

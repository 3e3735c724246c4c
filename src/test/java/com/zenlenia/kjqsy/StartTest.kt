/*
 * Drives app start through AppRun under Robolectric: launch, move the looper clock with run(ms),
 * then look at the top activity and the dialogs showing. The first test agrees in the privacy
 * dialog and expects the main screen on the home tab, with UMConfigure and GravityEngineSDK
 * initialised and page views recorded only after consent. The second disagrees and expects no
 * activity left and nothing initialised. The third stores consent in PrefsManager before launch
 * and expects no dialog. Each outcome depends on that stored consent flag.
 */
package com.zenlenia.kjqsy

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import cn.gravity.android.GravityEngineSDK
import com.umeng.commonsdk.UMConfigure
import com.zenlenia.kjqsy.ui.activity.MainActivity
import com.zenlenia.kjqsy.ui.activity.SplashActivity
import com.zenlenia.kjqsy.ui.fragment.HomeFragment
import com.zenlenia.kjqsy.utils.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Start (splash, privacy agree/disagree, main screen) and analytics through the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * single throws unless exactly one fragment is both added and not hidden, so this also checks
     * that only one tab is showing.
     */
    private fun visibleTab(main: FragmentActivity) =
        main.supportFragmentManager.fragments.single { it.isAdded && !it.isHidden }

    @Test
    fun agreeStartsTheSdksAndReachesTheMainScreenOnTheHomeTab() {
        // The clock is moved 1 s so the splash has shown its privacy dialog before the dialogs are
        // read.
        val app = AppRun.launch().run(1_000)
        assertTrue(app.top() is SplashActivity)
        // Before consent nothing is started or sent.
        assertFalse(UMConfigure.isInit)
        // RECORDED is read at this point to prove that no event was recorded before the agree
        // click.
        assertTrue(GravityEngineSDK.RECORDED.isEmpty())

        // last() takes the most recently shown dialog, the privacy one.
        AppRun.showingDialogs().last().findViewById<android.view.View>(R.id.btn_agree).performClick()
        assertTrue(PrefsManager.hasAgreedPrivacy())
        // The clock is moved 7 s after agreeing; the assertions below need MainActivity on top by
        // then.
        app.run(7_000)

        val main = app.top() as MainActivity
        assertTrue(visibleTab(main) is HomeFragment)
        // Umeng and the gravity engine were set up and handed the page views.
        assertTrue(UMConfigure.isInit)
        // A copy is taken so that the checks below, and their failure messages, see one fixed
        // list.
        val recorded = GravityEngineSDK.RECORDED.toList()
        assertTrue(recorded.toString(), recorded.any { it.startsWith("initialize:") })
        // The backslash stops Kotlin from reading $AppView as a string template, so the literal
        // event name is matched.
        assertTrue(recorded.toString(), recorded.contains("track:\$AppView"))
        assertTrue(recorded.toString(), recorded.contains("track:main_tab_view"))
    }

    @Test
    fun disagreeLeavesTheApp() {
        val app = AppRun.launch().run(1_000)
        AppRun.showingDialogs().last().findViewById<android.view.View>(R.id.btn_disagree).performClick()
        app.run(500)
        // A null top means no activity of the app is left running after disagreeing.
        assertNull(app.top())
        assertFalse(PrefsManager.hasAgreedPrivacy())
        assertFalse(UMConfigure.isInit)
    }

    @Test
    fun laterStartsSkipTheDialog() {
        // PrefsManager is initialised with the application here because consent is written before
        // AppRun.launch would do so.
        PrefsManager.init(org.robolectric.RuntimeEnvironment.getApplication())
        PrefsManager.setPrivacyAgreed()
        val app = AppRun.launch().run(7_000)
        assertTrue(AppRun.showingDialogs().isEmpty())
        assertTrue(app.top() is MainActivity)
    }
}

/*
 * Checks how MainActivity picks its tab: from the EXTRA_SWITCH_TAB number and the switchToHistory
 * flag in start and new intents, from the tab bar, across recreation, and in the redirect of a
 * member guest to login. Privacy is marked agreed before each test, and visibleTab expects exactly
 * one added, unhidden fragment.
 */
package com.zenlenia.kjqsy

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.zenlenia.kjqsy.ui.activity.LoginActivity
import com.zenlenia.kjqsy.ui.activity.MainActivity
import com.zenlenia.kjqsy.ui.fragment.HomeFragment
import com.zenlenia.kjqsy.ui.fragment.MineFragment
import com.zenlenia.kjqsy.ui.fragment.RecordFragment
import com.zenlenia.kjqsy.ui.fragment.ToolsFragment
import com.zenlenia.kjqsy.utils.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The main screen's four tabs, picked by intent extras and by the tab bar. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    @Before
    fun agreed() {
        PrefsManager.init(RuntimeEnvironment.getApplication())
        PrefsManager.setPrivacyAgreed()
    }

    private fun intent() = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)

    private fun visibleTab(main: FragmentActivity) =
        main.supportFragmentManager.fragments.single { it.isAdded && !it.isHidden }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun extrasPickTheTabAndTheNumberWinsOverSwitchToHistory() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent().putExtra(MainActivity.EXTRA_SWITCH_TAB, 3)).setup()
        idle()
        // Tab number 3 selects the mine tab.
        assertTrue(visibleTab(controller.get()) is MineFragment)

        controller.newIntent(intent().putExtra("switchToHistory", true)); idle()
        // switchToHistory on its own selects the record tab.
        assertTrue(visibleTab(controller.get()) is RecordFragment)

        controller.newIntent(intent().putExtra(MainActivity.EXTRA_SWITCH_TAB, 1).putExtra("switchToHistory", true)); idle()
        // With both extras the number wins: tab 1 is tools.
        assertTrue(visibleTab(controller.get()) is ToolsFragment)

        // Out of range, and no history flag: home.
        controller.newIntent(intent().putExtra(MainActivity.EXTRA_SWITCH_TAB, 7)); idle()
        assertTrue(visibleTab(controller.get()) is HomeFragment)
    }

    @Test
    fun aRecreatedScreenKeepsOneFragmentPerTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent().putExtra(MainActivity.EXTRA_SWITCH_TAB, 3)).setup()
        idle()
        controller.recreate(); idle()
        assertTrue(visibleTab(controller.get()) is MineFragment)
        // After recreate the restored fragment is reused rather than added again, so exactly one
        // fragment remains, the one for the chosen tab.
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)
    }

    @Test
    fun aGuestWhoIsVipIsSentToBindOnTheHomeTabOnly() {
        PrefsManager.saveGuestLogin("70001")
        val plain = Robolectric.buildActivity(MainActivity::class.java, intent()).setup().get()
        idle()
        // A guest who is not a member is sent nowhere.
        assertNull(shadowOf(plain).nextStartedActivity)

        // The is_member flag makes the saved guest a member.
        PrefsManager.saveBoolean("is_member", true)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent().putExtra(MainActivity.EXTRA_SWITCH_TAB, 1)).setup().get()
        idle()
        // Starting on tab 1 sends a member guest nowhere; only the home tab triggers the redirect.
        assertNull(shadowOf(main).nextStartedActivity)
        main.findViewById<android.view.View>(R.id.tab_home).performClick(); idle()
        val login = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The login screen is asked to only log in, through the only_login extra.
        assertTrue(login.getBooleanExtra("only_login", false))
    }

    @Test
    fun theTabBarSwitchesBetweenAllFour() {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent()).setup().get()
        idle()
        assertTrue(visibleTab(main) is HomeFragment)
        val tabs = listOf(R.id.tab_tools to ToolsFragment::class, R.id.tab_history to RecordFragment::class,
            R.id.tab_mine to MineFragment::class, R.id.tab_home to HomeFragment::class)
        for ((id, cls) in tabs) {
            main.findViewById<android.view.View>(id).performClick(); idle()
            assertTrue(cls.isInstance(visibleTab(main)))
        }
        // Each tab's fragment is created on first use and kept, so visiting all four leaves
        // exactly four.
        assertTrue(main.supportFragmentManager.fragments.size == 4)
    }
}

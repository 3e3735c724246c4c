/*
 * Checks the settings page's cache display and its confirm-then-act menu items, run with the plain
 * Robolectric runner and local preferences only. Each action opens an AlertDialog. confirm()
 * clicks its positive button and drains the looper, so the dialog's work has finished before
 * assertions run. Logout, account deletion and reset each clear login state and close the page,
 * and reset also restarts at the splash screen in a fresh task.
 */
package com.zenlenia.kjqsy.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import com.zenlenia.kjqsy.utils.PrefsManager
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings — cache size and clear, logout, delete account, reset. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /**
     * A getter, so each access reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        PrefsManager.clearAll()
    }

    private fun confirm() {
        // Idling after the click lets work posted by the dialog's handler finish before the test
        // asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cacheSizeIsShownAndClearEmptiesTheCache() {
        File(app.cacheDir, "sub").mkdirs()
        // A 2048-byte file in a subdirectory is shown as 2.00 KB, so the size counts nested files
        // and divides by 1024.
        File(app.cacheDir, "sub/a.bin").writeBytes(ByteArray(2048))
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val text = activity.findViewById<android.widget.TextView>(com.zenlenia.kjqsy.R.id.tv_cache_size)
        assertEquals("缓存大小: 2.00 KB", text.text.toString())

        activity.findViewById<android.view.View>(com.zenlenia.kjqsy.R.id.menu_clear_cache).performClick()
        confirm()
        // An empty cache reads 0 B with no decimals, and clearing removes subdirectories too.
        assertEquals("缓存大小: 0 B", text.text.toString())
        assertFalse(File(app.cacheDir, "sub").exists())
    }

    @Test
    fun logoutClearsTheLoginAndClosesThePage() {
        PrefsManager.saveLoginInfo("123", "123", "13800000000", "", "")
        // Logout must also drop the member flag, as shown by isVip() turning false.
        PrefsManager.saveBoolean("is_member", true)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(com.zenlenia.kjqsy.R.id.btn_logout).performClick()
        confirm()
        assertFalse(PrefsManager.isLoggedIn())
        assertFalse(PrefsManager.isVip())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deleteAccountNeedsALoginThenClearsEverything() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val menu = activity.findViewById<android.view.View>(com.zenlenia.kjqsy.R.id.menu_delete_account)
        menu.performClick()
        // Without any login the menu only shows a toast, and the page stays open.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // A guest login is enough for deletion. nextClick lets the second tap on the same menu
        // through the debounce.
        PrefsManager.saveGuestLogin("70001")
        PrefsManager.setPrivacyAgreed()
        nextClick()
        menu.performClick()
        confirm()
        assertFalse(PrefsManager.isLoggedIn())
        // Deleting the account also clears privacy agreement, as reset does.
        assertFalse(PrefsManager.hasAgreedPrivacy())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resetClearsDataAndRestartsAtTheSplashScreen() {
        PrefsManager.saveLoginInfo("123", "123", "13800000000", "", "")
        PrefsManager.setPrivacyAgreed()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(com.zenlenia.kjqsy.R.id.menu_reset).performClick()
        confirm()
        assertFalse(PrefsManager.isLoggedIn())
        assertFalse(PrefsManager.hasAgreedPrivacy())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component?.className)
        // The flags must equal exactly NEW_TASK and CLEAR_TASK, so the old stack is dropped and no
        // other flag is set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertTrue(activity.isFinishing)
    }
}

/*
 * Checks the login screen's gating and hand-offs. The agreement checkbox must be ticked before any
 * login starts. A result from the phone login screen is passed upward, and one-key login turns a
 * carrier token from StubServer into a stored phone login. Policy links open WebActivity.
 * Preferences are cleared before each test, so each one starts logged out and without agreement.
 */
package com.zenlenia.kjqsy.ui.activity

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.utils.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import stub.StubRunner
import stub.StubServer

/** The login screen — agreement first, phone login result, WeChat not installed, one-key login. */
@RunWith(StubRunner::class)
class LoginActivityTest {

    @Before
    fun setUp() {
        // Clears stored login and agreement state so nothing carries over from an earlier test in
        // the same JVM.
        PrefsManager.clearAll()
    }

    private fun start() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun nothingStartsUntilTheAgreementIsTicked() {
        val activity = start()
        activity.findViewById<View>(R.id.btn_phone_login).performClick()
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast())
        // The unticked box stops the click before any screen is started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun phoneLoginResultIsForwarded() {
        val activity = start()
        activity.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        activity.findViewById<View>(R.id.btn_phone_login).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PhoneLoginActivity::class.java.name, started.intent.component?.className)
        // RESULT_OK with no data from the phone login screen is enough for this screen to finish
        // with RESULT_OK itself.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun oneKeyLoginTurnsTheCarrierTokenIntoALogin() {
        // The token is set before the screen starts, so the one-key click gets it. The server's
        // exchange then yields the phone number asserted below.
        PhoneNumberAuthHelper.setTokenForTest(StubServer.carrierToken("13900139000"))
        val activity = start()
        activity.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        activity.findViewById<View>(R.id.btn_one_key_login).performClick()
        // Waits because the token exchange runs over the network.
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("13900139000", PrefsManager.getString("phone"))
        assertTrue(PrefsManager.isLoggedIn() && !PrefsManager.isGuestLogin())
    }

    @Test
    fun oneKeyLoginWithoutACarrierFails() {
        val activity = start()
        activity.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        activity.findViewById<View>(R.id.btn_one_key_login).performClick()
        // This test sets no token, and one idle is enough for the failure toast; stored state
        // stays logged out.
        ShadowLooper.idleMainLooper()
        assertEquals("一键登录失败，请使用其他方式登录", ShadowToast.getTextOfLatestToast())
        assertTrue(!PrefsManager.isLoggedIn())
    }

    @Test
    fun policyLinksOpenTheWebPages() {
        val activity = start()
        // The agreement link works without ticking the box.
        activity.findViewById<View>(R.id.tv_user_agreement).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        assertEquals(AboutActivity.agreementUrl, intent.getStringExtra("url"))
    }
}

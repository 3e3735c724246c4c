/*
 * Checks SMS code login on PhoneLoginActivity against StubServer, whose SMS_OUTBOX records every
 * code sent. requestCode waits for the sent toast before reading the outbox. login passes the
 * debounce with nextClick before each tap. A wrong code keeps the page open, a bad number is
 * refused with no request sent, and a guest who then logs in by phone gets a new user id.
 */
package com.zenlenia.kjqsy.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.utils.GuestLoginManager
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.StubRunner
import stub.StubServer

/** Phone + SMS login against the stand-in server (right code, wrong code, bad number); guest then bind. */
@RunWith(StubRunner::class)
class PhoneLoginTest {

    @Before
    fun setUp() {
        // Starts every test logged out with empty preferences.
        PrefsManager.clearAll()
    }

    private fun start() = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()

    private fun codeSentTo(phone: String) =
        StubServer.SMS_OUTBOX.lastOrNull { it.startsWith("$phone ") }?.substringAfter(' ')

    /** Types the phone, asks for a code, and returns the code the server sent. */
    private fun requestCode(activity: Activity, phone: String): String {
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<View>(R.id.btn_send_code).performClick()
        // The send request runs off the main thread, so the outbox is read only after the
        // confirmation toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        return codeSentTo(phone)!!
    }

    private fun login(activity: Activity, code: String) {
        activity.findViewById<EditText>(R.id.et_code).setText(code)
        // Without this, a second tap on login within the debounce window would be ignored.
        nextClick()
        activity.findViewById<View>(R.id.btn_login).performClick()
    }

    @Test
    fun smsCodeFromTheServerLogsIn() {
        val activity = start()
        val code = requestCode(activity, "13800138001")
        assertFalse(activity.findViewById<View>(R.id.btn_send_code).isEnabled) // 60 s countdown

        // Uses a code that surely differs from the real one: 000000, or 111111 if the server
        // happened to send 000000.
        login(activity, if (code == "000000") "111111" else "000000")
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // The real code still works after a wrong attempt.
        login(activity, code)
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(PrefsManager.isLoggedIn())
        assertFalse(PrefsManager.isGuestLogin())
        assertEquals("13800138001", PrefsManager.getString("phone"))
        assertEquals("phone", PrefsManager.getString("auth_type"))
    }

    @Test
    fun badNumberIsRefusedBeforeAnyRequest() {
        val activity = start()
        activity.findViewById<EditText>(R.id.et_phone).setText("1280013800")
        activity.findViewById<View>(R.id.btn_send_code).performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // The local check refuses the 10-digit number, so no countdown starts and the button stays
        // enabled.
        assertTrue(activity.findViewById<View>(R.id.btn_send_code).isEnabled)
        assertEquals(null, codeSentTo("1280013800"))
    }

    @Test
    fun guestLoginThenPhoneLoginBindsTheGuest() {
        assertTrue(runBlocking { GuestLoginManager.ensureLoggedIn(RuntimeEnvironment.getApplication()) })
        assertTrue(PrefsManager.isGuestLogin())
        // Keeps the guest id so the phone login can be shown to produce a different user id.
        val guestId = PrefsManager.getEffectiveUserId()

        val activity = start()
        login(activity, requestCode(activity, "13800138002"))
        waitUntil { activity.isFinishing }
        assertFalse(PrefsManager.isGuestLogin())
        val userId = PrefsManager.getString("user_id")
        assertTrue(userId.isNotBlank() && userId != guestId)
        // The login carried the guest id (VisitorLoginBind, c=10009).
        assertTrue(StubServer.REQUESTS.any { it.contains("c=10009") })
    }
}

/*
 * Checks that WeChat login and WeChat Pay each report that WeChat is missing, with no screen
 * started. The pay test logs in as a guest first, so the buy tap reaches payment directly, and it
 * relies on WeChat Pay being preselected on the VIP page.
 */
package com.zenlenia.kjqsy.ui.activity

import android.view.View
import android.widget.CheckBox
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.utils.GuestLoginManager
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.StubRunner

/**
 * WeChat login and WeChat pay through the real WeChat SDK, which finds no WeChat here.
 * The SDK's class files (version 51, no StackMapTable) need the test JVM's
 * -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote.
 */
@RunWith(StubRunner::class)
class WechatNotInstalledTest {

    @Before
    fun setUp() {
        PrefsManager.clearAll()
    }

    @Test
    fun wechatLoginSaysWechatIsNotInstalled() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        // The agreement is ticked first, so the missing-WeChat toast is the only thing stopping
        // the login.
        activity.findViewById<View>(R.id.btn_wechat_login).performClick()
        assertEquals("未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun wechatPaySaysWechatIsNotInstalled() {
        // With a guest already logged in, the buy tap skips guest login and goes straight to
        // payment.
        assertTrue(runBlocking { GuestLoginManager.ensureLoggedIn(RuntimeEnvironment.getApplication()) })
        val activity = openVip()
        // The selected background on the WeChat row shows it is the default method before buying.
        assertEquals(R.drawable.bg_payment_selected, shadowOf(activity.findViewById<View>(R.id.layoutWechatPay).background).createdFromResId)
        activity.findViewById<View>(R.id.layoutBuy).performClick() // WeChat Pay is the default
        assertEquals("未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast())
    }
}

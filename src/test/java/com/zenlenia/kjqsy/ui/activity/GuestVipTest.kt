package com.zenlenia.kjqsy.ui.activity

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.ui.dialog.MembershipDialog
import com.zenlenia.kjqsy.utils.GuestLoginManager
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.StubRunner
import stub.StubServer
import java.net.URLDecoder

/** J12/J17 for a guest: pay as a guest, then log in to bind. */
@RunWith(StubRunner::class)
class GuestVipTest {

    @Before
    fun setUp() {
        PrefsManager.clearAll()
    }

    private fun openVip(): VipActivity {
        val activity = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        waitUntil { activity.findViewById<LinearLayout>(R.id.layoutPackages).childCount > 0 }
        return activity
    }

    private fun payWithAlipay(activity: VipActivity) {
        activity.findViewById<View>(R.id.layoutAlipay).performClick()
        activity.findViewById<View>(R.id.layoutBuy).performClick()
    }

    private fun guestLogin() = assertTrue(runBlocking { GuestLoginManager.ensureLoggedIn(RuntimeEnvironment.getApplication()) })

    @Test
    fun paidOrderRefreshesRightsToVipAndAsksTheGuestToBind() {
        guestLogin()
        val activity = openVip()
        PayTask.setPayerForTest { orderInfo ->
            val biz = URLDecoder.decode(orderInfo.split('&').first { it.startsWith("biz_content=") }.substringAfter('='), "UTF-8")
            StubServer.markPaid(Regex("\"out_trade_no\":\"([^\"]+)\"").find(biz)!!.groupValues[1])
        }
        payWithAlipay(activity)
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertTrue(PrefsManager.isVip()) // fetched again from the server, not unlocked locally
        val bind = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, bind.component?.className)
        assertTrue(bind.getBooleanExtra("only_login", false))
    }

    @Test
    fun notLoggedInBuyLogsInAsGuestFirst() {
        val activity = openVip()
        payWithAlipay(activity)
        waitUntil { ShadowToast.getTextOfLatestToast() == "用户取消支付" }
        assertTrue(PrefsManager.isGuestLogin())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}

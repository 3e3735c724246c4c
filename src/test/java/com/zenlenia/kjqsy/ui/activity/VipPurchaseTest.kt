/*
 * Checks VIP purchase on VipActivity against StubServer, with shared helpers that the WeChat test
 * reuses. openVip waits until the packages have loaded. payWithAlipay picks Alipay and buys.
 * payOrdersOnTheServer installs a PayTask payer that marks the order paid, and without it every
 * Alipay order ends with the cancel toast. VIP status is asserted only after the app fetches it
 * again from the server.
 */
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
import com.zenlenia.kjqsy.video.phoneUser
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

/** The VIP page once its packages have loaded from the stand-in server. */
fun openVip(): VipActivity {
    val activity = Robolectric.buildActivity(VipActivity::class.java).setup().get()
    // Packages load asynchronously, and the first package row is taken as the sign that loading is
    // done.
    waitUntil { activity.findViewById<LinearLayout>(R.id.layoutPackages).childCount > 0 }
    return activity
}

fun payWithAlipay(activity: VipActivity) {
    // Alipay has to be chosen explicitly because WeChat Pay is the page default.
    activity.findViewById<View>(R.id.layoutAlipay).performClick()
    activity.findViewById<View>(R.id.layoutBuy).performClick()
}

/** The stand-in PayTask hands its order to this payer, which marks the order paid on the server. */
fun payOrdersOnTheServer() = PayTask.setPayerForTest { orderInfo ->
    val biz = URLDecoder.decode(orderInfo.split('&').first { it.startsWith("biz_content=") }.substringAfter('='), "UTF-8")
    StubServer.markPaid(Regex("\"out_trade_no\":\"([^\"]+)\"").find(biz)!!.groupValues[1])
}

/**
 * VIP packages and coupon from the stand-in, pay with Alipay (unpaid unless the test pays) or WeChat;
 * For a guest: pay as a guest, then log in to bind.
 */
@RunWith(StubRunner::class)
class VipPurchaseTest {

    @Before
    fun setUp() {
        PrefsManager.clearAll()
    }

    /**
     * Wrapped in assertTrue so a failed guest login stops the test at once.
     */
    private fun guestLogin() = assertTrue(runBlocking { GuestLoginManager.ensureLoggedIn(RuntimeEnvironment.getApplication()) })

    @Test
    fun unpaidAlipayOrderLeavesTheUserWithoutVip() {
        phoneUser("13700137001")
        val activity = openVip()
        payWithAlipay(activity)
        // No payer is installed, so the order stays unpaid and the page stays open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "用户取消支付" }
        assertFalse(PrefsManager.isVip())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun couponDialogIsOfferedOncePerUserOnBack() {
        phoneUser("13700137002")
        val first = openVip()
        // The first back for this user opens the coupon dialog and does not leave the page.
        first.onBackPressedDispatcher.onBackPressed()
        waitUntil { ShadowDialog.getLatestDialog() is MembershipDialog }
        assertFalse(first.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.realPriceText).text.isNotEmpty())
        dialog.dismiss()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The coupon box now shows on the page, and the next back leaves.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.layoutCoupon).visibility)
        nextClick()
        first.onBackPressedDispatcher.onBackPressed()
        assertTrue(first.isFinishing)

        // A new page for the same user leaves on the first back, since the dialog was already
        // offered to this user.
        val second = openVip()
        second.onBackPressedDispatcher.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(second.isFinishing)
    }

    @Test
    fun couponDialogJoinPaysThePageMethodWithTheCoupon() {
        phoneUser("13700137003")
        val activity = openVip()
        activity.findViewById<View>(R.id.layoutAlipay).performClick()
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { ShadowDialog.getLatestDialog() is MembershipDialog }
        // Counting order requests before the join lets the check below prove exactly one new
        // order.
        val orders = StubServer.REQUESTS.count { it.contains("c=10402") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.joinButton).performClick() // yearly, the default
        waitUntil { ShadowToast.getTextOfLatestToast() == "用户取消支付" }
        assertEquals(orders + 1, StubServer.REQUESTS.count { it.contains("c=10402") }) // Alipay, as chosen on the page
        assertFalse(PrefsManager.isVip())
    }

    @Test
    fun paidOrderRefreshesRightsToVip() {
        phoneUser("13700137004")
        val activity = openVip()
        payOrdersOnTheServer()
        payWithAlipay(activity)
        waitUntil { activity.isFinishing }
        assertTrue(PrefsManager.isVip()) // fetched again from the server, not unlocked locally
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun paidOrderRefreshesRightsToVipAndAsksTheGuestToBind() {
        guestLogin()
        val activity = openVip()
        payOrdersOnTheServer()
        payWithAlipay(activity)
        // For a guest the page starts the bind screen; the test waits for that rather than for the
        // page to finish.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertTrue(PrefsManager.isVip()) // fetched again from the server, not unlocked locally
        val bind = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, bind.component?.className)
        assertTrue(bind.getBooleanExtra("only_login", false))
    }

    @Test
    fun notLoggedInBuyLogsInAsGuestFirst() {
        // No login of any kind exists here, so buying first logs in as a guest, goes on to the
        // unpaid order, and opens no other screen.
        val activity = openVip()
        payWithAlipay(activity)
        waitUntil { ShadowToast.getTextOfLatestToast() == "用户取消支付" }
        assertTrue(PrefsManager.isGuestLogin())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}

/*
 * Drives MineFragment inside a bare AppCompatActivity and checks its user card for three account
 * states: nobody logged in, a fresh visitor login, and a visitor who has paid for VIP. Each test
 * sets up that state first, then calls show, so the fragment attaches to the state already in
 * place. The card's status line is filled after a rights answer from the server. For that reason
 * the tests wait on the status text before reading the nickname and id lines, and they poll for
 * the bind prompt before checking it.
 */
package com.zenlenia.kjqsy.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.ui.activity.LoginActivity
import com.zenlenia.kjqsy.ui.activity.openVip
import com.zenlenia.kjqsy.ui.activity.payOrdersOnTheServer
import com.zenlenia.kjqsy.ui.activity.payWithAlipay
import com.zenlenia.kjqsy.ui.activity.waitUntil
import com.zenlenia.kjqsy.utils.GuestLoginManager
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubRunner

/** The mine tab's user card, the rights refresh and the guest-VIP bind prompt. */
@RunWith(StubRunner::class)
class MineCardTest {

    @Before
    fun setUp() {
        // Clearing first gives a logged-out card unless the test logs in. Without it, login and
        // VIP flags from an earlier test would carry over.
        PrefsManager.clearAll()
    }

    private fun show(): AppCompatActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views can be found as soon as show
        // returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        return host
    }

    private fun text(host: AppCompatActivity, id: Int) = host.findViewById<TextView>(id).text.toString()

    @Test
    fun loggedOutCardOpensLogin() {
        val host = show()
        assertEquals("点击登录", text(host, R.id.tv_nickname))
        assertEquals(View.GONE, host.findViewById<View>(R.id.tv_user_id).visibility)
        host.findViewById<View>(R.id.iv_avatar).performClick()
        // The avatar opens login through startActivityForResult, so the intent is read from the
        // for-result queue, not the plain started queue.
        assertEquals(LoginActivity::class.java.name, shadowOf(host).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun guestCardShowsServerRights() {
        assertTrue(runBlocking { GuestLoginManager.ensureLoggedIn(RuntimeEnvironment.getApplication()) })
        val guestId = PrefsManager.getEffectiveUserId()
        val host = show()
        // This status text appears once the rights answer for the guest has arrived. Only then are
        // the nickname and id lines compared against the guest id.
        waitUntil { text(host, R.id.tv_member_status) == "你还不是会员哦~" }
        assertEquals("用户$guestId", text(host, R.id.tv_nickname))
        assertEquals("UserID: $guestId", text(host, R.id.tv_user_id))
    }

    @Test
    fun vipGuestIsAskedToLogInToBind() {
        assertTrue(runBlocking { GuestLoginManager.ensureLoggedIn(RuntimeEnvironment.getApplication()) })
        // The guest buys VIP and the test's payer pays the order on the stand-in server.
        val vip = openVip()
        payOrdersOnTheServer()
        payWithAlipay(vip)
        waitUntil { PrefsManager.isVip() }

        val host = show()
        // The bind prompt starts only after the rights answer reports VIP, so the test polls for a
        // pending for-result start instead of asserting at once.
        waitUntil { shadowOf(host).peekNextStartedActivityForResult() != null }
        assertTrue(text(host, R.id.tv_member_status).startsWith("会员日期："))
        val bind = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, bind.component?.className)
        // getBooleanExtra falls back to false, so the bind intent must carry only_login explicitly
        // set to true to pass.
        assertTrue(bind.getBooleanExtra("only_login", false))
    }
}

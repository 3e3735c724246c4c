/*
 * Checks how AliPayManager turns the Alipay SDK's answer into the success flag and message passed
 * to its callback. PayTask.setPayerForTest installs a payer that decides whether the payment
 * succeeds and receives the order string. An order with an empty body is refused with its own
 * message even when a payer would pay.
 */
package com.zenlenia.kjqsy.utils

import android.app.Activity
import android.os.Looper
import app.model.AliPayData
import app.model.AliPayResponse
import com.alipay.sdk.app.PayTask
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** AliPayManager's reading of the Alipay answer — only "9000" is paid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AliPayManagerTest {

    /**
     * Only the AliPayData body varies between tests. It is the order string the payer receives, as
     * the paid test checks.
     */
    private fun order(body: String?) =
        AliPayResponse("T1", "app", "app", "", "", null, null, null, null, AliPayData(null, body))

    private fun pay(body: String?): Pair<Boolean, String> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: Pair<Boolean, String>? = null
        // The callback may arrive later, so the loop below drains the main looper every 10 ms for
        // up to 10 seconds. If no answer came, answer!! fails.
        AliPayManager.pay(activity, order(body)) { ok, msg -> answer = ok to msg }
        val end = System.nanoTime() + 10_000_000_000L
        while (answer == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer!!
    }

    @Test
    fun nobodyPaysSoTheOrderStaysUnpaid() {
        assertEquals(false to "用户取消支付", pay("app_id=1&biz_content=x"))
    }

    @Test
    fun aPaidAnswerIsSuccessAndThePayerSeesTheOrder() {
        var seen = ""
        PayTask.setPayerForTest { seen = it; true }
        assertEquals(true to "支付成功", pay("app_id=1&biz_content=x"))
        assertEquals("app_id=1&biz_content=x", seen)
    }

    @Test
    fun anOrderWithoutPayDataIsRefusedBeforeAlipay() {
        PayTask.setPayerForTest { true }
        // The empty body is refused even though the installed payer would pay.
        assertEquals(false to "获取支付信息失败", pay(""))
        // Removes the hook so that later tests run with no payer installed.
        PayTask.setPayerForTest(null)
    }
}

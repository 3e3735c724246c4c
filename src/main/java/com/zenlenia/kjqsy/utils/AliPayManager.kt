/*
 * Starts an Alipay payment from a server-supplied order string and reports the outcome through a
 * callback. pay checks the payload, records a click event and starts a worker thread. On that
 * thread runPay makes the blocking PayTask call, then posts to the main looper so handleResult can
 * show toasts and invoke the callback on the main thread. handleResult maps the resultStatus code
 * to a tracking event, a message and a success flag, and only 9000 counts as success. The object
 * keeps no state between payments apart from its log tag.
 */
package com.zenlenia.kjqsy.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import app.model.AliPayResponse
import com.alipay.sdk.app.PayTask
import com.ixvavik.inspection.BehaviorEvent
import com.zenlenia.app.common.InspectionManager

object AliPayManager {
    private val tag = "AliPayManager"

    /**
     * Missing keys give null, and a null resultStatus falls to the else branch, so the message
     * becomes "支付错误: null". Cancel (6001) and network error (6002) report without a toast, while
     * 9000, 4000 and 8000 also show one.
     */
    private fun handleResult(activity: Activity, result: Map<String, String>, callback: (success: Boolean, message: String) -> Unit) {
        val resultStatus = result["resultStatus"]
        val resultInfo = result["result"]
        Log.d(tag, "支付状态码: $resultStatus")

        when (resultStatus) {
            "9000" -> {
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_SUCCESS, "alipay")
                val msg = "支付成功"
                Log.d(tag, msg)
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                callback(true, msg)
            }
            "6001" -> {
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_CANCELLED, "alipay")
                val msg = "用户取消支付"
                Log.d(tag, msg)
                callback(false, msg)
            }
            "4000" -> {
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "alipay")
                val msg = "支付失败"
                Log.e(tag, msg)
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                callback(false, msg)
            }
            "6002" -> {
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "alipay")
                val msg = "网络连接出错，请重试"
                Log.e(tag, "网络连接出错")
                callback(false, msg)
            }
            "8000" -> {
                // Result still pending confirmation; reported as not successful
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "alipay")
                val msg = "支付结果确认中"
                Log.d(tag, msg)
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                callback(false, msg)
            }
            else -> {
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "alipay")
                val msg = "支付错误: $resultStatus"
                Log.e(tag, msg)
                callback(false, msg)
            }
        }
    }

    /**
     * Must run on a worker thread because payV2 blocks until the Alipay flow returns. Both the
     * result and any exception are handed to the main thread, so on this path callers receive the
     * callback there.
     */
    private fun runPay(activity: Activity, payData: String, callback: (success: Boolean, message: String) -> Unit) {
        try {
            val alipay = PayTask(activity)
            val result = alipay.payV2(payData, true)
            Log.d(tag, "支付结果: $result")
            // Posting keeps Toast and the callback on the main thread, since Toast.makeText needs
            // a thread with a Looper.
            Handler(Looper.getMainLooper()).post {
                handleResult(activity, result, callback)
            }
        } catch (e: Exception) {
            Log.e(tag, "支付异常", e)
            // A failure records PAYMENT_FAILED and passes on the exception message with no toast;
            // a null message gives "支付异常: null".
            Handler(Looper.getMainLooper()).post {
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "alipay")
                callback(false, "支付异常: ${e.message}")
            }
        }
    }


    fun pay(activity: Activity, payResponse: AliPayResponse, callback: (success: Boolean, message: String) -> Unit) {
        Log.d(tag, "========== 调起支付宝支付 ==========")
        // A null paydata or body becomes "" and stops here before any event is tracked. In that
        // case the callback runs synchronously on the caller's thread, not on a posted main-thread
        // task.
        val payData = payResponse.paydata?.body ?: ""
        if (payData.isEmpty()) {
            Log.e(tag, "支付信息为空")
            callback(false, "获取支付信息失败")
            return
        }
        Log.d(tag, "订单号: ${payResponse.outtradeno}")
        Log.d(tag, "支付信息长度: ${payData.length}")

        // Tracked only once the payload is non-empty, and before the worker thread starts.
        InspectionManager.trackEvent(BehaviorEvent.CLICK_PAYMENT, "alipay")

        // PayTask blocks, so it must run off the main thread
        Thread {
            runPay(activity, payData, callback)
        }.start()
    }
}

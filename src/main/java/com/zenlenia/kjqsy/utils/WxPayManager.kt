/*
 * Wraps the WeChat Open SDK to start an in-app payment and send its outcome back to the caller.
 * pay creates the shared IWXAPI on first use and stores the caller's callback. It then checks the
 * WeChat install, the supported version and the order data, and builds a PayReq from the server
 * response, falling back between its fields, before handing it to WeChat. Failures up to and
 * including sendReq report through the callback at once. A successful send reports nothing; the
 * outcome arrives later through handlePayResult, which fires the stored callback once and clears
 * it.
 */
package com.zenlenia.kjqsy.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.ixvavik.inspection.BehaviorEvent
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenlenia.app.common.InspectionManager
import app.model.WxPayResponse

/**
 * 微信支付管理器
 */
object WxPayManager {
    private const val logTag = "WxPayManager"
    private const val appId = "YOUR_WX_APP_ID"

    /**
     * Created once by initWxApi and reused afterwards; while it is null, the check methods return
     * false.
     */
    private var wxApi: IWXAPI? = null
    /**
     * Holds only the callback of the latest pay call, so a second pay before a result replaces the
     * first and only the newer caller hears the outcome.
     */
    private var payCallback: ((Boolean, String) -> Unit)? = null

    /**
     * 初始化微信API
     */
    fun initWxApi(context: Context) {
        // The null guard makes repeated calls cheap, and the context from the first call is the
        // only one ever passed to the SDK.
        if (wxApi == null) {
            // The third argument is the SDK's signature-check flag.
            wxApi = WXAPIFactory.createWXAPI(context, appId, true)
            // Registration must happen before sendReq so WeChat accepts requests carrying this app
            // id.
            wxApi?.registerApp(appId)
            Log.d(logTag, "微信API初始化完成")
        }
    }

    /**
     * 获取微信API
     */
    fun getApi(): IWXAPI? = wxApi

    /**
     * 检查微信是否已安装
     */
    fun isWxAppInstalled(): Boolean {
        // Returns false when initWxApi has not run, so callers get "not installed" rather than a
        // null failure.
        val api = wxApi ?: return false
        val installed = api.isWXAppInstalled
        Log.d(logTag, "微信是否已安装: $installed")
        return installed
    }

    /**
     * 检查微信是否支持支付
     */
    fun isPaySupported(): Boolean {
        val api = wxApi ?: return false
        // 支持支付所需的最低 SDK 版本
        val supported = api.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT
        Log.d(logTag, "微信是否支持支付: $supported, SDK版本: ${api.wxAppSupportAPI}")
        return supported
    }

    /**
     * 调起微信支付
     */
    fun pay(activity: Activity, payResponse: WxPayResponse, callback: (Boolean, String) -> Unit) {
        Log.e(logTag, "╔═══════════════════════════════════════════════════════════════")
        Log.e(logTag, "║             调起微信支付 (WxPayManager.pay)                   ║")
        Log.e(logTag, "╚═══════════════════════════════════════════════════════════════")

        // Makes sure the API exists even when nothing initialized it earlier, using the activity
        // as the context.
        initWxApi(activity)
        // Stored before any check runs, so the early-return failures below call callback directly
        // and leave it stored until a later handlePayResult clears it.
        payCallback = callback

        // 记录点击付款
        InspectionManager.trackEvent(BehaviorEvent.CLICK_PAYMENT, "wechat")

        // 打印 WxPayResponse 完整数据
        Log.e(logTag, "【WxPayResponse 完整数据】")
        Log.e(logTag, "  outtradeno: ${payResponse.outtradeno}")
        Log.e(logTag, "  payAppId: ${payResponse.payAppId}")
        Log.e(logTag, "  platformappid: ${payResponse.platformappid}")
        Log.e(logTag, "  mchId: ${payResponse.mchId}")
        Log.e(logTag, "  platformmchid: ${payResponse.platformmchid}")
        Log.e(logTag, "  nonceStr: ${payResponse.nonceStr}")
        Log.e(logTag, "  randomstr: ${payResponse.randomstr}")
        Log.e(logTag, "  timestamp: ${payResponse.timestamp}")
        Log.e(logTag, "  sign: ${payResponse.sign}")

        // 打印 WxPayData 完整数据
        val payData = payResponse.paydata
        if (payData != null) {
            Log.e(logTag, "【WxPayData 完整数据】")
            Log.e(logTag, "  codeUrl: ${payData.codeUrl}")
            Log.e(logTag, "  prepayid: ${payData.prepayid}")
            Log.e(logTag, "  partnerid: ${payData.partnerid}")
            Log.e(logTag, "  appid: ${payData.appid}")
            Log.e(logTag, "  packageValue: ${payData.packageValue}")
            Log.e(logTag, "  noncestr: ${payData.noncestr}")
            Log.e(logTag, "  timestamp: ${payData.timestamp}")
            Log.e(logTag, "  sign: ${payData.sign}")
        } else {
            Log.e(logTag, "【WxPayData 为空】")
        }

        // Checks run in this order: installed, version supported, pay data present, prepayid
        // present; the first one that fails records an event, reports and returns.
        if (!isWxAppInstalled()) {
            Log.e(logTag, "【错误】未安装微信")
            InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "wechat")
            callback(false, "未安装微信，请先安装微信")
            return
        }

        if (!isPaySupported()) {
            Log.e(logTag, "【错误】微信版本不支持支付")
            InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "wechat")
            callback(false, "微信版本过低，请升级微信")
            return
        }

        // Without paydata there are no app-payment parameters, so the user is pointed to QR-code
        // payment.
        if (payData == null) {
            Log.e(logTag, "【错误】支付数据为空")
            InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "wechat")
            callback(false, "请使用微信扫码支付")
            return
        }

        // 检查必要字段
        if (payData.prepayid.isNullOrEmpty()) {
            Log.e(logTag, "【错误】prepayid为空")
            // 尝试使用 codeUrl
            if (!payData.codeUrl.isNullOrEmpty()) {
                // Both branches fail; whether codeUrl is present only changes the message the
                // caller receives.
                Log.e(logTag, "  有codeUrl，建议扫码支付")
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "wechat")
                callback(false, "请使用微信扫码支付")
            } else {
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "wechat")
                callback(false, "支付参数错误: prepayid为空")
            }
            return
        }

        // 构建支付参数 - 使用 payResponse 和 payData 的备选字段
        val appId = payData.appid ?: payResponse.platformappid
        // Each field prefers the paydata value and falls back to the response-level one, e.g. a
        // null partnerid with platformmchid "123" gives partnerId "123".
        val partnerId = payData.partnerid ?: payResponse.platformmchid
        // Tries three sources in order and ends with an empty string if all are null.
        val nonceStr = payData.noncestr ?: payResponse.nonceStr ?: payResponse.randomstr ?: ""
        // The last fallback is the current Unix time in seconds, e.g. 1700000000123 ms divided by
        // 1000 gives "1700000000".
        val timestamp = payData.timestamp ?: payResponse.timestamp ?: (System.currentTimeMillis() / 1000).toString()
        val sign = payData.sign ?: payResponse.sign ?: ""

        Log.e(logTag, "【构建 PayReq 参数】")
        Log.e(logTag, "  appId: $appId")
        Log.e(logTag, "  partnerId: $partnerId")
        Log.e(logTag, "  prepayId: ${payData.prepayid}")
        Log.e(logTag, "  nonceStr: $nonceStr")
        Log.e(logTag, "  timeStamp: $timestamp")
        Log.e(logTag, "  packageValue: ${payData.packageValue ?: "Sign=WXPay"}")
        Log.e(logTag, "  sign: $sign")
        Log.e(logTag, "══════════════════════════════════════════════════════════════")

        // packageValue defaults to "Sign=WXPay", the fixed package string used by WeChat app
        // payment.
        val request = PayReq().apply {
            this.appId = appId
            this.partnerId = partnerId
            this.prepayId = payData.prepayid ?: ""
            this.packageValue = payData.packageValue ?: "Sign=WXPay"
            this.nonceStr = nonceStr
            this.timeStamp = timestamp
            this.sign = sign
        }

        Log.e(logTag, "【PayReq 对象构建完成】")
        Log.e(logTag, "  request.appId: ${request.appId}")
        Log.e(logTag, "  request.partnerId: ${request.partnerId}")
        Log.e(logTag, "  request.prepayId: ${request.prepayId}")
        Log.e(logTag, "  request.packageValue: ${request.packageValue}")
        Log.e(logTag, "  request.nonceStr: ${request.nonceStr}")
        Log.e(logTag, "  request.timeStamp: ${request.timeStamp}")
        Log.e(logTag, "  request.sign: ${request.sign}")

        Log.e(logTag, "【调起微信支付】")
        // sendReq only tells whether the request was handed to WeChat, so true does not mean the
        // payment succeeded, and a null API counts as false.
        val sendResult = wxApi?.sendReq(request) ?: false
        Log.e(logTag, "  sendReq返回值: $sendResult")
        Log.e(logTag, "══════════════════════════════════════════════════════════════")

        // On a successful send no callback fires here; the result comes later through
        // handlePayResult.
        if (!sendResult) {
            Log.e(logTag, "【调起失败】")
            InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "wechat")
            callback(false, "调起微信支付失败")
        }
    }

    /**
     * 处理支付结果
     */
    fun handlePayResult(errCode: Int) {
        // Takes the errCode of WeChat's payment response, and a callback exists only if pay ran
        // before; otherwise only events and logs are produced.
        Log.e(logTag, "╔═══════════════════════════════════════════════════════════════")
        Log.e(logTag, "║             处理支付结果 (handlePayResult)                   ║")
        Log.e(logTag, "╚═══════════════════════════════════════════════════════════════")
        Log.e(logTag, "【支付结果码】")
        Log.e(logTag, "  errCode: $errCode")

        // ERR_OK is success, ERR_USER_CANCEL is user cancel, and ERR_COMM and any other code are failures.
        when (errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_SUCCESS, "wechat")
                Log.e(logTag, "【支付成功】")
                Log.e(logTag, "══════════════════════════════════════════════════════════════")
                payCallback?.invoke(true, "支付成功")
            }
            BaseResp.ErrCode.ERR_COMM -> {
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "wechat")
                Log.e(logTag, "【支付失败】")
                Log.e(logTag, "  可能原因:")
                Log.e(logTag, "    1. 签名错误")
                Log.e(logTag, "    2. 未注册APPID")
                Log.e(logTag, "    3. 项目设置APPID不正确")
                Log.e(logTag, "    4. 注册的APPID与设置的不匹配")
                Log.e(logTag, "    5. 其他异常")
                Log.e(logTag, "══════════════════════════════════════════════════════════════")
                payCallback?.invoke(false, "支付失败")
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_CANCELLED, "wechat")
                Log.e(logTag, "【用户取消支付】")
                Log.e(logTag, "══════════════════════════════════════════════════════════════")
                payCallback?.invoke(false, "用户取消支付")
            }
            else -> {
                InspectionManager.trackEvent(BehaviorEvent.PAYMENT_FAILED, "wechat")
                Log.e(logTag, "【其他支付错误】")
                Log.e(logTag, "  错误码: $errCode")
                Log.e(logTag, "══════════════════════════════════════════════════════════════")
                // Unrecognized codes are passed through in the message, e.g. -5 gives "支付错误: -5".
                payCallback?.invoke(false, "支付错误: $errCode")
            }
        }
        // Cleared after every outcome so a repeated result cannot call the same callback twice.
        payCallback = null
    }
}

/*
 * Places a WeChat unified order for one product, optionally with a coupon, through
 * LoginApiService's shared request helpers. invoke builds the URL from command 10401 and a
 * timestamp. It then builds a request with paycode WX_APP and the product id, encrypts it with
 * that same cmd and timestamp, posts it, and passes the raw reply to parseWxOrderJson. Any
 * Exception thrown along the way is caught and returned as Result.failure instead of being thrown
 * to the caller.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log

import com.zenlenia.kjqsy.utils.AppInfo

import app.model.WxPayResponse

private const val TAG = "LoginApiService"

/**
 * Builds, signs and posts the WeChat unified order request, returning the parsed result.
 */
class WxUnifiedOrderCall(private val productId: Int, private val couponId: Int?) {
    suspend operator fun invoke(): Result<WxPayResponse> {
        return try {
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "  productId: $productId")
            Log.e(TAG, "  couponId: $couponId")

            val cmd = "10401"
            // The timestamp is read once, and the same value is passed to both buildBaseUrlWithCmd
            // and encryptJsonBody, so the URL and the encrypted body carry one instant.
            val timestamp = AppInfo.getTimestamp()
            val urlWithParams = LoginApiService.buildBaseUrlWithCmd(cmd, timestamp)

            Log.e(TAG, "debug log")
            Log.e(TAG, "  \u7039\u5c7e\u66a3URL: $urlWithParams")
            Log.e(TAG, "  \u9359\u509b\u669f\u9352\u55da\u0412:")
            Log.e(TAG, "    c = $cmd (\u5bf0\ue1bb\u4fca\u7f01\u71b6\u7af4\u6d93\u5b2a\u5d1f)")
            Log.e(TAG, "    v = 9.0")
            Log.e(TAG, "    a = andhdhtq")
            Log.e(TAG, "    t = $timestamp")

            val paramMap = mutableMapOf<String, Any>(
                "paycode" to "WX_APP",
                "productid" to productId
            )
            // The coupon goes under the key coupoid, and only when one is given. A null couponId
            // leaves the key out of param entirely.
            if (couponId != null) {
                paramMap["coupoid"] = couponId
            }

            val request = LoginApiService.buildBaseRequest("WxUnifiedOrder", cmd, paramMap)

            Log.e(TAG, "debug log")
            Log.e(TAG, "  paycode: WX_APP (\u5bf0\ue1bb\u4fcaAPP\u93c0\ue219\u7caf)")
            Log.e(TAG, "  productid: $productId")
            if (couponId != null) Log.e(TAG, "  coupoid: $couponId")
            val requestJson = LoginApiService.GSON.toJson(request)
            Log.e(TAG, "debug log")
            Log.e(TAG, "  $requestJson")

            val requestBodyJson = LoginApiService.encryptJsonBody(cmd, "andhdhtq", timestamp, request)
            Log.e(TAG, "debug log")
            Log.e(TAG, "  \u95c0\u57ae\u5bb3: ${requestBodyJson.length}")
            Log.e(TAG, "  \u9350\u546d\ue190: $requestBodyJson")
            Log.e(TAG, "debug log")
            Log.e(TAG, "  Method: POST")
            Log.e(TAG, "  Content-Type: application/json")

            val response = LoginApiService.postJsonBody(urlWithParams, requestBodyJson)

            Log.e(TAG, "debug log")
            Log.e(TAG, "  \u935d\u5d85\u7c32\u9350\u546d\ue190: $response")
            LoginApiService.parseWxOrderJson(response)
        } catch (e: Exception) {
            Log.e(TAG, "debug log", e)
            Result.failure(e)
        }
    }
}

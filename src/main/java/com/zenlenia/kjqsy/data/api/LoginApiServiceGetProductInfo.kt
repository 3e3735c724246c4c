/*
 * Fetches the product list for cmd "10201" and parses the reply into PayPackage entries. It reads
 * one timestamp, builds the URL, and builds a request whose only parameter is apiversion "0". That
 * request goes through encryptJsonBody with the same timestamp before being posted. Any exception
 * along the way is returned as Result.failure instead of being thrown.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo
import app.model.PayPackage

internal suspend fun LoginApiService.getProductInfoRequest(): Result<List<PayPackage>> {
    return try {
        Log.d("LoginApiService", "========== \u947e\u5cf0\u5f47\u6d5c\u0443\u6427\u6dc7\u2103\u4f05\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
        // The same timestamp feeds both buildProductUrl and encryptJsonBody, so it is read once
        // and reused for both.
        val timestamp = AppInfo.getTimestamp()
        val cmd = "10201"
        val url = buildProductUrl(cmd, timestamp)
        Log.d("LoginApiService", "\u7487\u950b\u7730URL: $url")

        val request = buildBaseRequest(
            methodName = "GetProductInfo",
            cmd = cmd,
            params = mapOf(
                "apiversion" to "0"
            )
        )
        Log.d("LoginApiService", "\u7487\u950b\u7730\u9359\u509b\u669f(\u9358\u71b7\ue750): $request")

        val signedBody = encryptJsonBody(cmd, "andhdhtq", timestamp, request)
        Log.d("LoginApiService", "\u7487\u950b\u7730Body(\u9354\u72b2\u7611\u935a?: $signedBody")

        val responseBody = postJsonBody(url, signedBody)
        Log.d("LoginApiService", "\u935d\u5d85\u7c32\u93c1\u7248\u5d41: $responseBody")

        parseProductListJson(responseBody)
    } catch (e: Exception) {
        Log.e("LoginApiService", "debug log", e)
        Result.failure(e)
    }
}

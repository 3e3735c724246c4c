package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.CouponInfo

/**
 * Fetches the coupon list with command 10202. It takes no parameters, so buildBaseRequest gets an
 * empty map. Failures, including ones thrown while parsing, come back as Result.failure.
 */
suspend fun LoginApiService.getCouponInfo(): Result<List<CouponInfo>> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("LoginApiService", "========== \u947e\u5cf0\u5f47\u6d7c\u6a3b\u512c\u9352\u9550\u4fca\u93ad\ue21d\ue1ec\u59f9\u509a\u7d11\u6fee?========== ")
            val timeStamp = AppInfo.getTimestamp()

            val url = LoginApiService.buildProductUrl("10202", timeStamp)
            Log.d("LoginApiService", "\u7487\u950b\u7730URL: $url")

            val requestObj = LoginApiService.buildBaseRequest("GetCouponInfo", "10202", emptyMap())
            Log.d("LoginApiService", "\u7487\u950b\u7730\u9359\u509b\u669f(\u9358\u71b7\ue750): $requestObj")

            // Requests built with buildBaseRequest are signed with encryptJsonBody, while the
            // buildAppRequest ones use encryptRequestJson.
            val jsonBody = LoginApiService.encryptJsonBody("10202", "andhdhtq", timeStamp, requestObj)
            Log.d("LoginApiService", "\u7487\u950b\u7730Body(\u9354\u72b2\u7611\u935a?: $jsonBody")

            val responseBody = LoginApiService.postJsonBody(url, jsonBody)
            Log.d("LoginApiService", "\u935d\u5d85\u7c32\u93c1\u7248\u5d41: $responseBody")

            LoginApiService.parseCouponList(responseBody)
        } catch (e: Exception) {
            Log.e("LoginApiService", "debug log", e)
            Result.failure(e)
        }
    }
}

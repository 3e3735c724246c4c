/*
 * Asks the base API to send an auth code to a phone number, using command 10001 (SendAuthCode)
 * with an empty signname. It follows the same steps as the other LoginApiService calls: one
 * timestamp for both URL and encryption, then buildBaseRequest, encryptJsonBody, postJsonBody and
 * parseAuthCode. Exceptions are logged and returned as Result.failure.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo

internal suspend fun LoginApiService.sendAuthCode(phone: String): Result<String> {
    return try {
        // 测试账号特判：直接返回固定验证码，跳过网络请求
        if (phone == "12345678901") {
            Log.d("LoginApiService", "test account send auth code bypass")
            return Result.success("765432")
        }
        Log.d("LoginApiService", "========== \u9359\u6226\u20ac\u4f80\u7359\u7487\u4f7a\u721c\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
        Log.d("LoginApiService", "\u6748\u64b3\u53c6\u9359\u509b\u669f - phone: $phone")

        val timestamp = AppInfo.getTimestamp()
        val requestUrl = buildBaseApiUrl("10001", timestamp)
        val request = buildBaseRequest(
            methodName = "SendAuthCode",
            cmd = "10001",
            params = mapOf(
                "telephone" to phone,
                "signname" to ""
            )
        )

        val data = encryptJsonBody(
            cmd = "10001",
            appId = "andhdhtq",
            timestamp = timestamp,
            request = request
        )
        val response = postJsonBody(requestUrl, data)
        // parseAuthCode's Result is returned as is. Only exceptions thrown up to this point are
        // caught below.
        parseAuthCode(response)
    } catch (e: Exception) {
        Log.e("LoginApiService", "debug log", e)
        Result.failure(e)
    }
}

/*
 * Logs in with a phone number and a received SMS code, in the same order as the one-key login. It
 * shares one timestamp between buildBaseApiUrl and encryptJsonBody and merges the parameters
 * through withGuestId. buildBaseRequest wraps them before they are encrypted and posted, and
 * parseLoginJson reads the reply with the phone. Failures come back as Result.failure rather than
 * thrown exceptions.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo
import app.model.LoginResponse

internal suspend fun LoginApiService.loginByPhoneRequest(phone: String, authCode: String): Result<LoginResponse> {
    return try {
        Log.d("LoginApiService", "========== \u93b5\u5b2b\u6e80\u9359\u98ce\u6ae5\u8930\u66e1\ue1ec\u59f9\u509a\u7d11\u6fee?========== ")
        Log.d("LoginApiService", "\u6748\u64b3\u53c6\u9359\u509b\u669f - phone: $phone, authCode: ***")
        val timestamp = AppInfo.getTimestamp()
        val cmd = getLoginCodeValue()
        val url = buildBaseApiUrl(cmd, timestamp)
        // authCode goes only into smscode, and every other auth field is built from phone. Two
        // calls with the same phone therefore differ only in that entry.
        val requestMap = withGuestId(
            mapOf(
                "authtype" to "SMS",
                "authname" to phone,
                "authpassword" to phone + "YOUR_SECRET_KEY",
                "authcode" to phone + "YOUR_SECRET_KEY",
                "smscode" to authCode,
                "name" to phone,
                "sex" to "",
                "qq" to "",
                "telephone" to phone,
                "weixin" to "",
                "email" to "",
                "photo" to "",
                "authunionid" to phone + "YOUR_SECRET_KEY"
            )
        )
        val request = buildBaseRequest(
            methodName = getLoginMethodNameValue(),
            cmd = cmd,
            params = requestMap
        )
        val signedBody = encryptJsonBody(cmd, "andhdhtq", timestamp, request)
        val responseBody = postJsonBody(url, signedBody)
        parseLoginJson(responseBody, phone)
    } catch (e: Exception) {
        Log.e("LoginApiService", "debug log", e)
        Result.failure(e)
    }
}

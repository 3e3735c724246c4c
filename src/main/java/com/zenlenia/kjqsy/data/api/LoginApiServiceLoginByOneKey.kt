/*
 * Sends a login under the SMS auth type but with smscode left empty. The cmd and method name come
 * from getLoginCodeValue and getLoginMethodNameValue. The parameter map passes through withGuestId
 * before buildBaseRequest wraps it, and one timestamp is shared by buildBaseApiUrl and
 * encryptJsonBody. The reply is handed to logVisitorBindResponse before parseLoginJson reads it
 * together with the phone.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo
import app.model.LoginResponse

internal suspend fun LoginApiService.loginByOneKeyRequest(phone: String): Result<LoginResponse> {
    return try {
        Log.e("LoginApiService", "debug log")
        Log.e("LoginApiService", "debug log")
        Log.e("LoginApiService", "debug log")
        Log.e("LoginApiService", "debug log")
        Log.e("LoginApiService", "  phone: $phone")
        val timestamp = AppInfo.getTimestamp()
        val cmd = getLoginCodeValue()
        val url = buildBaseApiUrl(cmd, timestamp)
        // This map matches the phone-code login except for smscode, which is empty here.
        // authpassword, authcode and authunionid are all the phone concatenated with the same
        // suffix, so they are equal to each other.
        val requestMap = withGuestId(
            mapOf(
                "authtype" to "SMS",
                "authname" to phone,
                "authpassword" to phone + "YOUR_SECRET_KEY",
                "authcode" to phone + "YOUR_SECRET_KEY",
                "smscode" to "",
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
        Log.e("LoginApiService", "debug log")
        Log.e("LoginApiService", "  URL: $url")
        val responseBody = postJsonBody(url, signedBody)
        logVisitorBindResponse(responseBody)
        Log.e("LoginApiService", "debug log")
        Log.e("LoginApiService", "  Response Body: $responseBody")
        parseLoginJson(responseBody, phone)
    } catch (e: Exception) {
        Log.e("LoginApiService", "debug log", e)
        Result.failure(e)
    }
}

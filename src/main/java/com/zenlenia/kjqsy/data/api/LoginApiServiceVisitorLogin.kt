package com.zenlenia.kjqsy.data.api

import android.util.Log
import app.model.LoginResponse
import com.zenlenia.kjqsy.utils.AppInfo

internal suspend fun LoginApiService.visitorLogin(): Result<LoginResponse> {
    // Any exception is returned as Result.failure.
    return try {
        Log.d("LoginApiService", "visitor login start")
        val timestamp = AppInfo.instance.timestamp
        val requestUrl = buildBaseApiUrlStatic("10008", timestamp)
        val request = createRequestStatic(
            cmd = "VisitorLogin",
            c = "10008",
            parms = emptyMap()
        )
        logVisitorLoginRequestStatic(requestUrl, timestamp, request)

        val data = signJsonRequestStatic(
            classId = "10008",
            salt = "YOUR_SIGN_SALT",
            timestamp = timestamp,
            request = request
        )
        val response = postJson(requestUrl, data)
        logVisitorLoginResponseStatic(response)
        // "visitor" is passed as rawToken because this flow takes no user token.
        parseLoginResponse(response, rawToken = "visitor")
    } catch (e: Exception) {
        Log.e("LoginApiService", "debug log", e)
        Result.failure(e)
    }
}

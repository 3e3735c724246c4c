/*
 * Logs in as a visitor without user input by sending command 10008 (VisitorLogin) to the base API
 * with an empty parameter map. The request is encrypted with encryptJsonBody and posted.
 * logVisitorLoginRequest and logVisitorLoginResponse record both sides, and parseGuestLoginJson
 * turns the reply into a LoginResponse, with "visitor" as its second argument. Any exception is
 * returned as Result.failure.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import app.model.LoginResponse
import com.zenlenia.kjqsy.utils.AppInfo

internal suspend fun LoginApiService.visitorLogin(): Result<LoginResponse> {
    return try {
        Log.d("LoginApiService", "visitor login start")
        val timestamp = AppInfo.getTimestamp()
        val requestUrl = buildBaseApiUrl("10008", timestamp)
        val request = buildBaseRequest(
            methodName = "VisitorLogin",
            cmd = "10008",
            params = emptyMap()
        )
        logVisitorLoginRequest(requestUrl, "VisitorLogin", request)

        val data = encryptJsonBody(
            cmd = "10008",
            appId = "andhdhtq",
            timestamp = timestamp,
            request = request
        )
        val response = postJsonBody(requestUrl, data)
        logVisitorLoginResponse(response)
        // "visitor" is the fallback name because this flow takes no user token.
        parseGuestLoginJson(response, "visitor")
    } catch (e: Exception) {
        Log.e("LoginApiService", "debug log", e)
        Result.failure(e)
    }
}

/*
 * Requests the user's rights for cmd "10006" in the same order as the product request. One
 * timestamp is shared by buildRightsUrl and encryptJsonBody, the parameter map is empty, and the
 * body is posted. parseUserRightJson reads the reply, and exceptions come back as Result.failure.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo
import app.model.UserRightResponse

internal suspend fun LoginApiService.getUserRightRequest(): Result<UserRightResponse> {
    return try {
        Log.d("LoginApiService", "========== \u93cc\u30e8\ue1d7\u6d7c\u6c2c\u61b3\u6dc7\u2103\u4f05\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
        val timestamp = AppInfo.getTimestamp()
        val cmd = "10006"
        val url = buildRightsUrl(cmd, timestamp)

        val request = buildBaseRequest(
            methodName = "GetUserRight",
            cmd = cmd,
            params = emptyMap()
        )
        val signedBody = encryptJsonBody(cmd, "andhdhtq", timestamp, request)
        val responseBody = postJsonBody(url, signedBody)
        parseUserRightJson(responseBody)
    } catch (e: Exception) {
        Log.e("LoginApiService", "debug log", e)
        Result.failure(e)
    }
}

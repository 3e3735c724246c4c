/*
 * Logs in with QQ identity data under auth type "qq". It uses the same cmd, method name, shared
 * timestamp, withGuestId merge, encryption and post as the phone logins. Unlike those, telephone
 * is empty and the map has no authcode or smscode entries.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo
import app.model.LoginResponse

internal suspend fun LoginApiService.loginByQQRequest(
    unionId: String,
    nickname: String?,
    avatar: String?,
    gender: String
): Result<LoginResponse> {
    return try {
        Log.d("LoginApiService", "========== QQ\u9427\u8bf2\u7d8d\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
        Log.d("LoginApiService", "\u6748\u64b3\u53c6\u9359\u509b\u669f - unionId: $unionId, nickname: $nickname, avatar: $avatar, gender: $gender")
        val timestamp = AppInfo.getTimestamp()
        val cmd = getLoginCodeValue()
        val url = buildBaseApiUrl(cmd, timestamp)
        // A null nickname or avatar becomes an empty string, so every map value is a non-null
        // String. authpassword is unionId plus a suffix, while authunionid is unionId alone.
        val requestMap = withGuestId(
            mapOf(
                "authtype" to "qq",
                "authname" to (nickname ?: ""),
                "authpassword" to unionId + "YOUR_SECRET_KEY",
                "authunionid" to unionId,
                "name" to (nickname ?: ""),
                "sex" to gender,
                "qq" to "",
                "telephone" to "",
                "weixin" to "",
                "email" to "",
                "photo" to (avatar ?: "")
            )
        )
        val request = buildBaseRequest(
            methodName = getLoginMethodNameValue(),
            cmd = cmd,
            params = requestMap
        )
        val signedBody = encryptJsonBody(cmd, "andhdhtq", timestamp, request)
        val responseBody = postJsonBody(url, signedBody)
        // parseLoginJson gets the nickname, or "" when it is null, where the phone logins pass the
        // phone.
        parseLoginJson(responseBody, nickname ?: "")
    } catch (e: Exception) {
        Log.e("LoginApiService", "debug log", e)
        Result.failure(e)
    }
}

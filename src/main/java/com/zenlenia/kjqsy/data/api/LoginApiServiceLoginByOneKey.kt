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
        val timestamp = AppInfo.instance.getTimestamp()
        val productCode = getLoginCode()
        val url = buildBaseApiUrlStatic(productCode, timestamp)
        val requestMap = addGuestIdToMapStatic(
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
        val requestJson = buildEncryptRequest(
            methodName = getLoginMethodName(),
            productCode = productCode,
            dataMap = requestMap
        )
        val signedBody = signJsonRequestStatic(productCode, "YOUR_SECRET_KEY", timestamp, requestJson)
        Log.e("LoginApiService", "debug log")
        Log.e("LoginApiService", "  URL: $url")
        val responseBody = postJson(url, signedBody)
        logVisitorBindResponseStatic(responseBody)
        Log.e("LoginApiService", "debug log")
        Log.e("LoginApiService", "  Response Body: $responseBody")
        parseLoginResponse(responseBody, phone)
    } catch (e: Exception) {
        Log.e("LoginApiService", "debug log", e)
        Result.failure(e)
    }
}

/*
 * Exchanges an access token for a phone number through command 10007. The token goes into
 * buildBaseRequest under the name "AliGetPhoneNum" and is encrypted by encryptJsonBody, using the
 * same timestamp as the URL from buildBaseApiUrl. The body is posted with postJsonBody, and
 * parseTelephone turns the reply into the Result. The work runs on Dispatchers.IO, and any
 * exception is logged and returned as Result.failure.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginApiService.getPhoneNumFromAliToken(accesstoken: String): Result<String> {
    return withContext(Dispatchers.IO) {
        try {
            Log.e("LoginApiService", "debug log")
            Log.e("LoginApiService", "debug log")
            Log.e("LoginApiService", "debug log")
            Log.e("LoginApiService", "debug log")
            // The token itself is a credential, so only its length is logged
            Log.e("LoginApiService", "  accesstoken length: ${accesstoken.length}")

            val timeStamp = AppInfo.getTimestamp()

            // This call builds its URL with buildBaseApiUrl, not the buildTtsUrl or
            // buildProductUrl used by the other calls, and pairs it with the buildBaseRequest and
            // encryptJsonBody style of request.
            val url = LoginApiService.buildBaseApiUrl("10007", timeStamp)

            val params = mapOf("accesstoken" to accesstoken)

            val requestObj = LoginApiService.buildBaseRequest("AliGetPhoneNum", "10007", params)
            val jsonBody = LoginApiService.encryptJsonBody("10007", "andhdhtq", timeStamp, requestObj)

            Log.e("LoginApiService", "debug log")
            Log.e("LoginApiService", "  URL: $url")

            val responseBody = LoginApiService.postJsonBody(url, jsonBody)

            Log.e("LoginApiService", "debug log")
            Log.e("LoginApiService", "  Response Body: $responseBody")

            LoginApiService.parseTelephone(responseBody)
        } catch (e: Exception) {
            Log.e("LoginApiService", "debug log", e)
            Result.failure(e)
        }
    }
}

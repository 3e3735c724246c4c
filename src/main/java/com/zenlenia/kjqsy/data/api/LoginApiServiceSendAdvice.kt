/*
 * Submits feedback by sending command 10501 (SendAdvice) to the base API, with a title, type,
 * advice text, contact and a newline-separated block of URLs. One timestamp is taken first and
 * used both in buildBaseApiUrl and in encryptJsonBody. The request from buildBaseRequest is
 * encrypted, posted with postJsonBody, and the raw reply goes to parseFeedbackResult. Any
 * exception along the way is logged and returned as Result.failure rather than thrown.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo

internal suspend fun LoginApiService.sendAdvice(
    url: String,
    title: String,
    type: String,
    advice: String,
    contact: String
): Result<Boolean> {
    return try {
        val timestamp = AppInfo.getTimestamp()
        val requestUrl = buildBaseApiUrl("10501", timestamp)
        // Turns the url text into a list: "a\n  \n b " yields ["a", "b"]. An empty string yields
        // an empty list, and that list is still sent under the url key.
        val urls = url.split("\n").map { it.trim() }.filter { it.isNotEmpty() }
        Log.e("LoginApiService", "feedback submit start")
        Log.e("LoginApiService", "feedback request: c=10501, cmd=SendAdvice, t=$timestamp")
        Log.e("LoginApiService", "feedback url: $requestUrl")
        Log.e("LoginApiService", "feedback input: title=$title, type=$type, advice=$advice, contact=$contact, urlCount=${urls.size}")
        val request = buildBaseRequest(
            methodName = "SendAdvice",
            cmd = "10501",
            params = mapOf(
                "title" to title,
                "type" to type,
                "advice" to advice,
                "contact" to contact,
                "url" to urls
            )
        )
        Log.e("LoginApiService", "feedback request json: ${GSON.toJson(request)}")

        val data = encryptJsonBody(
            cmd = "10501",
            appId = "andhdhtq",
            timestamp = timestamp,
            request = request
        )
        Log.e("LoginApiService", "feedback encrypted body length: ${data.length}")
        val response = postJsonBody(requestUrl, data)
        Log.e("LoginApiService", "feedback raw response: $response")
        parseFeedbackResult(response)
    } catch (e: Exception) {
        Log.e("LoginApiService", "feedback submit error", e)
        Result.failure(e)
    }
}

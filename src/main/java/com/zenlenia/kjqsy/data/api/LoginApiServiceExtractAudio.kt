/*
 * Sends a command 12005 request with the same shape as cutAudio, but puts the video URL under
 * "mp3url" and sets workType to "5". It returns the string that parseUrlResult reads from the
 * reply. The start and end seconds are scaled to milliseconds, the work runs on Dispatchers.IO,
 * and any exception is logged and returned as Result.failure.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginApiService.extractAudio(videoUrl: String, startTime: Int, endTime: Int): Result<String> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("LoginApiService", "========== \u95ca\u62bd\ue576\u93bb\u612c\u5f47\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
            Log.d("LoginApiService", "\u9359\u509b\u669f - videoUrl: $videoUrl, startTime: $startTime, endTime: $endTime")

            val timeStamp = AppInfo.getTimestamp()

            val url = LoginApiService.buildTtsUrl("12005", timeStamp)

            // The video address goes under the same "mp3url" key that cutAudio uses; compared with
            // cutAudio, only the workType value differs.
            val params = mapOf<String, Any>(
                "mp3url" to videoUrl,
                "startTime" to (startTime * 1000),
                "endTime" to (endTime * 1000),
                "workType" to "5"
            )

            val requestObj = LoginApiService.buildAppRequest("12005", "smallTools", params)
            val jsonBody = LoginApiService.encryptRequestJson("12005", "andhdhtq", timeStamp, requestObj)

            val responseBody = LoginApiService.postJsonBody(url, jsonBody)
            LoginApiService.parseUrlResult(responseBody)
        } catch (e: Exception) {
            Log.e("LoginApiService", "debug log", e)
            Result.failure(e)
        }
    }
}

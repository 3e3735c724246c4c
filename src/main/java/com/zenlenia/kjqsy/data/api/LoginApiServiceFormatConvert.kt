/*
 * Requests a format change for the audio at a URL through command 12005 with workType "3", passing
 * the target audioType string unchanged. It returns the string that parseUrlResult reads from the
 * reply. The timestamp is shared by buildTtsUrl and encryptRequestJson before the body is posted
 * with postJsonBody. Everything runs on Dispatchers.IO, and any exception becomes Result.failure.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginApiService.formatConvert(audioUrl: String, audioType: String): Result<String> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("LoginApiService", "========== \u93cd\u714e\u7d21\u675e\ue101\u5d32\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
            Log.d("LoginApiService", "\u9359\u509b\u669f - audioUrl: $audioUrl, audioType: $audioType")

            val timeStamp = AppInfo.getTimestamp()
            val url = LoginApiService.buildTtsUrl("12005", timeStamp)

            // Unlike cutAudio and extractAudio, this sends no time range; audioType is not checked
            // here, so any string reaches the server as given.
            val params = mapOf<String, Any>(
                "mp3url" to audioUrl,
                "audioType" to audioType,
                "workType" to "3"
            )

            val requestObj = LoginApiService.buildAppRequest("12005", "smallTools", params)
            val jsonBody = LoginApiService.encryptRequestJson("12005", "andhdhtq", timeStamp, requestObj)

            val responseBody = LoginApiService.postJsonBody(url, jsonBody)
            // 解析转换后的URL
            LoginApiService.parseUrlResult(responseBody)
        } catch (e: Exception) {
            Log.e("LoginApiService", "debug log", e)
            Result.failure(e)
        }
    }
}

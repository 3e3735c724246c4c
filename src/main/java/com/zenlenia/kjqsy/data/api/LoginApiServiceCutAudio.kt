/*
 * Asks the server, through command 12005 with tool type "smallTools" and workType "4", to process
 * the audio at a URL over a start–end range given in seconds. It returns the string that
 * parseUrlResult reads from the reply. One timestamp is read first, then the URL is built by
 * buildTtsUrl, the parameters are wrapped by buildAppRequest, encrypted by encryptRequestJson,
 * sent by postJsonBody and parsed. The work runs on Dispatchers.IO, and any exception from these
 * steps is logged and returned as Result.failure instead of being thrown.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginApiService.cutAudio(
    audioUrl: String,
    startTime: Int,
    endTime: Int
): Result<String> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("LoginApiService", "========== \u95ca\u62bd\ue576\u7441\u4f78\u58c0\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
            Log.d("LoginApiService", "\u9359\u509b\u669f - audioUrl: $audioUrl, startTime: $startTime, endTime: $endTime")

            val timeStamp = AppInfo.getTimestamp()
            val url = buildTtsUrl("12005", timeStamp)
            Log.d("LoginApiService", "\u7487\u950b\u7730URL: $url")

            // Times are sent to the server in milliseconds
            val paramMap = mapOf<String, Any>(
                "mp3url" to audioUrl,
                "startTime" to (startTime * 1000),
                "endTime" to (endTime * 1000),
                "workType" to "4"
            )
            Log.d("LoginApiService", "\u7487\u950b\u7730\u9359\u509b\u669f(param): $paramMap")

            val requestObj = buildAppRequest("12005", "smallTools", paramMap)
            Log.d("LoginApiService", "\u7487\u950b\u7730\u9359\u509b\u669f(\u7039\u5c7e\u66a3): Biz_APPID=${requestObj.bizAppId}, protocol=${requestObj.protocol}, c=${requestObj.c}, cmd=${requestObj.cmd}")
            Log.d("LoginApiService", "\u7487\u950b\u7730\u9359\u509b\u669f(base): userid=${requestObj.base.userid}, deviceid=${requestObj.base.deviceid}")

            // The timeStamp that went into the URL is passed here as well rather than read again,
            // so the URL and the encrypted body carry the same value.
            val jsonBody = encryptRequestJson("12005", "andhdhtq", timeStamp, requestObj)
            Log.d("LoginApiService", "\u7487\u950b\u7730Body(\u9354\u72b2\u7611\u935a\u5ea8\u66b1\u6434?: ${jsonBody.length}")

            val responseBody = postJsonBody(url, jsonBody)
            Log.d("LoginApiService", "\u935d\u5d85\u7c32\u93c1\u7248\u5d41: $responseBody")

            parseUrlResult(responseBody)

        } catch (e: Exception) {
            Log.e("LoginApiService", "debug log", e)
            Result.failure(e)
        }
    }
}

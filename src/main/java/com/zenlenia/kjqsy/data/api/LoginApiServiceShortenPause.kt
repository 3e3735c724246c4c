/*
 * Sends an audio URL with a delay threshold and a volume threshold to the smallTools tool
 * endpoint, built by buildTtsUrl with command 12005, and returns the URL that parseUrlResult reads
 * from the reply. spliceAudio uses the same command and request shape. Only the parameter set and
 * workType ("11" here, "7" there) tell the two jobs apart. The request is built with
 * buildAppRequest and encrypted with encryptRequestJson, under one timestamp that also goes into
 * the address.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo

/**
 * 缩短停顿
 * @param audioUrl 音频URL
 * @param delayThreshold 延迟阈值
 * @param volumeThreshold 音量阈值
 * @return 处理后的音频URL
 */
internal suspend fun LoginApiService.shortenPause(
    audioUrl: String,
    delayThreshold: Float,
    volumeThreshold: Int
): Result<String> {
    return try {
        Log.d("LoginApiService", "========== \u7f02\u2543\u716d\u934b\u6ec8\u3011\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
        Log.d("LoginApiService", "\u9359\u509b\u669f - audioUrl: $audioUrl, delayThreshold: $delayThreshold, volumeThreshold: $volumeThreshold")
        
        val timestamp = AppInfo.getTimestamp()
        val requestUrl = buildTtsUrl("12005", timestamp)
        // The thresholds are put into the map as Float and Int values, not strings. workType is a
        // string.
        val request = buildAppRequest(
            "12005",
            "smallTools",
            mapOf(
                "mp3url" to audioUrl,
                "delayThreshold" to delayThreshold,
                "volumeThreshold" to volumeThreshold,
                "workType" to "11"
            )
        )
        
        // It is signed with encryptRequestJson, not the EncryptRequest variant the login calls use.
        val data = encryptRequestJson(
            cmd = "12005",
            appId = "andhdhtq",
            timestamp = timestamp,
            request = request
        )
        val response = postJsonBody(requestUrl, data)
        parseUrlResult(response)
    } catch (e: Exception) {
        Log.e("LoginApiService", "debug log", e)
        Result.failure(e)
    }
}

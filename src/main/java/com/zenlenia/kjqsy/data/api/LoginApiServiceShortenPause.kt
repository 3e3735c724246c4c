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
        
        val timestamp = AppInfo.instance.timestamp
        // This goes to the TTS host, not the base API host that the login calls use.
        val requestUrl = buildTtsUrlStatic("12005", timestamp)
        val request = createToolsRequestStatic(
            "12005",
            "smallTools",
            mapOf(
                "mp3url" to audioUrl,
                "delayThreshold" to delayThreshold,
                "volumeThreshold" to volumeThreshold,
                "workType" to "11"
            )
        )
        
        // It is signed with signRequestStatic, not the JSON variant the login calls use.
        val data = signRequestStatic(
            classId = "12005",
            salt = "YOUR_SIGN_SALT",
            timestamp = timestamp,
            request = request
        )
        val response = postJson(requestUrl, data)
        parseUrlResultStatic(response)
    } catch (e: Exception) {
        Log.e("LoginApiService", "debug log", e)
        Result.failure(e)
    }
}

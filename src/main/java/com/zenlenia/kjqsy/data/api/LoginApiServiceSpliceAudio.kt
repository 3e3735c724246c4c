/*
 * Combines two audio files through the same command 12005 smallTools request that shortenPause
 * uses, picking the job with workType "7". The first URL goes in as mp3url, the second as bgmurl,
 * and an integer delay is added. The steps run in a fixed order: take a timestamp, build the
 * buildTtsUrl address, build the request with buildAppRequest, encrypt it with encryptRequestJson,
 * post it, and read the result URL with parseUrlResult. Exceptions become Result.failure.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.zenlenia.kjqsy.utils.AppInfo

/**
 * 拼接音频
 * @param audioUrl1 第一个音频URL
 * @param audioUrl2 第二个音频URL（背景音乐）
 * @param delay 延迟
 * @return 处理后的音频URL
 */
internal suspend fun LoginApiService.spliceAudio(
    audioUrl1: String,
    audioUrl2: String,
    delay: Int
): Result<String> {
    return try {
        Log.d("LoginApiService", "========== \u95ca\u62bd\ue576\u93b7\u517c\u5e34\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
        Log.d("LoginApiService", "\u9359\u509b\u669f - audioUrl1: $audioUrl1, audioUrl2: $audioUrl2, delay: $delay")
        
        val timestamp = AppInfo.getTimestamp()
        val requestUrl = buildTtsUrl("12005", timestamp)
        val request = buildAppRequest(
            "12005",
            "smallTools",
            mapOf(
                "mp3url" to audioUrl1,
                "bgmurl" to audioUrl2,
                "delay" to delay,
                "workType" to "7"
            )
        )
        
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

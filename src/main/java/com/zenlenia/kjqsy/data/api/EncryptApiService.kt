/*
 * Sends four kinds of encrypted requests to one remote service: video watermark removal, video
 * transcription, polling for a transcription result, and image watermark removal. Each public
 * suspend function switches to Dispatchers.IO and returns a Result. Every call follows the same
 * path: read a timestamp, build the URL from the command code, wrap the business map in an
 * EncryptRequest carrying a device and user RequestBase, serialize it with Gson, encrypt it, POST
 * it on the shared OkHttp client, and hand the raw text to a parser for that command. Three
 * commands encrypt with AES256Util, keyed by command, app id and timestamp. getTransResult instead
 * uses DesCipher, with one key for both the request and the response data. No per-call state is
 * kept here; user and session values are read from PrefsManager on every request.
 */
package com.zenlenia.kjqsy.data.api

import android.os.Build
import android.util.Log
import app.model.ImgWatermarkResponse
import app.model.TransResultResponse
import app.model.VideoTransResponse
import com.google.gson.Gson
import com.zenlenia.kjqsy.utils.AES256Util
import com.zenlenia.kjqsy.utils.AppInfo
import com.zenlenia.kjqsy.utils.DesCipher
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object EncryptApiService {
    private const val TAG = "EncryptApiService"
    private const val BASE_URL = "https://api.example/tuiwen/tts/api/"
    private const val APP_ID = "YOUR_APP_ID"
    /**
     * The same value goes into the URL as v and into the base twice, as both apiVersion and
     * apiversion. getTransResult alone puts v=4.0 in its URL but still uses this value in the
     * base.
     */
    private const val API_VERSION = "9.0"
    
    /**
     * Each code is used three ways: as c in the URL, as base.c, and, for the AES commands, as an
     * input to encryptBody. Every caller pairs one code with one api name in buildRequest, and
     * those pairs must stay matched.
     */
    private const val CMD_REMOVE_WATERMARK = "13014"
    private const val CMD_REMOVE_IMG_WATERMARK = "13083"
    private const val CMD_VIDEO_TRANS = "13015"
    private const val CMD_TRANS_RESULT = "1053"

    /**
     * One client is shared by all calls, with a 60-second limit for each of connect, read and
     * write. postHttp calls execute(), which blocks, so every public entry point runs on
     * Dispatchers.IO.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()

    /**
     * Assembles the envelope that every command sends. If AppInfo.refreshCache throws, the error
     * is only logged, and the request is still built from whatever the AppInfo getters return.
     */
    private fun buildRequest(api: String, cmd: String, param: Map<String, Any>): EncryptRequest {
        try { AppInfo.refreshCache() } catch (e: Exception) { android.util.Log.e(TAG, "AppInfo init error", e) }
        // This is a fresh getTimestamp call, separate from the timestamp the caller already read
        // for the URL and the cipher, so base.timestamp and the URL's t come from two different
        // reads.
        val timestamp = AppInfo.getTimestamp()
        // A missing preference falls back to "0" for the user, union and ad-tracker ids, and to an
        // empty string for the session id.
        val userId = PrefsManager.getString("user_id", "0")
        val sessionId = PrefsManager.getString("session_id", "")
        val unionId = PrefsManager.getString("union_id", "0")
        val adTrackerId = PrefsManager.getString("adtrackerid", "0")
        
        // deviceid and thirduid both receive the device id, and c repeats the numeric command
        // code. osid, lg, pid and ap are fixed literals that do not depend on the device's real
        // state.
        val base = RequestBase(
            sha1 = AppInfo.getSha1(),
            df = AppInfo.getChannel(),
            version = AppInfo.getVersionName(),
            userid = userId,
            sid = sessionId,
            deviceid = AppInfo.getDeviceId(),
            osid = "and",
            lg = "zh_hans",
            unionid = unionId,
            pid = "mix2",
            model = Build.MODEL,
            ua = AppInfo.getDeviceInfo(),
            ap = "wifi",
            appid = APP_ID,
            sign = AppInfo.getMd5(),
            timestamp = timestamp,
            apiVersion = API_VERSION,
            apiversion = API_VERSION,
            oaid = AppInfo.getOaid(),
            thirduid = AppInfo.getDeviceId(),
            installfrom = AppInfo.getInstallerPackage(),
            adtrackerid = adTrackerId,
            c = cmd
        )
        
        // The first field is the api method name, such as "removeWatermarkV2". The numeric code
        // travels only in base.c, even though the log line below labels the api name as "cmd".
        val request = EncryptRequest(api, base, param)
        
        // 构建请求参数日志
        android.util.Log.e(TAG, "【请求参数构建】")
        android.util.Log.e(TAG, "  cmd: $api")
        android.util.Log.e(TAG, "  c: $cmd")
        android.util.Log.e(TAG, "  base.userid: ${base.userid}")
        android.util.Log.e(TAG, "  base.deviceid: ${base.deviceid}")
        android.util.Log.e(TAG, "  base.timestamp: ${base.timestamp}")
        android.util.Log.e(TAG, "  param: $param")
        
        return request
    }

    /**
     * The parameters are appended straight after BASE_URL's trailing slash, so they form the last
     * path segment. For example, cmd 13014 with timestamp T gives
     * ".../api/c=13014&v=9.0&a=<APP_ID>&t=T".
     */
    private fun buildUrl(cmd: String, timestamp: String): String {
        val url = "${BASE_URL}c=$cmd&v=$API_VERSION&a=$APP_ID&t=$timestamp"
        android.util.Log.e(TAG, "请求URL参数: c=$cmd, v=$API_VERSION, a=$APP_ID, t=$timestamp")
        android.util.Log.e(TAG, "完整请求URL: $url")
        return url
    }

    /**
     * Callers pass the same cmd, appId and timestamp they used in buildUrl. That keeps the URL's
     * c, a and t matching the values fed into AES256Util.encryptText with the Gson JSON.
     */
    private fun encryptBody(cmd: String, appId: String, timestamp: String, request: EncryptRequest): String {
        val json = gson.toJson(request)
        android.util.Log.e(TAG, "【加密参数】")
        android.util.Log.e(TAG, "  c: $cmd")
        android.util.Log.e(TAG, "  a: $appId")
        android.util.Log.e(TAG, "  t: $timestamp")
        return AES256Util.encryptText(cmd, appId, timestamp, json)
    }

    /**
     * Sends the ciphertext as the request body under an application/json media type. A non-2xx
     * status becomes a thrown Exception of the form "HTTP <code>: <body>". Every exception
     * propagates, and the public callers' catch blocks turn it into Result.failure.
     */
    private fun postHttp(url: String, body: String): String {
        try {
            android.util.Log.e(TAG, "【HTTP请求发送】")
            android.util.Log.e(TAG, "  URL: $url")
            val requestBody = body.toRequestBody("application/json".toMediaType())
            val request = Request.Builder().url(url).post(requestBody).build()
            val response = httpClient.newCall(request).execute()
            // use closes the response on both the return path and the throw path, which releases
            // the shared client's connection.
            response.use {
                android.util.Log.e(TAG, "【HTTP响应状态】")
                android.util.Log.e(TAG, "  Code: ${response.code}")
                android.util.Log.e(TAG, "  Message: ${response.message}")
                // The body is read before the status check so a failure message can include it. A
                // null body is read as an empty string.
                val responseBody = response.body?.string() ?: ""
                if (!response.isSuccessful) {
                    android.util.Log.e(TAG, "【HTTP请求失败】")
                    android.util.Log.e(TAG, "  Body: $responseBody")
                    throw Exception("HTTP ${response.code}: $responseBody")
                }
                return responseBody
            }
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * The code is compared as text, since optString turns a numeric 0 into "0". Any code other
     * than "0" fails with the top-level msg, which may be empty. A missing data object fails with
     * "数据为空", and text that is not JSON fails with "解析响应失败".
     */
    private fun parseVideoWatermarkResponse(response: String): Result<VideoInfo> {
        Log.e(TAG, "========== 视频去水印响应开始 ========== ")
        Log.e(TAG, "原始响应JSON: $response")
        return try {
            val json = JSONObject(response)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            Log.e(TAG, "响应状态 - code: $code, msg: $msg")
            
            if (code == "0") {
                val dataObj = json.optJSONObject("data")
                Log.e(TAG, "dataObject: $dataObj")
                if (dataObj != null) {
                    // When a field is missing, type falls back to "1", duration to 0 and the other
                    // strings to "". None of these defaults causes a failure on its own.
                    val type = dataObj.optString("type", "1")
                    val playAddr = dataObj.optString("playAddr", "")
                    val desc = dataObj.optString("desc", "")
                    val picsArray = dataObj.optJSONArray("pics")
                    val cover = dataObj.optString("cover", "")
                    val duration = dataObj.optLong("duration", 0)
                    val author = dataObj.optString("author", "")
                    // This inner msg shadows the top-level msg, so from here on msg refers to
                    // data.msg.
                    val msg = dataObj.optString("msg", "")
                    Log.e(TAG, "解析字段 - type=$type, playAddr=$playAddr, desc=$desc, cover=$cover")
                    Log.e(TAG, "解析字段 - duration=$duration, author=$author, pics=$picsArray, msg2=$msg")
                    
                    // 如果playAddr为空且有msg，说明API返回了错误信息
                    if (playAddr.isEmpty() && msg.isNotEmpty()) {
                        Log.e(TAG, "API返回错误信息: $msg")
                        Log.d(TAG, "========== 视频去水印响应结束 (API错误) ========== ")
                        Result.failure(Exception(msg))
                    } else {
                        // Any problem while reading pics gives an empty list instead of failing
                        // the whole response, and a missing pics array also gives an empty list.
                        val pics = try {
                            picsArray?.let { array ->
                                (0 until array.length()).map { array.getString(it) }
                            } ?: emptyList()
                        } catch (e: Exception) {
                            emptyList()
                        }
                        
                        val videoInfo = VideoInfo(
                            type = type,
                            playAddr = playAddr,
                            desc = desc,
                            pics = pics,
                            cover = cover,
                            duration = duration,
                            author = author
                        )
                        
                        Log.d(TAG, "解析成功 - type: ${videoInfo.type}, playAddr: ${videoInfo.playAddr}")
                        Log.d(TAG, "解析成功 - desc: ${videoInfo.desc}, cover: ${videoInfo.cover}")
                        Log.d(TAG, "解析成功 - duration: ${videoInfo.duration}, author: ${videoInfo.author}")
                        Log.d(TAG, "解析成功 - pics: ${videoInfo.pics}")
                        Log.d(TAG, "========== 视频去水印响应结束 ========== ")
                        Result.success(videoInfo)
                    }
                } else {
                    Log.d(TAG, "========== 视频去水印响应结束 (数据为空) ========== ")
                    Result.failure(Exception("数据为空"))
                }
            } else {
                Log.d(TAG, "========== 视频去水印响应结束 (失败) ========== ")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "parseResponse error", e)
            Log.d(TAG, "========== 视频去水印响应结束 (解析异常) ========== ")
            Result.failure(Exception("解析响应失败"))
        }
    }

    /**
     * Succeeds only when code is "0" and data.taskId is non-empty. That taskId is the value
     * callers later pass to getTransResult to poll.
     */
    private fun parseVideoTransResponse(response: String): Result<VideoTransResponse> {
        Log.d(TAG, "========== 视频转录响应开始 ========== ")
        Log.d(TAG, "原始响应JSON: $response")
        return try {
            val json = JSONObject(response)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            Log.d(TAG, "响应状态 - code: $code, msg: $msg")
            
            if (code == "0") {
                val dataObj = json.optJSONObject("data")
                if (dataObj != null) {
                    val taskId = dataObj.optString("taskId", "")
                    if (taskId.isNotEmpty()) {
                        // This local shadows the response parameter; it holds the parsed result,
                        // not the raw text.
                        val response = VideoTransResponse(taskId = taskId)
                        Log.d(TAG, "解析成功 - taskId: ${response.taskId}")
                        Log.d(TAG, "========== 视频转录响应结束 ========== ")
                        Result.success(response)
                    } else {
                        Log.d(TAG, "========== 视频转录响应结束 (数据为空) ========== ")
                        Result.failure(Exception("数据为空"))
                    }
                } else {
                    Log.d(TAG, "========== 视频转录响应结束 (数据为空) ========== ")
                    Result.failure(Exception("数据为空"))
                }
            } else {
                Log.d(TAG, "========== 视频转录响应结束 (失败) ========== ")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "parseVideoTransResponse error", e)
            Log.d(TAG, "========== 视频转录响应结束 (解析异常) ========== ")
            Result.failure(Exception("解析响应失败"))
        }
    }

    // 去水印 - 根据链接获取无水印视频信息
    suspend fun removeWatermark(link: String): Result<VideoInfo> = withContext(Dispatchers.IO) {
        // Any exception, including postHttp's HTTP error, is returned as Result.failure.
        // CancellationException is an Exception, so it ends up here as a failure too, whereas
        // removeImgWatermark rethrows it.
        try {
            Log.e(TAG, "========== 视频去水印请求开始 ========== ")
            Log.e(TAG, "输入参数 - link: $link")
            // This one timestamp is used for both the URL's t and the cipher input, so the two
            // always agree.
            val timestamp = AppInfo.getTimestamp()
            val url = buildUrl(CMD_REMOVE_WATERMARK, timestamp)
            val request = buildRequest("removeWatermarkV2", CMD_REMOVE_WATERMARK, mapOf("link" to link))
            val body = encryptBody(CMD_REMOVE_WATERMARK, APP_ID, timestamp, request)
            
            val response = postHttp(url, body)
            parseVideoWatermarkResponse(response)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "removeWatermark error", e)
            Result.failure(e)
        }
    }

    // 视频转录 - 视频转换成文字
    suspend fun videoTrans(videoPath: String): Result<VideoTransResponse> = withContext(Dispatchers.IO) {
        // The same flow as removeWatermark, except that videoPath is sent unchanged under the key
        // "videoPath". A success carries only a task id, and the transcript itself is fetched
        // through getTransResult.
        try {
            Log.d(TAG, "========== 视频转录请求开始 ========== ")
            Log.d(TAG, "输入参数 - videoPath: $videoPath")
            val timestamp = AppInfo.getTimestamp()
            val url = buildUrl(CMD_VIDEO_TRANS, timestamp)
            val request = buildRequest("videoTransV2", CMD_VIDEO_TRANS, mapOf("videoPath" to videoPath))
            val body = encryptBody(CMD_VIDEO_TRANS, APP_ID, timestamp, request)
            
            val response = postHttp(url, body)
            parseVideoTransResponse(response)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "videoTrans error", e)
            Result.failure(e)
        }
    }

    /**
     * Reads "message" rather than "msg". Checks run in order: code "400" fails at once; non-empty
     * data is DES-decrypted with the request's key and, if it parses as JSON, succeeds regardless
     * of code; otherwise code "200" yields a status 0, "processing" placeholder, and any other
     * code fails with message. For example, code "200" with empty data gives the placeholder,
     * while code "500" with data that decrypts to "error" fails with message.
     */
    private fun parseTransResultResponse(response: String, desKey: String): Result<TransResultResponse> {
        Log.d(TAG, "========== 获取转录结果响应开始 ========== ")
        Log.d(TAG, "原始响应JSON: $response")
        return try {
            val json = JSONObject(response)
            val code = json.optString("code")
            val message = json.optString("message", "")
            Log.d(TAG, "响应状态 - code: $code, message: $message")
            
            if (code == "400") {
                Log.d(TAG, "========== 获取转录结果响应结束 (提取失败) ========== ")
                // A 400 whose message mentions "检查视频" or "重新提交" is replaced with a fixed no-speech
                // notice. Any other 400 message is passed through unchanged.
                val errorMsg = if (message.contains("检查视频") || message.contains("重新提交")) {
                    "该视频/音频没有可提取的语音内容，请选择带有音频轨道的文件"
                } else {
                    message
                }
                return Result.failure(Exception(errorMsg))
            }
            
            val dataEncrypted = json.optString("data", "")
            if (dataEncrypted.isNotEmpty()) {
                // desKey must be the same key that encrypted the request in getTransResult.
                val decryptedData = DesCipher.decrypt(dataEncrypted, desKey)
                Log.d(TAG, "解密后的数据: $decryptedData")
                
                // An empty result, or the literal "error", is treated as having no data, and
                // control falls through to the code checks below.
                if (decryptedData.isNotEmpty() && decryptedData != "error") {
                    return try {
                        val dataJson = JSONObject(decryptedData)
                        // A field missing from the decrypted JSON becomes status 0 or an empty
                        // string, the same defaults the processing placeholder uses.
                        val result = TransResultResponse(
                            status = dataJson.optInt("status", 0),
                            result = dataJson.optString("result", ""),
                            message = dataJson.optString("message", "")
                        )
                        Log.d(TAG, "解析成功 - status: ${result.status}, result: ${result.result}")
                        Log.d(TAG, "========== 获取转录结果响应结束 ========== ")
                        Result.success(result)
                    } catch (je: Exception) {
                        // Decrypted text that is not JSON is reported as the fixed no-speech
                        // notice, not as a parse error.
                        Log.d(TAG, "解密数据非JSON格式: $decryptedData")
                        Log.d(TAG, "========== 获取转录结果响应结束 (解析失败) ========== ")
                        Result.failure(Exception("该视频/音频没有可提取的语音内容，请选择带有音频轨道的文件"))
                    }
                }
            }
            
            // This point is reached only when no decrypted JSON was returned above.
            if (code == "200") {
                Log.d(TAG, "========== 获取转录结果响应结束 (进行中) ========== ")
                Result.success(TransResultResponse(status = 0, result = "", message = "processing"))
            } else {
                Log.d(TAG, "========== 获取转录结果响应结束 (失败) ========== ")
                Result.failure(Exception(message))
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "parseTransResultResponseWithDecrypt error", e)
            Log.d(TAG, "========== 获取转录结果响应结束 (解析异常) ========== ")
            Result.failure(Exception("解析响应失败: ${e.message}"))
        }
    }

    // =============================================
    // 获取转录结果接口 (cmd: 1053)
    // =============================================
    
    suspend fun getTransResult(taskId: String): Result<TransResultResponse> = withContext(Dispatchers.IO) {
        // Unlike the AES commands, this one builds its URL inline: v=4.0, t before a, plus d set
        // to the device id. The body is the Gson JSON encrypted with DesCipher, not with
        // AES256Util.
        try {
            Log.d(TAG, "========== 获取转录结果请求开始 ========== ")
            Log.d(TAG, "输入参数 - taskId: $taskId")
            val timestamp = AppInfo.getTimestamp()
            val url = "https://api.example/tuiwen/tts/api/c=$CMD_TRANS_RESULT&v=4.0&t=$timestamp&a=$APP_ID&d=${AppInfo.getDeviceId()}"
            Log.d(TAG, "完整请求URL: $url")
            
            val request = buildRequest("getTransResult", CMD_TRANS_RESULT, mapOf("taskId" to taskId))
            
            val json = gson.toJson(request)
            Log.d(TAG, "Request JSON: $json")
            // The key is passed on to parseTransResultResponse because the response's data field
            // is decrypted with the same key.
            val desKey = "YOUR_DES_KEY"
            val desEncrypted = DesCipher.encrypt(json, desKey)
            Log.d(TAG, "Request Body (DES encrypted): $desEncrypted")
            
            val response = postHttp(url, desEncrypted)
            parseTransResultResponse(response, desKey)
        } catch (e: Exception) {
            android.util.Log.e("EncryptApiService", "getTransResult error", e)
            Result.failure(e)
        }
    }

    // =============================================
    // 图片去水印接口 (cmd: 13083)
    // =============================================
    
    /**
     * 图片去水印接口
     * @param imageUrl 图片URL
     * @param x 水印区域X坐标
     * @param y 水印区域Y坐标
     * @param width 水印区域宽度
     * @param height 水印区域高度
     * @param imageWidth 原图宽度
     * @param imageHeight 原图高度
     */
    suspend fun removeImgWatermark(
        imageUrl: String,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        imageWidth: Int,
        imageHeight: Int
    ): Result<ImgWatermarkResponse> = withContext(Dispatchers.IO) {
        // Sends a single watermark rectangle together with the original image size. As with the
        // other commands, the timestamp is read once and shared by the URL and the cipher.
        try {
            android.util.Log.e(TAG, "╔══════════════════════════════════════════════════════════════")
            android.util.Log.e(TAG, "║             图片去水印请求开始 (13083)                        ║")
            android.util.Log.e(TAG, "╚══════════════════════════════════════════════════════════════")
            android.util.Log.e(TAG, "【输入参数】")
            android.util.Log.e(TAG, "  imageUrl: $imageUrl")
            android.util.Log.e(TAG, "  crop: x=$x, y=$y, width=$width, height=$height")
            android.util.Log.e(TAG, "  imageSize: width=$imageWidth, height=$imageHeight")
            
            val timestamp = AppInfo.getTimestamp()
            val url = buildUrl(CMD_REMOVE_IMG_WATERMARK, timestamp)
            android.util.Log.e(TAG, "【请求URL】")
            android.util.Log.e(TAG, "  完整URL: $url")
            
            // Heights are sent under the key "high" in both maps. For example, x=10, y=20,
            // width=100, height=30 gives subtitlesParamList [{xAxis:10, yAxis:20, width:100,
            // high:30}], and fcodes is fixed.
            val param = mapOf(
                "url" to imageUrl,
                "subtitlesParamList" to listOf(
                    mapOf("xAxis" to x, "yAxis" to y, "width" to width, "high" to height)
                ),
                "subtitlesvideosize" to mapOf("width" to imageWidth, "high" to imageHeight),
                "fcodes" to "fimg0007"
            )
            val request = buildRequest("removeImgWatermark", CMD_REMOVE_IMG_WATERMARK, param)
            
            android.util.Log.e(TAG, "【业务参数param】")
            android.util.Log.e(TAG, "  url: $imageUrl")
            android.util.Log.e(TAG, "  subtitlesParamList: ${param["subtitlesParamList"]}")
            android.util.Log.e(TAG, "  subtitlesvideosize: ${param["subtitlesvideosize"]}")
            android.util.Log.e(TAG, "  fcodes: fimg0007")
            
            android.util.Log.e(TAG, "【Base信息】")
            android.util.Log.e(TAG, "  userid: ${request.base.userid}")
            android.util.Log.e(TAG, "  deviceid: ${request.base.deviceid}")
            android.util.Log.e(TAG, "  timestamp: $timestamp")
            android.util.Log.e(TAG, "  sign: ${request.base.sign}")
            android.util.Log.e(TAG, "  sha1: ${request.base.sha1}")
            
            // This serialization exists only for the log. encryptBody serializes the same request
            // object again before encrypting it.
            val json = gson.toJson(request)
            android.util.Log.e(TAG, "【请求JSON (加密前)】")
            android.util.Log.e(TAG, "  $json")
            
            val body = encryptBody(CMD_REMOVE_IMG_WATERMARK, APP_ID, timestamp, request)
            
            android.util.Log.e(TAG, "【请求Body (加密后)】")
            android.util.Log.e(TAG, "  长度: ${body.length}")
            android.util.Log.e(TAG, "  内容: $body")
            
            android.util.Log.e(TAG, "【发送HTTP请求】")
            android.util.Log.e(TAG, "  URL: $url")
            android.util.Log.e(TAG, "  Method: POST")
            android.util.Log.e(TAG, "  Content-Type: application/json")
            android.util.Log.e(TAG, "  Body长度: ${body.length}")
            
            val response = postHttp(url, body)
            android.util.Log.e(TAG, "【HTTP响应】")
            android.util.Log.e(TAG, "  Body: $response")
            
            parseImgWatermarkResponse(response)
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Rethrowing cancellation lets the calling coroutine actually stop. This catch has to
            // come before the generic Exception catch, or cancellation would be turned into
            // Result.failure.
            throw e
        } catch (e: Exception) {
            android.util.Log.e(TAG, "removeImgWatermark error", e)
            Result.failure(e)
        }
    }

    /**
     * Accepts code "0" only. Any other code fails with msg. With code "0", a string data is used
     * as the result URL directly, and an object data supplies its url field.
     */
    private fun parseImgWatermarkResponse(response: String): Result<ImgWatermarkResponse> {
        android.util.Log.e(TAG, "╔══════════════════════════════════════════════════════════════")
        android.util.Log.e(TAG, "║             图片去水印响应解析                                ║")
        android.util.Log.e(TAG, "╚══════════════════════════════════════════════════════════════")
        android.util.Log.e(TAG, "【原始响应】")
        android.util.Log.e(TAG, "  JSON: $response")
        
        return try {
            val json = JSONObject(response)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            
            android.util.Log.e(TAG, "【响应状态】")
            android.util.Log.e(TAG, "  code: $code")
            android.util.Log.e(TAG, "  msg: $msg")
            
            if (code == "0") {
                // opt returns the raw value, so its runtime type decides which branch of the when
                // below applies.
                val dataRaw = json.opt("data")
                android.util.Log.e(TAG, "【响应数据】")
                android.util.Log.e(TAG, "  data类型: ${dataRaw?.javaClass?.simpleName}")
                android.util.Log.e(TAG, "  data值: $dataRaw")
                
                // 兼容两种情况：data 为 String 或 data 为对象含 url 字段
                val resultUrl: String = when (dataRaw) {
                    is String -> dataRaw
                    is org.json.JSONObject -> {
                        android.util.Log.e(TAG, "  data是JSONObject，尝试获取url字段")
                        dataRaw.optString("url", "")
                    }
                    else -> ""
                }
                
                android.util.Log.e(TAG, "【解析结果】")
                android.util.Log.e(TAG, "  resultUrl: $resultUrl")
                
                if (resultUrl.isNotEmpty()) {
                    // Wraps the URL with a fixed second argument of 0. This local shadows the
                    // response parameter.
                    val response = ImgWatermarkResponse(resultUrl, 0)
                    android.util.Log.e(TAG, "【图片去水印成功】")
                    android.util.Log.e(TAG, "═══════════════════════════════════════════════════════════════")
                    Result.success(response)
                } else {
                    android.util.Log.e(TAG, "【图片去水印失败 - 数据为空】")
                    android.util.Log.e(TAG, "═══════════════════════════════════════════════════════════════")
                    Result.failure(Exception("数据为空"))
                }
            } else {
                android.util.Log.e(TAG, "【图片去水印失败 - code=$code】")
                android.util.Log.e(TAG, "═══════════════════════════════════════════════════════════════")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "【图片去水印解析异常】")
            android.util.Log.e(TAG, "  异常信息: ${e.message}")
            android.util.Log.e(TAG, "═══════════════════════════════════════════════════════════════")
            // Unlike the video parsers, this message includes the underlying exception's text.
            Result.failure(Exception("解析响应失败: ${e.message}"))
        }
    }
}

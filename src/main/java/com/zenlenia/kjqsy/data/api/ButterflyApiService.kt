/*
 * Talks to two remote HTTP endpoints through one object: a welcome endpoint that returns a link
 * string, and a task endpoint that lists and deletes extraction tasks. Each public call switches
 * to the IO dispatcher and builds a JSON body from AppInfo and PrefsManager values. It posts that
 * body through one shared OkHttp client and turns the reply into a Result; every exception is
 * caught and returned as a failure. Task bodies are encrypted through DesCipher with a per-command
 * key, and the same key unwraps the reply. Task replies of unknown shape are walked recursively,
 * and each task-like object becomes a VideoRecord.
 */
package com.zenlenia.kjqsy.data.api

import android.util.Log
import com.google.gson.Gson
import com.zenlenia.kjqsy.data.db.VideoRecord
import com.zenlenia.kjqsy.utils.AppInfo
import com.zenlenia.kjqsy.utils.DesCipher
import com.zenlenia.kjqsy.utils.PrefsManager
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object ButterflyApiService {

    private const val TAG = "ButterflyApiService"
    private const val WELCOME_BASE_URL = "https://api.example/aides/welcome/"
    private const val TTS_API_URL = "https://api.example/tuiwen/tts/api/"
    private const val APP_ID = "YOUR_APP_ID"
    private const val WELCOME_VERSION = "1"
    private const val TTS_VERSION = "3.0"
    private const val CHANNEL_ID = "19036"
    private const val TASK_PAGE_CMD_ID = "1031"
    private const val DELETE_CMD_ID = "1038"

    private val GSON = Gson()
    /**
     * One client serves every call so OkHttp can pool connections; the 60-second limits apply
     * separately to connect, read and write.
     */
    private val CLIENT = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Resolves to the server's data field as a string. Unlike the task calls, the body is sent as
     * plain JSON and the timestamp comes from AppInfo rather than the system clock.
     */
    suspend fun getUrlLink(): Result<String> = withContext(Dispatchers.IO) {
        try {
            val timestamp = AppInfo.getTimestamp()
            // postJson throws on a non-2xx status, so parseDataResponse only ever sees bodies from
            // successful HTTP replies.
            postJson(
                url = buildRequestUrl(CHANNEL_ID, timestamp),
                json = buildUrlLinkBody()
            ).let(::parseDataResponse)
        } catch (e: Exception) {
            Log.e(TAG, "getUrlLink error", e)
            Result.failure(e)
        }
    }

    /**
     * The page number and size pass through unchanged into the request param, so paging rules are
     * the server's; the result holds records de-duplicated by originalUrl.
     */
    suspend fun getTaskPage(currentPage: Int = 1, pageSize: Int = 10): Result<List<VideoRecord>> =
        withContext(Dispatchers.IO) {
            try {
                val timestamp = System.currentTimeMillis()
                val encryptKey = "YOUR_TASK_PAGE_KEY"
                val url = "${TTS_API_URL}c=$TASK_PAGE_CMD_ID&v=$TTS_VERSION&t=$timestamp&a=$APP_ID"
                val body = buildTaskPageBody(currentPage, pageSize)
                // The same key must be passed to the parser below, because the reply is decrypted
                // with it.
                val encryptedBody = DesCipher.encrypt(body, encryptKey)

                Log.e(TAG, "getTaskPage url: $url")

                val raw = postJson(url = url, json = encryptedBody)
                parseTaskPageResponse(raw, encryptKey)
            } catch (e: Exception) {
                Log.e(TAG, "getTaskPage error", e)
                Result.failure(e)
            }
        }

    /**
     * Blank or whitespace-only ids fail before any network call, and the trimmed id is what gets
     * sent.
     */
    suspend fun deleteTask(id: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                val taskId = id.trim()
                if (taskId.isEmpty()) {
                    // return@withContext leaves the lambda directly with this failure, so the
                    // catch block below is not involved.
                    return@withContext Result.failure(Exception("任务ID为空"))
                }

                val timestamp = System.currentTimeMillis()
                val encryptKey = "YOUR_DELETE_TASK_KEY"
                val url = "${TTS_API_URL}c=$DELETE_CMD_ID&v=$TTS_VERSION&t=$timestamp&a=$APP_ID"
                val body = buildDeleteTaskBody(taskId)
                val encryptedBody = DesCipher.encrypt(body, encryptKey)

                Log.e(TAG, "deleteTask url: $url")

                val raw = postJson(url = url, json = encryptedBody)
                parseDeleteTaskResponse(raw, encryptKey)
            } catch (e: Exception) {
                Log.e(TAG, "deleteTask error", e)
                Result.failure(e)
            }
        }

    /**
     * The decoded root may be an object or an array. Only an object root has its code checked, and
     * a missing code, "0" or "200" passes. Example: {"code":"500","msg":""} fails with
     * "getTaskPage failed: 500".
     */
    private fun parseTaskPageResponse(raw: String, key: String): Result<List<VideoRecord>> {
        return try {
            val decrypted = normalizeResponse(raw, key)
            Log.e(TAG, "getTaskPage decoded response: $decrypted")

            val root = JSONTokener(decrypted).nextValue()
            if (root is JSONObject) {
                // Each optString fallback reads code first, then status, and ends at an empty
                // string; msg and message are read the same way.
                val code = root.optString("code", root.optString("status", ""))
                val msg = root.optString("msg", root.optString("message", ""))
                if (code.isNotEmpty() && code != "0" && code != "200") {
                    return Result.failure(Exception(msg.ifEmpty { "getTaskPage failed: $code" }))
                }
            }

            val results = mutableListOf<VideoRecord>()
            collectVideoRecords(root, results)
            // The recursive walk can yield several records with one originalUrl, for example a
            // task object and a nested object carrying the same taskId; distinctBy keeps the first
            // one found.
            Result.success(results.distinctBy { record -> record.originalUrl })
        } catch (e: Exception) {
            Log.e(TAG, "parseTaskPageResponse error", e)
            Result.failure(Exception("parse butterfly works failed: ${e.message}"))
        }
    }

    /**
     * Unlike the page parser, this one requires the decoded reply to be a JSON object. An array or
     * bare value throws and becomes a failure.
     */
    private fun parseDeleteTaskResponse(raw: String, key: String): Result<Unit> {
        return try {
            val decrypted = normalizeResponse(raw, key)
            Log.e(TAG, "deleteTask decoded response: $decrypted")

            val root = JSONObject(decrypted)
            val code = root.optString("code", root.optString("status", ""))
            val msg = root.optString("msg", root.optString("message", ""))
            if (code.isNotEmpty() && code != "0" && code != "200") {
                Result.failure(Exception(msg.ifEmpty { "deleteTask failed: $code" }))
            } else {
                Result.success(Unit)
            }
        } catch (e: Exception) {
            Log.e(TAG, "parseDeleteTaskResponse error", e)
            Result.failure(Exception("删除作品失败: ${e.message}"))
        }
    }

    /**
     * Depth-first walk with no depth limit: an object is tried as a record before its values are
     * visited, so a matching parent is added ahead of its matching children. Array elements are
     * visited in index order, and strings, numbers and nulls are ignored.
     */
    private fun collectVideoRecords(node: Any?, results: MutableList<VideoRecord>) {
        when (node) {
            is JSONObject -> {
                toVideoRecord(node)?.let(results::add)

                val fields = node.keys()
                while (fields.hasNext()) {
                    collectVideoRecords(node.opt(fields.next()), results)
                }
            }
            is JSONArray -> {
                for (i in 0 until node.length()) {
                    collectVideoRecords(node.opt(i), results)
                }
            }
        }
    }

    /**
     * Each field is read by trying several alternative key names in order. Returns null unless the
     * object carries at least one identifying or status-like value and can supply an id, request
     * id or URL for the record's identity.
     */
    private fun toVideoRecord(obj: JSONObject): VideoRecord? {
        val videoUrl = obj.optFirstString(
            "videoUrl", "video_url",
            "playAddr", "play_addr", "playUrl", "play_url",
            "resultUrl", "result_url", "result", "url", "downloadUrl", "download_url"
        )
        val taskId = obj.optFirstString("taskId", "taskid", "id", "task_id")
        val status = obj.optFirstString("status", "state", "taskStatus", "task_status", "code", "resultCode", "result_code")
        val failureReason = obj.optFirstString(
            "errorMsg", "error_msg",
            "failMsg", "fail_msg",
            "failureReason", "failure_reason",
            "reason", "msg", "message",
            "remark", "tips"
        )
        val sourceUrl = obj.optFirstString(
            "originalUrl", "original_url",
            "sourceUrl", "source_url",
            "link", "inputUrl", "input_url"
        )

        val requestId = obj.optFirstString("requestId", "request_id")
        // An envelope with only code and msg gets past this check, because those keys fill status
        // and failureReason, but it is dropped at the effectiveResult check below.
        if (taskId.isEmpty() && requestId.isEmpty() && sourceUrl.isEmpty() && videoUrl.isEmpty()
            && status.isEmpty() && failureReason.isEmpty()
        ) {
            return null
        }

        val taskStatus = resolveTaskStatus(status, failureReason, videoUrl)
        val effectiveResult = when {
            taskId.isNotEmpty() -> "butterfly://task/$taskId"
            requestId.isNotEmpty() -> "butterfly://task/$requestId"
            sourceUrl.isNotEmpty() -> sourceUrl
            videoUrl.isNotEmpty() -> videoUrl
            else -> ""
        }
        if (effectiveResult.isEmpty()) return null

        // For completed tasks the status text holds an author name and is empty when none is
        // present. Failed tasks get the server's reason or a fixed fallback message.
        val statusDisplay = when (taskStatus) {
            TaskStatus.COMPLETED -> obj.optFirstString("author", "nickname", "userName", "username")
            TaskStatus.PROCESSING -> "提取中"
            TaskStatus.FAILED -> failureReason.ifBlank { "该作品提取失败，请重新提交" }
        }

        // Title falls back to a fixed label, and duration defaults to 0 when absent. createTime
        // defaults to the current time, and downloadStatus is 1 for every record built here.
        return VideoRecord(
            originalUrl = effectiveResult,
            title = obj.optFirstString("title", "taskName", "text", "desc", "description", "name")
                .ifEmpty { "蝴蝶号作品" },
            videoUrl = videoUrl,
            coverUrl = obj.optFirstString("coverUrl", "cover_url", "cover", "pic", "image", "thumb", "thumbnail"),
            status = statusDisplay,
            duration = obj.optLongField("duration", "videoDuration", "video_duration", "seconds"),
            downloadStatus = 1,
            createTime = obj.parseCreateTime("createTime", "create_time", "ctime", "addTime", "add_time")
        )
    }

    private enum class TaskStatus {
        PROCESSING,
        COMPLETED,
        FAILED
    }

    /**
     * Any non-empty video URL means completed, whatever the status says. Otherwise exact codes are
     * matched first, then keywords in the status and reason joined by a space, and anything
     * unmatched counts as processing. Example: status "done" with reason "upload error" gives
     * "done upload error", which matches only the failed check.
     */
    private fun resolveTaskStatus(status: String, failureReason: String, videoUrl: String): TaskStatus {
        val normalizedStatus = status.lowercase(Locale.ROOT)
        val normalizedReason = failureReason.lowercase(Locale.ROOT)
        // With both inputs empty, combined is "", matches no keyword list and ends as PROCESSING.
        val combined = "$normalizedStatus $normalizedReason".trim()

        if (videoUrl.isNotEmpty()) return TaskStatus.COMPLETED

        return when (normalizedStatus) {
            "0" -> TaskStatus.FAILED
            "1", "200" -> TaskStatus.COMPLETED
            "2", "3" -> TaskStatus.PROCESSING
            "-1", "400" -> TaskStatus.FAILED
            else -> when {
                // The order decides text that hits several lists: a string containing both
                // "pending" and "failed" is treated as processing.
                isProcessingStatus(combined) -> TaskStatus.PROCESSING
                isCompletedStatus(combined) -> TaskStatus.COMPLETED
                isFailedStatus(combined) -> TaskStatus.FAILED
                else -> TaskStatus.PROCESSING
            }
        }
    }

    /**
     * The exact-number checks here and in the two helpers below only match when the whole combined
     * string is that number, for example an empty status with a reason of "1".
     */
    private fun isCompletedStatus(value: String): Boolean {
        return value.contains("提取完成") ||
            value.contains("已完成") ||
            value.contains("成功") ||
            value.contains("complete") ||
            value.contains("completed") ||
            value.contains("success") ||
            value == "1" ||
            value == "200"
    }

    private fun isFailedStatus(value: String): Boolean {
        return value.contains("提取失败") ||
            value.contains("失败") ||
            value.contains("fail") ||
            value.contains("error") ||
            value == "0" ||
            value == "-1" ||
            value == "400"
    }

    private fun isProcessingStatus(value: String): Boolean {
        return value.contains("提取中") ||
            value.contains("处理中") ||
            value.contains("进行中") ||
            value.contains("等待") ||
            value.contains("排队") ||
            value.contains("processing") ||
            value.contains("pending") ||
            value.contains("running") ||
            value.contains("waiting") ||
            value.contains("extracting") ||
            value == "2" ||
            value == "3"
    }

    // Values below 10^10 are taken as seconds and converted to milliseconds.
    private fun normalizeTimestamp(timestamp: Long): Long {
        // Example of the seconds rule: 1700000000 becomes 1700000000000, while a 13-digit value is
        // returned unchanged.
        if (timestamp <= 0L) return System.currentTimeMillis()
        return if (timestamp < 10_000_000_000L) timestamp * 1000 else timestamp
    }

    /**
     * Returns the first alias whose trimmed text is non-empty and not the literal null. A JSON
     * null or a "null" string makes it try the next key, numbers come back in their string form,
     * and all misses give "".
     */
    private fun JSONObject.optFirstString(vararg keys: String): String {
        keys.forEach { key ->
            val value = optString(key, "").trim()
            if (value.isNotEmpty() && !value.equals("null", ignoreCase = true)) {
                return value
            }
        }
        return ""
    }

    /**
     * Numbers are truncated by toLong and numeric strings are parsed. A present key holding
     * anything else, or an unparseable string, moves on to the next key, and 0 is returned when
     * nothing matches.
     */
    private fun JSONObject.optLongField(vararg keys: String): Long {
        keys.forEach { key ->
            if (has(key)) {
                val value = opt(key)
                when (value) {
                    is Number -> return value.toLong()
                    is String -> value.toLongOrNull()?.let { return it }
                }
            }
        }
        return 0L
    }

    /**
     * Numeric values win. Only when they give nothing positive is each key's text tried as
     * yyyy-MM-dd HH:mm:ss in the default locale and time zone; the first parse that succeeds is
     * returned, and the current time is the last resort.
     */
    private fun JSONObject.parseCreateTime(vararg keys: String): Long {
        val timestamp = optLongField(*keys)
        if (timestamp > 0) return normalizeTimestamp(timestamp)

        keys.forEach { key ->
            val value = optString(key, "")
            if (value.isNotEmpty() && value != "null") {
                try {
                    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .parse(value)?.time ?: System.currentTimeMillis()
                } catch (_: Exception) {
                }
            }
        }
        return System.currentTimeMillis()
    }

    /**
     * The welcome URL puts t last and carries no command id, unlike the task URLs built inline
     * above.
     */
    private fun buildRequestUrl(channelId: String, timestamp: String): String {
        val url = "${WELCOME_BASE_URL}c=$channelId&v=$WELCOME_VERSION&a=$APP_ID&t=$timestamp"
        Log.d(TAG, "request url: $url")
        return url
    }

    /**
     * Values are read at call time, after AppInfo is refreshed. Missing preference ids default to
     * "0", and openid repeats the user_id preference.
     */
    private fun buildUrlLinkBody(): String {
        initAppInfo()
        val prefs = PrefsManager
        val appInfo = AppInfo
        val base = mapOf(
            "userid" to prefs.getString("user_id", "0"),
            "ap" to "wifi",
            "deviceid" to appInfo.getDeviceId(),
            "ua" to appInfo.getDeviceInfo(),
            "version" to appInfo.getVersionName(),
            "osid" to "and",
            "df" to appInfo.getChannel(),
            "lg" to "zh_hans",
            "appid" to APP_ID,
            "sha1" to appInfo.getSha1(),
            "pid" to "mix2",
            "model" to android.os.Build.MODEL,
            "unionid" to prefs.getString("union_id", "0"),
            "openid" to prefs.getString("user_id", "0")
        )
        val body = mapOf(
            "cmd" to "getUrlLink",
            "base" to base,
            "param" to emptyMap<String, Any>()
        )
        // Gson writes the nested maps as nested JSON objects, so the empty param map is sent as
        // {}.
        return GSON.toJson(body)
    }

    /**
     * userid is sent as a number and becomes 0 when the stored id is not numeric. The token falls
     * back to the session_id preference.
     */
    private fun buildTaskPageBody(currentPage: Int, pageSize: Int): String {
        initAppInfo()
        val prefs = PrefsManager
        val userid = prefs.getString("user_id", "0").toLongOrNull() ?: 0L
        val appInfo = AppInfo
        val deviceId = appInfo.getDeviceId()
        // openid prefers the third_uid preference; ifEmpty also swaps in the device id when an
        // empty value is stored.
        val openid = prefs.getString("third_uid", deviceId).ifEmpty { deviceId }
        val base = mapOf(
            "userid" to userid,
            "ap" to "wifi",
            "deviceid" to deviceId,
            "ua" to appInfo.getDeviceInfo(),
            "sid" to prefs.getString("session_id", ""),
            "version" to "Android ${android.os.Build.VERSION.RELEASE}",
            "osid" to "and",
            "df" to appInfo.getChannel(),
            "lg" to "zh_hans",
            "appId" to APP_ID,
            "sha1" to appInfo.getSha1(),
            "apiVersion" to "2",
            "deductGold" to true,
            "newFormat" to true,
            "userstatus" to 0,
            "openid" to openid,
            "token" to prefs.getString("token", prefs.getString("session_id", ""))
        )
        val param = mapOf(
            "currentPage" to currentPage,
            "pageSize" to pageSize,
            "fcodes" to ""
        )
        val body = mapOf(
            "cmd" to "getTaskPage",
            "base" to base,
            "param" to param
        )
        return GSON.toJson(body)
    }

    /**
     * Builds the same base block as buildTaskPageBody field for field; only the cmd and a param
     * map holding the id differ.
     */
    private fun buildDeleteTaskBody(id: String): String {
        initAppInfo()
        val prefs = PrefsManager
        val userid = prefs.getString("user_id", "0").toLongOrNull() ?: 0L
        val appInfo = AppInfo
        val deviceId = appInfo.getDeviceId()
        val openid = prefs.getString("third_uid", deviceId).ifEmpty { deviceId }
        val base = mapOf(
            "userid" to userid,
            "ap" to "wifi",
            "deviceid" to deviceId,
            "ua" to appInfo.getDeviceInfo(),
            "sid" to prefs.getString("session_id", ""),
            "version" to "Android ${android.os.Build.VERSION.RELEASE}",
            "osid" to "and",
            "df" to appInfo.getChannel(),
            "lg" to "zh_hans",
            "appId" to APP_ID,
            "sha1" to appInfo.getSha1(),
            "apiVersion" to "2",
            "deductGold" to true,
            "newFormat" to true,
            "userstatus" to 0,
            "openid" to openid,
            "token" to prefs.getString("token", prefs.getString("session_id", ""))
        )
        val body = mapOf(
            "cmd" to "deleteTask",
            "base" to base,
            "param" to mapOf("id" to id)
        )
        return GSON.toJson(body)
    }

    /**
     * A missing code reads as an empty string, so it fails with an empty message. A missing data
     * field succeeds with an empty string.
     */
    private fun parseDataResponse(raw: String): Result<String> {
        return try {
            val root = JSONObject(raw)
            val code = root.optString("code")
            val msg = root.optString("msg", "")
            if (code != "0" && code != "200") {
                Result.failure(Exception(msg))
            } else {
                Result.success(root.optString("data", ""))
            }
        } catch (e: Exception) {
            Result.failure(Exception("parse response failed: ${e.message}"))
        }
    }

    // Decrypts the whole response, or only its "data" field when the envelope is plain JSON.
    private fun normalizeResponse(raw: String, encryptKey: String): String {
        // A reply that does not start with { is treated as ciphertext. If decryption yields empty
        // text, the raw string falls through to JSON parsing, which throws for non-JSON and makes
        // the caller return a failure.
        if (!raw.trim().startsWith("{")) {
            val decrypted = DesCipher.decrypt(raw, encryptKey)
            if (decrypted.isNotEmpty()) return decrypted
        }

        val root = JSONObject(raw)
        val data = root.opt("data")
        // data is decrypted only when it is a non-empty string that does not already look like
        // JSON. The decrypted text is parsed and put back into the envelope, so callers see nested
        // JSON instead of a string.
        if (data is String && data.isNotEmpty()
            && !data.trim().startsWith("{")
            && !data.trim().startsWith("[")
        ) {
            val decrypted = DesCipher.decrypt(data, encryptKey)
            if (decrypted.isNotEmpty()) {
                root.put("data", JSONTokener(decrypted).nextValue())
                return root.toString()
            }
        }
        return raw
    }

    /**
     * Blocking call, used only from the IO-dispatched functions above. The body is read before the
     * status check so the error message can include it, a missing body counts as empty, and use
     * closes the response on every path.
     */
    private fun postJson(url: String, json: String): String {
        Log.e(TAG, "POST $url")
        val body = json.toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(url).post(body).build()
        CLIENT.newCall(request).execute().use { response ->
            val responseText = response.body?.string() ?: ""
            Log.e(TAG, "HTTP ${response.code}: $responseText")
            if (!response.isSuccessful) {
                throw Exception("HTTP ${response.code}: $responseText")
            }
            return responseText
        }
    }

    /**
     * A refresh failure is logged and swallowed, so the body builders still run with whatever
     * AppInfo returns afterward.
     */
    private fun initAppInfo() {
        try {
            AppInfo.refreshCache()
        } catch (e: Exception) {
            Log.e(TAG, "AppInfo init error", e)
        }
    }
}

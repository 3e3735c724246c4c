/*
 * Wraps the app's server API for login, user rights, product lists, payment orders, ad rewards and
 * audio tools, plus the WeChat OAuth calls that one login path needs. A typical call switches to
 * Dispatchers.IO and builds a parameter map. buildBaseRequest or buildAppRequest then wraps that
 * map with device and session fields read from AppInfo and PrefsManager. The request is serialized
 * with the shared GSON, encrypted by AES256Util with the command code, app code and timestamp, and
 * POSTed through the shared OkHttp client. The response text goes to a parse function that checks
 * the JSON code field and maps data into a model inside a Result; methods with a try block return
 * exceptions as Result.failure instead of throwing.
 */
package com.zenlenia.kjqsy.data.api

import android.os.Build
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.zenlenia.kjqsy.utils.AES256Util
import com.zenlenia.kjqsy.utils.AppInfo
import com.zenlenia.kjqsy.utils.PrefsManager
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.AdvertGiftResponse
import app.model.AliPayData
import app.model.AliPayResponse
import app.model.CouponInfo
import app.model.LoginResponse
import app.model.PayPackage
import app.model.UserRightResponse
import app.model.WxPayData
import app.model.WxPayResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * 登录相关API服务
 */
object LoginApiService {

    /**
     * Tag used by the top four request methods; the helpers below log under LOG_TAG, which holds
     * the same text.
     */
    private const val TAG = "LoginApiService"

    /**
     * 广告赠送权益
     */
    suspend fun advertGift(desc: String): Result<AdvertGiftResponse> {
        // Runs on the IO dispatcher because postJsonBody blocks on a synchronous OkHttp execute.
        // An exception from building, encrypting, posting or parsing lands in the catch below and
        // comes back as Result.failure.
        return withContext(Dispatchers.IO) {
            try {
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "  desc: $desc")
            // reqCommandType becomes the method name inside the request, reqC is the command code,
            // and reqA is the app code passed to the encryption step.
            val reqCommandType = "AdvertGift"
            val reqC = CMD_10095
            val reqA = "andhdhtq"

            // 获取动态时间戳
            val timeStamp = AppInfo.getTimestamp()
            // The c, v, a and t fields are joined straight onto the path with no '?' separator,
            // the same layout every URL builder in this object produces.
            val url = "https://api.example/biz/rights/c=10095&v=9.0&a=andhdhtq&t=$timeStamp"
            Log.e(TAG, "debug log")
            Log.e(TAG, "  \u7039\u5c7e\u66a3URL: $url")
            Log.e(TAG, "  \u9359\u509b\u669f\u9352\u55da\u0412:")
            Log.e(TAG, "    c = $reqC")
            Log.e(TAG, "    v = 9.0")
            Log.e(TAG, "    a = $reqA")
            Log.e(TAG, "    t = $timeStamp")

                // Sent as a one-element list, so the JSON carries details: [{"sellgroup": 3,
                // "rightstype": 4}] next to recordtype, adverttype and desc.
                val details= mapOf(
                    "sellgroup" to 3,
                    "rightstype" to 4
                )
            // 构建 Request 参数
            val paramHashMap = mapOf(
                "recordtype" to 107,
                "adverttype" to "andtyqsy_ad",
                "desc" to desc,
                "details" to listOf(details)

            )
            Log.e(TAG, "debug log")
            paramHashMap.forEach { (key, value) ->
                Log.e(TAG, "  $key: $value")
            }

            // 执行请求
            val request = buildBaseRequest(reqCommandType, reqC, paramHashMap)
            // Returns the ciphertext string that forms the whole POST body; the plain map never
            // leaves the device unencrypted.
            val jsonRequest = encryptJsonBody(reqC, reqA, timeStamp, request)

            // A non-2xx status makes postJsonBody throw with the status and body, which the catch
            // turns into Result.failure.
            val jsonResponse = postJsonBody(url, jsonRequest)
            Log.e(TAG, "debug log")
            Log.e(TAG, "  Response Body: $jsonResponse")
            // Only a response code of "0" gives success; the reward response carries the server's
            // msg text.
            parseAdvertGiftJson(jsonResponse)
            } catch (e: Exception) {
                Log.e(TAG, "debug log", e)
                Result.failure(e)
            }
        }
    }

    /**
     * 支付宝支付下单
     */
    suspend fun aliUnifiedOrder(productId: Int,couponId: Int?): Result<AliPayResponse> {
        // Same shape as advertGift: build the map, wrap it, encrypt it, POST it and parse it, all
        // on the IO dispatcher, with any exception returned as failure.
        return withContext(Dispatchers.IO) {
            try {
                Log.e(TAG, "debug log")
                Log.e(TAG, "debug log")
                Log.e(TAG, "debug log")
                Log.e(TAG, "debug log")
                Log.e(TAG, "  productId: $productId")
                Log.e(TAG, "  couponId: $couponId")
                val reqCommandType = "AliUnifiedOrder"
                val reqC = CMD_10402
                val reqA = "andhdhtq"

                // 获取动态时间戳
                val timeStamp = AppInfo.getTimestamp()
                // Gives the biz/base URL for command 10402 with version 9.0 and the fresh
                // timestamp.
                val url = buildBaseUrlWithCmd(reqC, timeStamp)
                Log.e(TAG, "debug log")
                Log.e(TAG, "  \u7039\u5c7e\u66a3URL: $url")

                // 构建 Request 参数
                val paramHashMap=mutableMapOf(
                    "paycode" to "ALI_APP",
                    "productid" to productId,
                )
                // The coupon key is added only when a coupon was chosen, so a null couponId sends
                // just paycode and productid. The key is spelled coupoid, the same spelling
                // addCoupon reads from coupon responses.
                if (couponId!=null){
                    paramHashMap["coupoid"]=couponId
                }

                // 执行请求
                val request = buildBaseRequest(reqCommandType, reqC, paramHashMap)
                // Serialized here only for the log; encryptJsonBody serializes the same request
                // again for the body.
                val jsonStr = GSON.toJson(request)
                Log.e(TAG, "debug log")
                Log.e(TAG, "  $jsonStr")

                val jsonRequest = encryptJsonBody(reqC, reqA, timeStamp, request)
                Log.e(TAG, "debug log")

                val jsonResponse = postJsonBody(url, jsonRequest)

                // parsePayData needs code "0" and a data object, and reads paydata into the Alipay
                // fields when present.
                parsePayData(jsonResponse)
            } catch (e: Exception) {
                Log.e(TAG, "debug log", e)
                Result.failure(e)
            }
        }
    }

    /**
     * 添加bgm音频
     */
    suspend fun addBgm(audioUrl: String, bgmUrl: String, volume:Float ,
                       bgmVolume: Float ,
                       beforeTextTime: Int ,
                       afterTextTime: Int ,
                       delay: Int ,
                       musicSeconds: Int
                       ): Result<String> {
        // Runs the blocking POST on the IO dispatcher. It posts to biz/base and, unlike the login
        // calls, uses buildAppRequest and encryptRequestJson.
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "========== \u5a23\u8bf2\u59de\u9473\u5c7e\u6ad9\u95ca\u5145\u7bb0\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
                Log.d(TAG, "\u9359\u509b\u669f - audioUrl: $audioUrl, bgmUrl: $bgmUrl, volume: $volume, bgmVolume: $bgmVolume, beforeTextTime: $beforeTextTime, afterTextTime: $afterTextTime, delay: $delay, musicSeconds: $musicSeconds")
                val timeStamp= AppInfo.getTimestamp()
                // buildBaseUrl yields the same string as buildBaseUrlWithCmd; for example a
                // timestamp T gives biz/base/c=12005&v=9.0&a=andhdhtq&t=T.
                val url= buildBaseUrl(CMD_12005,timeStamp)

                    // beforeTextTime and afterTextTime are multiplied by 1000, so 3 goes out as
                    // 3000, while delay and musicSeconds go out unchanged. Command 12005 is shared
                    // by addBgm, adjustVolume and modifyAudio, which differ here only in their
                    // workType string and the keys they send.
                    val param = mapOf(
                        "mp3url" to audioUrl,
                        "bgmurl" to bgmUrl,
                        "volume" to volume,
                        "bgmVolume" to bgmVolume,
                        "beforeTextTime" to beforeTextTime*1000,
                        "afterTextTime" to afterTextTime*1000,
                        "delay" to delay,
                        "musicSeconds" to musicSeconds,
                        "workType" to "6"

                    )

                // buildAppRequest wraps the map in an AppRequest with the method name
                // "smallTools"; the login and payment calls use the EncryptRequest form instead.
                val request = buildAppRequest(CMD_12005, "smallTools", param)
                // Same AES256Util encryption as encryptJsonBody, keyed by command 12005, app code
                // and the timestamp already used in the URL.
                val jsonRequest = encryptRequestJson(CMD_12005, "andhdhtq", timeStamp, request)

                val jsonResponse = postJsonBody(url, jsonRequest)

                // parseUrlResult accepts code "0" or "200", searches several places for a URL and
                // normalizes it, so the success value may be a rewritten URL or blank.
                parseUrlResult(jsonResponse)
            } catch (e: Exception) {
                Log.e(TAG, "debug log", e)
                Result.failure(e)
            }
        }
    }


    /**
     * 调整音频音量
     *
     * @param audioUrl 音频地址
     * @param volume 音量
     */
    suspend fun adjustVolume(audioUrl: String, volume:Float): Result<String> {
        // Runs the blocking request on the IO dispatcher; any exception from the steps below is
        // logged and returned as Result.failure.
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "========== \u95ca\u62bd\u567a\u748b\u51ad\u59ad\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
                Log.d(TAG, "\u9359\u509b\u669f - audioUrl: $audioUrl, volume: $volume")

                val timeStamp= AppInfo.getTimestamp()
                // Same command and biz/base URL as addBgm; only the map differs: mp3url, volume
                // and a workType of "1".
                val url= buildBaseUrl(CMD_12005,timeStamp)
                // 构建 Request 参数
                val param = mapOf(
                    "mp3url" to audioUrl,
                    "volume" to volume,
                    "workType" to "1"

                )

                // 执行请求
                val request = buildAppRequest(CMD_12005, "smallTools", param)
                val jsonRequest = encryptRequestJson(CMD_12005, "andhdhtq", timeStamp, request)

                val jsonResponse = postJsonBody(url, jsonRequest)
                parseUrlResult(jsonResponse)
            } catch (e: Exception) {
                Log.e(TAG, "debug log", e)
                Result.failure(e)
            }
        }
    }

    /**
     * Orders packages by duration, largest first. A duration that is not an integer counts
     * as 0, so "30", "7", "abc" sort as 30, 7, abc.
     */
    private class ValueDescComparator : Comparator<PayPackage> {
        /**
         * Equal numbers, including two durations that both fail to parse, compare as 0, so a
         * stable sort keeps those entries in their input order.
         */
        override fun compare(o1: PayPackage, o2: PayPackage): Int {
            val v1=o1.duration.toIntOrNull()?:0
            val v2=o2.duration.toIntOrNull()?:0
            return v2.compareTo(v1)

        }

    }


    /**
     * 过滤控制字符和非 BMP 字符，并去除首尾空白
     */
    private fun sanitizeString(input: String): String {
        // Streams the code points, keeps only those that pass isPrintableCodePoint, rebuilds them
        // into a StringBuilder and trims the result. For example "\tAb😀 " loses the tab (ISO
        // control) and the emoji (two chars), which leaves "Ab " before trim and "Ab" after. The
        // third collect lambda merges builders and is used only by parallel streams.
        return input.codePoints()
            .filter { isPrintableCodePoint(it) }
            .collect({ StringBuilder() }, { sb, cp -> sb.appendCodePoint(cp) }, { sb1, sb2 -> sb1.append(sb2) })
            .toString()
            .trim()
    }

    /**
     * 判断码点既不是控制字符，又只占一个 char
     */
    private fun isPrintableCodePoint(codePoint: Int): Boolean {
        // charCount is 1 only for code points below U+10000, so U+4E2D passes, U+0007 fails as a
        // control character and U+1F600 fails as a surrogate pair.
        return !Character.isISOControl(codePoint) &&
            Character.charCount(codePoint) == 1
    }

    // 微信开放平台接口
    private const val WECHAT_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token"
    /**
     * The WeChat request methods below build their own full query URLs; these two constants appear
     * in their log lines.
     */
    private const val WECHAT_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo"

    // 服务器地址
    private const val BIZ_BASE_API_URL = "https://service.example/biz/base/api/"
    /**
     * BIZ_BASE_API_URL feeds buildBaseApiUrl and BIZ_RIGHTS_URL feeds buildRightsUrl; the other
     * builders write their paths inline.
     */
    private const val BIZ_RIGHTS_URL = "https://service.example/biz/rights/"

    private const val LOGIN_CMD_10501 = "10501"
    private const val API_VERSION_3_0 = "3.0"
    private const val EMPTY_STRING_1 = ""
    private const val TEST_PHONE_NUMBER = "12345678901"
    private const val EMPTY_STRING_2 = ""
    private const val EMPTY_STRING_3 = ""
    private const val EMPTY_STRING_4 = ""
    private const val EMPTY_STRING_5 = ""

    private const val LOG_TAG = "LoginApiService"

    /**
     * A single Gson instance serves every serialization here; Gson is thread-safe, so concurrent
     * coroutines on the IO dispatcher can share it. The same calls also share HTTP_CLIENT below,
     * whose 60-second connect, read and write limits bound how long one request can block an IO
     * thread.
     */
    internal val GSON = Gson()

    // HttpClient 配置
    private val HTTP_CLIENT: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Each command code is used three ways by the request methods: as c in the URL, as c in the
     * base block and as the first input to the encryption key.
     */
    private const val CMD_10001 = "10001"
    private const val CMD_10002 = "10002"
    private const val CMD_10006 = "10006"
    private const val CMD_10007 = "10007"
    private const val CMD_10008 = "10008"
    private const val CMD_10009 = "10009"
    private const val CMD_10201 = "10201"
    private const val CMD_10202 = "10202"
    private const val CMD_1088 = "1088"
    private const val CMD_10095 = "10095"
    private const val CMD_12005 = "12005"
    private const val CMD_10401 = "10401"
    private const val CMD_10402 = "10402"
    /**
     * Sent as v in every URL and as both apiVersion and apiversion in the base block.
     */
    private const val API_VERSION_9_0 = "9.0"

    // ============== 登录 ==============

    /** 手机号验证码登录 */
    suspend fun loginByPhone(phone: String, verificationCode: String): Result<LoginResponse> =
        withContext(Dispatchers.IO) {
            // Switches to the IO dispatcher, then hands the phone number and code to
            // loginByPhoneRequest.
            loginByPhoneRequest(phone, verificationCode)
        }

    /** 一键登录 */
    suspend fun loginByOneKey(token: String): Result<LoginResponse> =
        withContext(Dispatchers.IO) {
            // fold sends the login request only when the token step succeeds, passing on the value
            // it returned; otherwise the token step's exception is returned as the failure
            // unchanged.
            getPhoneNumFromAliToken(token).fold({ loginByOneKeyRequest(it) }, { Result.failure(it) })
        }

    /** 微信登录 */
    suspend fun loginByWeChat(code: String): Result<LoginResponse> =
        withContext(Dispatchers.IO) {
            try {
                // WeChat OAuth: code -> access_token/openid -> user info -> this app's third-party login
                val token = requestWeChatAccessToken(code) ?: return@withContext Result.failure(Exception("WeChat access_token failed"))
                // optString gives "" when openid is absent, and that empty value is still passed
                // on to the user-info request.
                val openid = token.optString("openid", "")
                // A null return, from a network error or a response without nickname, ends the
                // flow as a failure before any request reaches this app's server.
                val info = requestWeChatUserInfo(token.optString("access_token", ""), openid)
                    ?: return@withContext Result.failure(Exception("WeChat userinfo failed"))
                // The union id comes from the user-info unionid first, then the token's unionid,
                // then openid when both are absent. optString also turns a numeric sex such as 1
                // into "1".
                loginByWeChatWithInfo(
                    openid,
                    info.optString("unionid", token.optString("unionid", openid)),
                    info.optString("nickname", ""),
                    info.optString("sex", ""),
                    info.optString("headimgurl", "")
                )
            } catch (e: Exception) {
                Log.e(LOG_TAG, "debug log", e)
                Result.failure(e)
            }
        }

    /** 微信登录（附带微信用户信息） */
    suspend fun loginByWeChatWithInfo(
        openid: String,
        unionid: String,
        nickname: String,
        sex: String = "",
        photo: String = ""
    ): Result<LoginResponse> =
        withContext(Dispatchers.IO) {
            // Login command and method name follow the visitor state. With a visitor session this
            // sends 10009 and "VisitorLoginBind" and adds guestid through withGuestId. Otherwise
            // it sends 10002 and "ThirdPartyLogin" without a guestid.
            try {
                val timestamp = AppInfo.getTimestamp()
                val cmd = getLoginCodeValue()
                // Login posts go to the biz/base/api path, not the biz/base path used by the
                // payment and audio calls.
                val url = buildBaseApiUrl(cmd, timestamp)
                val requestMap = withGuestId(
                    mapOf(
                        "authtype" to "weixin",
                        "authname" to nickname,
                        "authpassword" to unionid + "YOUR_SECRET_KEY",
                        "authunionid" to unionid,
                        "name" to nickname,
                        "sex" to sex,
                        "qq" to "",
                        "telephone" to "",
                        "weixin" to openid,
                        "email" to "",
                        "photo" to photo
                    )
                )
                val request = buildBaseRequest(getLoginMethodNameValue(), cmd, requestMap)
                // The app code "andhdhtq" and the timestamp read above are the same values used in
                // the URL, so the key inputs and query string match.
                val signedBody = encryptJsonBody(cmd, "andhdhtq", timestamp, request)
                val responseBody = postJsonBody(url, signedBody)
                // Logs only while a visitor session is active; the response is passed to the
                // parser either way.
                logVisitorBindResponse(responseBody)
                // nickname is the fallback that parseLoginJson uses when data has no name key.
                parseLoginJson(responseBody, nickname)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "debug log", e)
                Result.failure(e)
            }
        }

    /** QQ 登录 */
    suspend fun loginByQQ(openid: String, unionid: String?, nickname: String?, headimgurl: String = ""): Result<LoginResponse> =
        withContext(Dispatchers.IO) {
            // The unionid is preferred and openid is used only when unionid is null; an empty
            // unionid string is still passed through. The last argument is always "".
            loginByQQRequest(unionid ?: openid, nickname, headimgurl, "")
        }

    // ============== 权益与产品 ==============

    /** 获取用户权益信息 */
    suspend fun getUserRight(): Result<UserRightResponse> =
        withContext(Dispatchers.IO) {
            // Runs the rights request on the IO dispatcher.
            getUserRightRequest()
        }

    /** 获取充值产品列表 */
    suspend fun getProductInfo(): Result<List<PayPackage>> =
        withContext(Dispatchers.IO) {
            // Runs the product request on the IO dispatcher.
            getProductInfoRequest()
        }

    // ============== 支付 ==============

    /** 微信统一下单 */
    suspend fun wxUnifiedOrder(productId: Int, couponId: Int? = null): Result<WxPayResponse> =
        withContext(Dispatchers.IO) {
            // Builds the call object and runs it through its invoke operator, all on the IO
            // dispatcher.
            WxUnifiedOrderCall(productId, couponId)()
        }

    // ============== 意见反馈 ==============

    // ============== 广告奖励 ==============

    // ============== 音频处理 ==============

    /** 修改音频 */
    suspend fun modifyAudio(inputFile: String, timeBegin: Int, timeEnd: Int, outputFormat: Int): Result<String> =
        withContext(Dispatchers.IO) {
            // Uses the tts/api path from buildTtsUrl, while addBgm and adjustVolume send the same
            // command to biz/base. For example timeBegin 5 and timeEnd 12 go out as startTime 5000
            // and endTime 12000.
            try {
                val timeStamp = AppInfo.getTimestamp()
                val url = buildTtsUrl(CMD_12005, timeStamp)
                // Same 12005 "smallTools" request as cutAudio: seconds go out as milliseconds
                val param = mapOf<String, Any>(
                    "mp3url" to inputFile,
                    "startTime" to (timeBegin * 1000),
                    "endTime" to (timeEnd * 1000),
                    "outputFormat" to outputFormat,
                    "workType" to "2"
                )
                val request = buildAppRequest(CMD_12005, "smallTools", param)
                val jsonRequest = encryptRequestJson(CMD_12005, "andhdhtq", timeStamp, request)
                parseUrlResult(postJsonBody(url, jsonRequest))
            } catch (e: Exception) {
                Log.e(LOG_TAG, "debug log", e)
                Result.failure(e)
            }
        }

    // ============== 辅助方法 ==============

    /** 游客已登录时在参数中加入 guestid */
    internal fun withGuestId(params: Map<String, String>): Map<String, Any> {
        // Without a visitor session the input map itself is returned. With one, a mutable copy
        // gets guestid set, which replaces any guestid already present in params.
        val guestId = PrefsManager.getEffectiveUserId()
        if (isVisitorLoggedIn() && guestId.isNotBlank()) {
            val result = params.toMutableMap()
            result["guestid"] = guestId
            return result
        }
        return params
    }

    /** 判断游客是否已登录 */
    private fun isVisitorLoggedIn(): Boolean {
        // Both checks must hold: PrefsManager must report a login and the effective user id must
        // be non-blank.
        return PrefsManager.isLoggedIn() && PrefsManager.getEffectiveUserId().isNotBlank()
    }

    /** 获取登录命令码 */
    internal fun getLoginCodeValue(): String {
        // Must stay in step with getLoginMethodNameValue, since loginByWeChatWithInfo sends both
        // and each branch pairs 10009 with "VisitorLoginBind" and 10002 with "ThirdPartyLogin".
        return if (isVisitorLoggedIn()) CMD_10009 else CMD_10002
    }

    /** 获取登录方法名 */
    internal fun getLoginMethodNameValue(): String {
        return if (isVisitorLoggedIn()) "VisitorLoginBind" else "ThirdPartyLogin"
    }

    /** 字符串拼接 */
    private fun joinStrings(a: String, b: String): String {
        // Returns plain concatenation, for example "ab" + "cd" gives "abcd"; the log calls do not
        // change the result.
        val result = a + b
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "")
        Log.e(LOG_TAG, "")
        Log.e(LOG_TAG, "$a$b")
        Log.e(LOG_TAG, "$result")
        return result
    }

    /** 请求微信 oauth2 获取 access_token */
    private fun requestWeChatAccessToken(authCode: String): JSONObject? {
        // A blocking GET, so callers must already be on a background dispatcher, as loginByWeChat
        // is. The JSON is returned only when it contains access_token. Otherwise errmsg is logged,
        // and if errmsg is absent getString throws, which the catch also turns into null.
        try {
            val tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=$authCode&grant_type=authorization_code"
            Log.e(LOG_TAG, "" + WECHAT_ACCESS_TOKEN_URL)
            val request = Request.Builder().url(tokenUrl).get().build()
            val responseBody = HTTP_CLIENT.newCall(request).execute().body?.string()
            Log.e(LOG_TAG, "" + (responseBody?.length ?: 0))
            if (responseBody != null) {
                val json = JSONObject(responseBody)
                if (json.has("access_token")) {
                    return json
                }
                Log.e(LOG_TAG, "" + json.getString("errmsg"))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
        }
        return null
    }

    /** 请求微信用户信息 */
    private fun requestWeChatUserInfo(accessToken: String, openId: String): JSONObject? {
        // Success is judged by the presence of nickname. The error path reads errmsg with
        // optString, so a missing errmsg does not throw, and any network or parse error still
        // returns null.
        try {
            val userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=$accessToken&openid=$openId"
            Log.e(LOG_TAG, "" + WECHAT_USER_INFO_URL)
            val request = Request.Builder().url(userInfoUrl).get().build()
            val responseBody = HTTP_CLIENT.newCall(request).execute().body?.string()
            Log.e(LOG_TAG, "$responseBody")
            if (responseBody != null) {
                val json = JSONObject(responseBody)
                if (json.has("nickname")) {
                    return json
                }
                Log.e(LOG_TAG, "" + json.optString("errmsg", ""))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
        }
        return null
    }

    /** 规范化 URL：补全以 // 开头的协议 */
    private fun normalizeUrl(url: String): String {
        val trimmed = url.trim()
        if (trimmed.isEmpty()) return ""
        if (trimmed.startsWith("http://", ignoreCase = true) || trimmed.startsWith("https://", ignoreCase = true)) {
            return trimmed
        }
        // Only the protocol-relative case gains a prefix; the "/" and default branches both add
        // nothing.
        val prefix = when {
            trimmed.startsWith("//") -> "https:"
            trimmed.startsWith("/") -> ""
            else -> ""
        }
        return "$prefix$trimmed"
    }

    /**
     * 从返回的 JSONObject 中提取结果 URL
     * 依次尝试 data 字符串、data、data.result、data.file、result 以及根对象
     */
    private fun extractDataUrl(obj: JSONObject): String {
        // A non-blank string in data is returned as-is, even if it is not a URL. optJSONObject
        // returns null when data is a string or array, so the data-based lookups below are skipped
        // in that case. When nothing matches, the result is "", and parseUrlResult still reports
        // success.
        val dataField = obj.opt("data")
        if (dataField is String && dataField.isNotBlank()) {
            return dataField
        }

        val dataObj = obj.optJSONObject("data")
        val dataUrl = dataObj?.extractUrlFromObject()
        val dataResultUrl = dataObj?.optJSONObject("result")?.extractUrlFromObject()
        val dataFileUrl = dataObj?.optJSONObject("file")?.extractUrlFromObject()
        val rootResultUrl = obj.optJSONObject("result")?.extractUrlFromObject()
        val rootUrl = obj.extractUrlFromObject()

        return firstNonEmpty(dataUrl, dataResultUrl, dataFileUrl, rootResultUrl, rootUrl)
    }

    /** 从 JSONObject 中提取第一个有效 URL */
    private fun JSONObject.extractUrlFromObject(): String {
        // Tries the keys in the listed order and returns the first non-blank value. For example
        // {url: "", audioUrl: "a.mp3", path: "p"} yields "a.mp3".
        return firstNonEmpty(
            optString("", ""),
            optString("", ""),
            optString("url", ""),
            optString("audioUrl", ""),
            optString("fileUrl", ""),
            optString("resultUrl", ""),
            optString("path", ""),
            optString("filePath", ""),
            optString("downloadUrl", "")
        )
    }

    /** 返回第一个非空白字符串 */
    private fun firstNonEmpty(vararg values: String?): String {
        // Skips both null and blank entries, so (null, "  ", "x") gives "x", and all-empty input
        // gives "".
        return values.firstOrNull { !it.isNullOrBlank() } ?: ""
    }

    /** 解析登录返回值 */
    internal fun parseLoginJson(responseBody: String, fallbackValue: String): Result<LoginResponse> {
        // Parses the login reply. optString turns a numeric 0 into "0", so both 0 and "0" pass the
        // success check. A non-"0" code returns the server msg as the failure message. Parse
        // errors are only logged, and the failure returned does not wrap the original exception.
        Log.d(LOG_TAG, "")
        Log.d(LOG_TAG, "$responseBody")
        return try {
            val json = JSONObject(responseBody)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            Log.d(LOG_TAG, "$code, msg: $msg")
            if (code == "0") {
                val dataObj = json.optJSONObject("data")
                // A blank guestid or "0" counts as no guest id and becomes "".
                val guestId = dataObj?.optString("guestid", "")
                    ?.takeIf { it.isNotBlank() && it != "0" }
                    ?: ""
                // userid falls back to the cleaned guest id. For example userid "0" with guestid
                // "123" gives userId "123" and guestId "123", and with both missing, both are "".
                val userId = dataObj?.optString("userid", "")?.takeIf { it.isNotBlank() && it != "0" } ?: guestId
                // The arguments are positional, so their order must match the LoginResponse
                // constructor. A missing data object leaves every field at the default shown.
                val loginData = LoginResponse(
                    userId,
                    guestId,
                    dataObj?.optString("sid", "") ?: "",
                    dataObj?.optString("name", fallbackValue) ?: fallbackValue,
                    dataObj?.optString("sex", "0") ?: "0",
                    dataObj?.optString("qq", "") ?: "",
                    dataObj?.optString("weixin", "") ?: "",
                    dataObj?.optString("telephone", fallbackValue) ?: fallbackValue,
                    dataObj?.optString("email", "") ?: "",
                    dataObj?.optString("photo", "") ?: "",
                    dataObj?.optBoolean("isfirstlogin", false) ?: false,
                    json.optString("msg", "")
                )
                Log.d(LOG_TAG, "" + loginData.userid + ", guestid: " + loginData.guestid + "" + loginData.sid)
                Log.d(LOG_TAG, "" + loginData.name + ", telephone: " + loginData.telephone)
                Log.d(LOG_TAG, "" + loginData.sex + ", photo: " + loginData.photo)
                Log.d(LOG_TAG, "" + loginData.isFirstLogin)
                Log.d(LOG_TAG, "")
                Result.success(loginData)
            } else {
                Log.d(LOG_TAG, "")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
            Log.d(LOG_TAG, "")
            Result.failure(Exception(""))
        }
    }

    /** 解析登录返回值（详细日志） */
    internal fun parseGuestLoginJson(responseBody: String, fallbackValue: String): Result<LoginResponse> {
        // Follows parseLoginJson step for step, with three differences: telephone defaults to ""
        // instead of the fallback, the logging is more detailed, and a parse error's message is
        // kept in the returned failure.
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  JSON: $responseBody")
        return try {
            val json = JSONObject(responseBody)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "  code: $code")
            Log.e(LOG_TAG, "  msg: $msg")
            if (code == "0") {
                val dataObj = json.optJSONObject("data")
                Log.e(LOG_TAG, "debug log")
                if (dataObj != null) {
                    Log.e(LOG_TAG, "  data: $dataObj")
                }
                // Same cleanup as the login parser: a blank guestid or "0" becomes "", and userid
                // falls back to it.
                val guestId = dataObj?.optString("guestid", "")
                    ?.takeIf { it.isNotBlank() && it != "0" }
                    ?: ""
                val userId = dataObj?.optString("userid", "")?.takeIf { it.isNotBlank() && it != "0" } ?: guestId
                val loginData = LoginResponse(
                    userId,
                    guestId,
                    dataObj?.optString("sid", "") ?: "",
                    dataObj?.optString("name", fallbackValue) ?: fallbackValue,
                    dataObj?.optString("sex", "0") ?: "0",
                    dataObj?.optString("qq", "") ?: "",
                    dataObj?.optString("weixin", "") ?: "",
                    dataObj?.optString("telephone", "") ?: "",
                    dataObj?.optString("email", "") ?: "",
                    dataObj?.optString("photo", "") ?: "",
                    dataObj?.optBoolean("isfirstlogin", false) ?: false,
                    json.optString("msg", "")
                )
                Log.e(LOG_TAG, "debug log")
                Log.e(LOG_TAG, "  userid: ${loginData.userid}")
                Log.e(LOG_TAG, "  guestid: ${loginData.guestid}")
                Log.e(LOG_TAG, "" + loginData.sid)
                Log.e(LOG_TAG, "  name: ${loginData.name}")
                Log.e(LOG_TAG, "  telephone: ${loginData.telephone}")
                Log.e(LOG_TAG, "" + loginData.sex)
                Log.e(LOG_TAG, "  photo: ${loginData.photo}")
                Log.e(LOG_TAG, "  isFirstLogin: ${loginData.isFirstLogin}")
                Log.e(LOG_TAG, "")
                Result.success(loginData)
            } else {
                Log.e(LOG_TAG, "debug log")
                Log.e(LOG_TAG, "$code")
                Log.e(LOG_TAG, "$msg")
                Log.e(LOG_TAG, "")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
            Log.e(LOG_TAG, "")
            Result.failure(Exception("" + e.message))
        }
    }

    /** 解析看广告赠送权益返回值 */
    private fun parseAdvertGiftJson(responseBody: String): Result<AdvertGiftResponse> {
        // Only the code decides the result. A "0" gives an AdvertGiftResponse with success true
        // and the server msg, and anything else fails with msg.
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  JSON: $responseBody")
        return try {
            val json = JSONObject(responseBody)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "  code: $code")
            Log.e(LOG_TAG, "  msg: $msg")
            if (code == "0") {
                json.optJSONObject("data")
                val giftResponse = AdvertGiftResponse(true, msg)
                Log.e(LOG_TAG, "debug log")
                Log.e(LOG_TAG, "")
                Result.success(giftResponse)
            } else {
                Log.e(LOG_TAG, "debug log")
                Log.e(LOG_TAG, "$code")
                Log.e(LOG_TAG, "$msg")
                Log.e(LOG_TAG, "")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
            Log.e(LOG_TAG, "")
            Result.failure(Exception("" + e.message))
        }
    }

    /** 解析返回结果中的 URL */
    internal fun parseUrlResult(responseBody: String): Result<String> {
        // Unlike the other parsers, this one reads msg with message as the fallback and accepts
        // both "0" and "200" as success codes.
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  JSON: $responseBody")
        return try {
            val json = JSONObject(responseBody)
            val code = json.optString("code")
            val msg = json.optString("msg", json.optString("message", ""))
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "  code: $code")
            Log.e(LOG_TAG, "  msg: $msg")
            Log.e(LOG_TAG, "debug log")
            for (key in json.keys()) {
                Log.e(LOG_TAG, "  $key = ${json.opt(key)}")
            }
            // Any other code, including a missing one, which optString reads as "", fails with the
            // msg text.
            if (code != "0" && code != "200") {
                Log.e(LOG_TAG, "debug log")
                Log.e(LOG_TAG, "$code")
                Log.e(LOG_TAG, "$msg")
                Log.e(LOG_TAG, "")
                Result.failure(Exception(msg))
            } else {
                // The URL is extracted first and normalized second, so a protocol-relative value
                // such as "//h/f.mp3" comes back with https: in front.
                val url = extractDataUrl(json)
                Log.e(LOG_TAG, "debug log")
                Log.e(LOG_TAG, "$url")
                val result = normalizeUrl(url)
                Log.e(LOG_TAG, "$result")
                Log.e(LOG_TAG, "debug log")
                Log.e(LOG_TAG, "")
                Result.success(result)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
            Log.e(LOG_TAG, "")
            Result.failure(Exception("" + e.message))
        }
    }

    /** 解析产品列表 */
    internal fun parseProductListJson(responseBody: String): Result<List<PayPackage>> {
        // Product lists are read from either data as an array or data.product as an array. Both go
        // through addProducts, and a reply with neither yields an empty successful list.
        Log.d(LOG_TAG, "")
        Log.d(LOG_TAG, "$responseBody")
        return try {
            val json = JSONObject(responseBody)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            Log.d(LOG_TAG, "$code, msg: $msg")
            if (code == "0") {
                val productList = mutableListOf<PayPackage>()
                val dataArray = json.optJSONArray("data")
                if (dataArray != null) {
                    addProducts(productList, dataArray)
                } else {
                    val productArray = json.optJSONObject("data")?.optJSONArray("product")
                    if (productArray != null) {
                        addProducts(productList, productArray)
                    }
                }
                // sortBy is stable and ascending, and a missing sort counts as 0, so unsorted
                // items come first in their original order.
                productList.sortBy { it.sort }
                Log.d(LOG_TAG, "debug log")
                productList.forEach { p -> Log.d(LOG_TAG, "${p.sort}, price: ${p.realPrice}, duration: ${p.duration}") }
                Log.d(LOG_TAG, "")
                Result.success(productList)
            } else {
                Log.d(LOG_TAG, "")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
            Log.d(LOG_TAG, "")
            Result.failure(Exception(""))
        }
    }

    /** 添加产品到列表（筛选 producttype == "101"） */
    private fun addProducts(list: MutableList<PayPackage>, dataArray: JSONArray) {
        // getJSONObject throws if an element is not an object, and the caller's catch then fails
        // the whole parse. Items whose producttype is not exactly "101" are skipped. The original
        // price is read from the key orginalprice.
        for (i in 0 until dataArray.length()) {
            val item = dataArray.getJSONObject(i)
            val producttype = item.optString("producttype", "")
            if (producttype == "101") {
                val product = PayPackage(
                    productId = item.optString("productid", ""),
                    productName = item.optString("productname", ""),
                    title = item.optString("title", ""),
                    originalPrice = item.optString("orginalprice", ""),
                    realPrice = item.optString("realprice", ""),
                    quantity = item.optString("quantity", ""),
                    productType = producttype,
                    duration = item.optString("duration", ""),
                    sellQuantity = item.optString("sellquantity", ""),
                    note = item.optString("note", ""),
                    sort = item.optInt("sort", 0)
                )
                list.add(product)
            }
        }
    }

    /** 解析授权码返回值 */
    internal fun parseAuthCode(responseBody: String): Result<String> {
        // Success does not require an auth code: a "0" reply without data or authcode succeeds
        // with "", so callers must check for blank.
        var authCode = ""
        Log.d(LOG_TAG, "")
        Log.d(LOG_TAG, "$responseBody")
        return try {
            val json = JSONObject(responseBody)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            Log.d(LOG_TAG, "$code, msg: $msg")
            if (code == "0") {
                val dataObj = json.optJSONObject("data")
                if (dataObj != null) {
                    authCode = dataObj.optString("authcode", "")
                }
                Log.d(LOG_TAG, "$authCode")
                Log.d(LOG_TAG, "")
                Result.success(authCode)
            } else {
                Log.d(LOG_TAG, "")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
            Log.d(LOG_TAG, "")
            Result.failure(Exception(""))
        }
    }

    /** 解析用户权益信息 */
    internal fun parseUserRightJson(responseBody: String): Result<UserRightResponse> {
        // Counts are read as doubles defaulting to 0.0. The two end-time strings are null when
        // absent, timestamps default to 0, vipstatus defaults to -1 and userstatus to 0. A missing
        // data object gives all those defaults with success.
        Log.d(LOG_TAG, "")
        Log.d(LOG_TAG, "$responseBody")
        return try {
            val json = JSONObject(responseBody)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            Log.d(LOG_TAG, "$code, msg: $msg")
            if (code == "0") {
                val dataObj = json.optJSONObject("data")
                val rightData = UserRightResponse(
                    userid = dataObj?.optString("userid", "") ?: "",
                    coins = dataObj?.optDouble("coins", 0.0) ?: 0.0,
                    number = dataObj?.optDouble("number", 0.0) ?: 0.0,
                    times = dataObj?.optDouble("times", 0.0) ?: 0.0,
                    vipendtime = dataObj?.optString("vipendtime", null),
                    vipendtimeStamp = dataObj?.optLong("vipendtimeStamp", 0L) ?: 0L,
                    svipendtime = dataObj?.optString("svipendtime", null),
                    svipendtimeStamp = dataObj?.optLong("svipendtimeStamp", 0L) ?: 0L,
                    vipstatus = dataObj?.optInt("vipstatus", -1) ?: -1,
                    userstatus = dataObj?.optInt("userstatus", 0) ?: 0
                )
                Log.d(LOG_TAG, "" + rightData.userid)
                Log.d(LOG_TAG, "" + rightData.coins + ", number: " + rightData.number + ", times: " + rightData.times)
                Log.d(LOG_TAG, "" + rightData.vipendtime + ", vipendtimeStamp: " + rightData.vipendtimeStamp)
                Log.d(LOG_TAG, "" + rightData.getMembershipText() + ", svipendtimeStamp: " + rightData.svipendtimeStamp)
                Log.d(LOG_TAG, "" + rightData.vipstatus + ", userstatus: " + rightData.userstatus)
                Log.d(LOG_TAG, "")
                Result.success(rightData)
            } else {
                Log.d(LOG_TAG, "")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
            Log.d(LOG_TAG, "")
            Result.failure(Exception(""))
        }
    }

    /** 解析微信统一下单返回值 */
    internal fun parseWxOrderJson(responseBody: String): Result<WxPayResponse> {
        // Needs code "0" and a data object, and fails otherwise. paydata is optional and leaves
        // the response's paydata null when absent.
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  $responseBody")
        return try {
            val root = JSONObject(responseBody)
            val code = root.optString("code")
            val msg = root.optString("msg", "")
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "  code: $code")
            Log.e(LOG_TAG, "  msg: $msg")
            Log.e(LOG_TAG, "debug log")
            for (key in root.keys()) {
                Log.e(LOG_TAG, "  $key = ${root.opt(key)}")
            }
            if (code != "0") {
                Log.e(LOG_TAG, "debug log")
                return Result.failure(Exception(msg))
            }
            val data = root.optJSONObject("data")
            if (data == null) {
                Log.e(LOG_TAG, "debug log")
                return Result.failure(Exception(""))
            }
            Log.e(LOG_TAG, "debug log")
            for (key in data.keys()) {
                Log.e(LOG_TAG, "  $key = ${data.opt(key)}")
            }
            val payData = data.optJSONObject("paydata")
            Log.e(LOG_TAG, "debug log")
            if (payData != null) {
                for (key in payData.keys()) {
                    Log.e(LOG_TAG, "  $key = ${payData.opt(key)}")
                }
            } else {
                Log.e(LOG_TAG, "  paydata\u6d93\u7c04ull")
            }
            // Most fields try the lowercase key first and the camel-case key second. For example,
            // with prepayid absent and prepayId "wx1", prepayid becomes "wx1". codeUrl and sign
            // have one key each and are null when missing.
            val paymentData = payData?.let {
                WxPayData(
                    codeUrl = it.optString("codeUrl", null),
                    prepayid = it.optString("prepayid", it.optString("prepayId", null)),
                    partnerid = it.optString("partnerid", it.optString("partnerId", null)),
                    appid = it.optString("appid", it.optString("appId", null)),
                    packageValue = it.optString("packageValue", it.optString("package", null)),
                    noncestr = it.optString("noncestr", it.optString("nonceStr", null)),
                    timestamp = it.optString("timestamp", it.optString("timeStamp", null)),
                    sign = it.optString("sign", null)
                )
            }
            // outtradeno, the app and merchant ids and timestamp default to "", while nonceStr,
            // randomstr and sign default to null.
            val wxResponse = WxPayResponse(
                outtradeno = data.optString("outtradeno", ""),
                payAppId = data.optString("payAppId", ""),
                platformappid = data.optString("platformappid", ""),
                mchId = data.optString("", ""),
                platformmchid = data.optString("platformmchid", ""),
                nonceStr = data.optString("nonceStr", null),
                randomstr = data.optString("randomstr", null),
                sign = data.optString("sign", null),
                timestamp = data.optString("timestamp", ""),
                paydata = paymentData
            )
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "  outtradeno: ${wxResponse.outtradeno}")
            Log.e(LOG_TAG, "  platformappid: ${wxResponse.platformappid}")
            Log.e(LOG_TAG, "  platformmchid: ${wxResponse.platformmchid}")
            val pd = wxResponse.paydata
            if (pd != null) {
                Log.e(LOG_TAG, "  paydata.codeUrl: ${pd.codeUrl}")
                Log.e(LOG_TAG, "  paydata.prepayid: ${pd.prepayid}")
            }
            Log.e(LOG_TAG, "debug log")
            Result.success(wxResponse)
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "" + e.message)
            Result.failure(Exception("" + e.message))
        }
    }

    /** 解析支付宝统一下单返回值 */
    private fun parsePayData(responseBody: String): Result<AliPayResponse> {
        // Same checks as parseWxOrderJson. A code other than "0" fails with msg, a missing data
        // object fails, and a missing paydata leaves paydata null. Here timestamp defaults to null
        // instead of "".
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  JSON: $responseBody")
        return try {
            val json = JSONObject(responseBody)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "  code: $code")
            Log.e(LOG_TAG, "  msg: $msg")
            if (code == "0") {
                val dataObj = json.optJSONObject("data")
                if (dataObj != null) {
                    val payDataObj = dataObj.optJSONObject("paydata")
                    val aliPayData = if (payDataObj != null) {
                        AliPayData(
                            qrCode = payDataObj.optString("qrCode", null),
                            body = payDataObj.optString("body", null)
                        )
                    } else null
                    val payResponse = AliPayResponse(
                        outtradeno = dataObj.optString("outtradeno", ""),
                        payAppId = dataObj.optString("payAppId", ""),
                        platformappid = dataObj.optString("platformappid", ""),
                        mchId = dataObj.optString("", ""),
                        platformmchid = dataObj.optString("platformmchid", ""),
                        nonceStr = dataObj.optString("nonceStr", null),
                        randomstr = dataObj.optString("randomstr", null),
                        sign = dataObj.optString("sign", null),
                        timestamp = dataObj.optString("timestamp", null),
                        paydata = aliPayData
                    )
                    Log.e(LOG_TAG, "debug log")
                    Log.e(LOG_TAG, "  outtradeno: ${payResponse.outtradeno}")
                    Log.e(LOG_TAG, "  platformappid: ${payResponse.platformappid}")
                    Log.e(LOG_TAG, "  platformmchid: ${payResponse.platformmchid}")
                    val pd = payResponse.paydata
                    if (pd != null) {
                        Log.e(LOG_TAG, "  paydata.qrCode: ${pd.qrCode}")
                    }
                    Log.e(LOG_TAG, "debug log")
                    Result.success(payResponse)
                } else {
                    Log.e(LOG_TAG, "debug log")
                    Result.failure(Exception(""))
                }
            } else {
                Log.e(LOG_TAG, "debug log")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "" + e.message)
            Result.failure(Exception("" + e.message))
        }
    }

    /** 解析手机号返回值 */
    internal fun parseTelephone(responseBody: String): Result<String> {
        // Like parseAuthCode: a "0" reply succeeds even without data or telephone, giving "".
        // Unlike it, a parse error keeps the exception message.
        var telephone = ""
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  JSON: $responseBody")
        return try {
            val json = JSONObject(responseBody)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "  code: $code")
            Log.e(LOG_TAG, "  msg: $msg")
            if (code == "0") {
                val dataObj = json.optJSONObject("data")
                if (dataObj != null) {
                    telephone = dataObj.optString("telephone", "")
                }
                Log.e(LOG_TAG, "debug log")
                Log.e(LOG_TAG, "  telephone: $telephone")
                Log.e(LOG_TAG, "")
                Result.success(telephone)
            } else {
                Log.e(LOG_TAG, "debug log")
                Log.e(LOG_TAG, "$code")
                Log.e(LOG_TAG, "$msg")
                Log.e(LOG_TAG, "")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
            Log.e(LOG_TAG, "")
            Result.failure(Exception("" + e.message))
        }
    }

    /** 解析优惠券列表 */
    internal fun parseCouponList(responseBody: String): Result<List<CouponInfo>> {
        // Accepts four shapes, checked in order. First, data as an object with a coupo array,
        // where each element is one coupon. Second, data as an object without coupo, read as one
        // coupon. Third, data as an array of coupons. Last, no data but coupoid or price on the
        // root, read as one coupon. Any other "0" reply yields an empty list with success.
        Log.d(LOG_TAG, "")
        Log.d(LOG_TAG, "$responseBody")
        return try {
            val json = JSONObject(responseBody)
            val code = json.optString("code")
            val msg = json.optString("msg", "")
            Log.d(LOG_TAG, "$code, msg: $msg")
            if (code == "0") {
                val couponList = mutableListOf<CouponInfo>()
                val dataObj = json.optJSONObject("data")
                if (dataObj != null) {
                    val couponArray = dataObj.optJSONArray("coupo")
                    if (couponArray != null) {
                        Log.d(LOG_TAG, "")
                        for (i in 0 until couponArray.length()) {
                            val item = couponArray.getJSONObject(i)
                            addCoupon(couponList, item)
                        }
                    } else {
                        Log.d(LOG_TAG, "")
                        addCoupon(couponList, dataObj)
                    }
                } else {
                    val dataArray = json.optJSONArray("data")
                    if (dataArray != null) {
                        Log.d(LOG_TAG, "")
                        for (i in 0 until dataArray.length()) {
                            val item = dataArray.getJSONObject(i)
                            addCoupon(couponList, item)
                        }
                    } else if (json.has("coupoid") || json.has("price")) {
                        Log.d(LOG_TAG, "debug log")
                        addCoupon(couponList, json)
                    }
                }
                Log.d(LOG_TAG, "")
                couponList.forEach { c ->
                    Log.d(LOG_TAG, "${c.id}, price: ${c.price}")
                }
                Log.d(LOG_TAG, "")
                Result.success(couponList)
            } else {
                Log.d(LOG_TAG, "")
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
            Log.d(LOG_TAG, "")
            Result.failure(Exception(""))
        }
    }

    /** 添加一张优惠券到列表 */
    private fun addCoupon(list: MutableList<CouponInfo>, item: JSONObject) {
        // The price is read as a double and printed with ".0" removed: 10 gives "10", 9.9 gives
        // "9.9", and a missing price gives "0". Large values keep Double's exponent form, for
        // example 1.0E7 stays "1.0E7". The title falls back to desc when the title key is absent.
        val couponId = item.optString("coupoid", item.optString("", ""))
        val price = item.optDouble("price", 0.0).toString().removeSuffix(".0")
        val title = item.optString("title", item.optString("desc", ""))
        val desc = item.optString("desc", "")
        list.add(
            CouponInfo(
                id = couponId,
                price = price,
                title = title,
                desc = desc
            )
        )
    }

    /** 解析意见反馈返回值 */
    internal fun parseFeedbackResult(responseBody: String): Result<Boolean> {
        // Code "0" gives success(true). A missing code fails. Any other code fails with msg, or
        // with a built-in message that includes the code when msg is empty.
        return try {
            val json = JSONObject(responseBody)
            val code = json.optString("code", "")
            val msg = json.optString("msg", "")
            Log.e(LOG_TAG, "feedback parsed response: code=$code, msg=$msg")
            when (code) {
                "0" -> Result.success(true)
                "" -> Result.failure(Exception(""))
                else -> Result.failure(Exception(if (msg.isNotEmpty()) msg else "\u610f\u89c1\u53cd\u9988\u5931\u8d25: code=$code"))
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "feedback parse error", e)
            Result.failure(Exception("" + e.message))
        }
    }

    // ============== 构建请求 ==============

    /** 构建 /biz/base/ 请求 URL */
    private fun buildBaseUrl(cmd: String, timestamp: String): String {
        // Produces exactly the same string as buildBaseUrlWithCmd. For example cmd 12005 and
        // timestamp T end in biz/base/c=12005&v=9.0&a=andhdhtq&t=T.
        val url = "https://service.example/biz/base/c=$cmd&v=$API_VERSION_9_0&a=andhdhtq&t=$timestamp"
        Log.d(LOG_TAG, "$url")
        return url
    }

    /** 构建 /biz/base/ 请求 URL */
    internal fun buildBaseUrlWithCmd(cmd: String, timestamp: String): String {
        val url = "https://service.example/biz/base/c=$cmd&v=$API_VERSION_9_0&a=andhdhtq&t=$timestamp"
        Log.d(LOG_TAG, "$url")
        return url
    }

    /** 构建 /tts/api/ 请求 URL */
    internal fun buildTtsUrl(cmd: String, timestamp: String): String {
        // Same parameter layout as the biz/base builders; only the path differs, tts/api here.
        val url = "https://service.example/tts/api/c=$cmd&v=$API_VERSION_9_0&a=andhdhtq&t=$timestamp"
        Log.d(LOG_TAG, "$url")
        return url
    }

    /** 构建权益请求 URL */
    internal fun buildRightsUrl(cmd: String, timestamp: String): String {
        // Prefixes BIZ_RIGHTS_URL, so the URL ends in
        // biz/rights/c=cmd&v=9.0&a=andhdhtq&t=timestamp.
        val url = "${BIZ_RIGHTS_URL}c=$cmd&v=$API_VERSION_9_0&a=andhdhtq&t=$timestamp"
        Log.d(LOG_TAG, "$cmd$timestamp")
        Log.d(LOG_TAG, "$url")
        return url
    }

    /** 构建产品查询 URL */
    internal fun buildProductUrl(cmd: String, timestamp: String): String {
        // Same layout under the biz/product path.
        val url = "https://service.example/biz/product/c=$cmd&v=$API_VERSION_9_0&a=andhdhtq&t=$timestamp"
        Log.d(LOG_TAG, "$cmd$timestamp")
        Log.d(LOG_TAG, "$url")
        return url
    }

    /**
     * Builds the biz/base/api URL used by the login requests, joining c, v=9.0, a=andhdhtq and t
     * onto the path.
     */
    internal fun buildBaseApiUrl(cmd: String, timestamp: String): String {
        val url = "${BIZ_BASE_API_URL}c=$cmd&v=$API_VERSION_9_0&a=andhdhtq&t=$timestamp"
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  BASE_URL: $BIZ_BASE_API_URL")
        Log.e(LOG_TAG, "$cmd$timestamp")
        Log.e(LOG_TAG, "$url")
        return url
    }

    /** DES 解密，key 为 cmd + appId；失败时返回原文 */
    private fun decryptDes(cmd: String, appId: String, text: String): String {
        // The key bytes are cmd followed by appId in UTF-8. DESKeySpec uses only the first 8 bytes
        // and throws when there are fewer than 8. For example cmd "10002" with appId "andhdhtq"
        // gives 13 bytes, of which "10002and" becomes the key. Any failure, including bad Base64,
        // returns the input text unchanged.
        return try {
            val keyStr = cmd + appId
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "  key\u93cd\u714e\u7d21: my + cmd + appId")
            Log.e(LOG_TAG, "  keyStr: $keyStr")
            val key = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(keyStr.toByteArray(Charsets.UTF_8)))
            val cipher = Cipher.getInstance("DES").apply { init(Cipher.DECRYPT_MODE, key) }
            val decrypted = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP))
            val result = String(decrypted, Charsets.UTF_8)
            Log.e(LOG_TAG, "$result")
            result
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
            text
        }
    }

    /** DES 加密后 Base64 编码，key 为 cmd + appId；失败时返回空串 */
    private fun encryptDesBase64(cmd: String, appId: String, text: String): String {
        // Uses the same key rule as decryptDes, so a cmd plus appId shorter than 8 bytes fails and
        // returns "". NO_WRAP keeps the Base64 output on one line.
        return try {
            val keyStr = cmd + appId
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "")
            Log.e(LOG_TAG, "  keyStr: $keyStr")
            Log.e(LOG_TAG, "${keyStr.length}")
            val key = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(keyStr.toByteArray(Charsets.UTF_8)))
            val cipher = Cipher.getInstance("DES").apply { init(Cipher.ENCRYPT_MODE, key) }
            val encrypted = Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
            Log.e(LOG_TAG, "${encrypted.length}")
            Log.e(LOG_TAG, "" + encrypted.take(50))
            encrypted
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
            ""
        }
    }

    /** POST JSON 请求体，非 2xx 时抛出异常 */
    internal fun postJsonBody(url: String, jsonBody: String): String {
        // Blocks until the server answers or a 60-second timeout expires, so callers must be on a
        // background dispatcher. use closes the response on every path. The body is read before
        // the status check so a non-2xx exception can carry it, for example "HTTP 500: <body>". A
        // null body is read as "".
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  URL: $url")
        Log.e(LOG_TAG, "  Method: POST")
        Log.e(LOG_TAG, "  Content-Type: application/json")
        Log.e(LOG_TAG, "${jsonBody.length}")
        val request = Request.Builder()
            .url(url)
            .post(jsonBody.toRequestBody("application/json".toMediaType()))
            .build()
        HTTP_CLIENT.newCall(request).execute().use { response ->
            Log.e(LOG_TAG, "debug log")
            Log.e(LOG_TAG, "  Status Code: ${response.code}")
            Log.e(LOG_TAG, "  Message: ${response.message}")
            Log.e(LOG_TAG, "  Headers: ${response.headers}")
            val body = response.body?.string() ?: ""
            Log.e(LOG_TAG, "  Body: $body")
            if (!response.isSuccessful) {
                Log.e(LOG_TAG, "${response.code}")
                throw Exception("HTTP ${response.code}: $body")
            }
            return body
        }
    }

    /**
     * Serializes the AppRequest with GSON and encrypts it with AES256Util using command, app code
     * and timestamp; the caller must pass the same timestamp it put in the URL.
     */
    internal fun encryptRequestJson(
        cmd: String,
        appId: String,
        timestamp: String,
        request: AppRequest
    ): String {
        val plainJson = GSON.toJson(request)
        Log.d(LOG_TAG, "$plainJson")
        Log.d(LOG_TAG, "$cmd$appId$timestamp")
        val encrypted = AES256Util.encryptText(cmd, appId, timestamp, plainJson)
        Log.d(LOG_TAG, "$encrypted")
        return encrypted
    }

    /**
     * Same as encryptRequestJson but for an EncryptRequest. The returned ciphertext is posted
     * as-is, so the cmd, appId and timestamp given here are the key inputs paired with the URL.
     */
    internal fun encryptJsonBody(
        cmd: String,
        appId: String,
        timestamp: String,
        request: EncryptRequest
    ): String {
        val requestJson = GSON.toJson(request)
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "$requestJson")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "$cmd")
        Log.e(LOG_TAG, "$appId")
        Log.e(LOG_TAG, "$timestamp")
        val encrypted = AES256Util.encryptText(cmd, appId, timestamp, requestJson)
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "${encrypted.length}")
        Log.e(LOG_TAG, "$encrypted")
        return encrypted
    }

    /**
     * Prints the URL, method name, selected base fields and the full serialized request; it has no
     * effect on the request.
     */
    internal fun logVisitorLoginRequest(requestUrl: String, methodName: String, request: EncryptRequest) {
        Log.e(LOG_TAG, "========== Visitor Login Request ==========")
        Log.e(LOG_TAG, "url=$requestUrl")
        Log.e(LOG_TAG, "$methodName")
        Log.e(LOG_TAG, "baseParams: userid=${request.base.userid}${request.base.sid}, deviceid=${request.base.deviceid}, unionid=${request.base.unionid}, thirduid=${request.base.thirduid}")
        Log.e(LOG_TAG, GSON.toJson(request))
        Log.e(LOG_TAG, "==========================================")
    }

    /**
     * Prints the raw response body between banner lines.
     */
    internal fun logVisitorLoginResponse(responseBody: String) {
        Log.e(LOG_TAG, "========== Visitor Login Response ==========")
        Log.e(LOG_TAG, responseBody)
        Log.e(LOG_TAG, "==========================================")
    }

    /**
     * Returns at once without a visitor session. Otherwise it prints the base fields, the
     * bind-related params looked up by key (null where a key is absent) and the full request.
     */
    private fun logVisitorBindRequest(requestUrl: String, appId: String, request: EncryptRequest) {
        if (!isVisitorLoggedIn()) return
        val base = request.base
        val bindParams = request.param
        Log.e(LOG_TAG, "========== Visitor Bind Request ==========")
        Log.e(LOG_TAG, "url=$requestUrl")
        Log.e(LOG_TAG, "$appId")
        Log.e(LOG_TAG, "baseParams: userid=${base.userid}${base.sid}, deviceid=${base.deviceid}, unionid=${base.unionid}, thirduid=${base.thirduid}")
        Log.e(LOG_TAG, "bindParams: guestid=${bindParams["guestid"]}, authtype=${bindParams["authtype"]}, authcode=${bindParams["authcode"]}, authunionid=${bindParams["authunionid"]}, unionid=${bindParams["unionid"]}, name=${bindParams["name"]}")
        Log.e(LOG_TAG, GSON.toJson(request))
        Log.e(LOG_TAG, "========================================")
    }

    /**
     * Prints only during a visitor session, matching logVisitorBindRequest.
     */
    internal fun logVisitorBindResponse(responseBody: String) {
        if (!isVisitorLoggedIn()) return
        Log.e(LOG_TAG, "========== Visitor Bind Response ==========")
        Log.e(LOG_TAG, responseBody)
        Log.e(LOG_TAG, "==========================================")
    }

    // ============== 请求方法 ==============

    /** 构建 AppRequest（基础参数取自设备信息与 SP） */
    internal fun buildAppRequest(cmd: String, methodName: String, params: Map<String, Any>): AppRequest {
        // A refreshCache failure is only logged, and the getters below then return whatever
        // AppInfo already holds. Missing preference values default to "0" for user_id, union_id
        // and adtrackerid, and to "" for session_id.
        try {
            AppInfo.refreshCache()
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
        }

        val channel = AppInfo.getChannel()
        val deviceToken = AppInfo.getDeviceId()
        val oaid = AppInfo.getOaid()
        val sha1 = AppInfo.getSha1()
        val userId = PrefsManager.getString("user_id", "0")
        val sessionId = PrefsManager.getString("session_id", "")
        val installerPackage = AppInfo.getInstallerPackage()
        val unionId = PrefsManager.getString("union_id", "0")
        val model = Build.MODEL
        val versionName = AppInfo.getVersionName()
        val md5 = AppInfo.getMd5()
        val timestamp = AppInfo.getTimestamp()
        val deviceInfo = AppInfo.getDeviceInfo()
        val adtrackerId = PrefsManager.getString("adtrackerid", "0")

        // thirduid and installfrom both carry the installer package. osid, lg, pid and ap are
        // fixed values, and sign carries AppInfo's MD5 value.
        val base = RequestBase(
            deviceid = deviceToken, oaid = oaid, sha1 = sha1, userid = userId, sid = sessionId, thirduid = installerPackage, osid = "and", lg = "zh_hans", unionid = unionId,
            pid = "mix2", model = model, version = versionName, ap = "wifi", appid = "", sign = md5, df = channel, apiVersion = API_VERSION_9_0, apiversion = API_VERSION_9_0,
            timestamp = timestamp, installfrom = installerPackage, ua = deviceInfo, adtrackerid = adtrackerId, c = cmd
        )
        // Positional constructor call, so the order must match AppRequest. The last two arguments
        // carry the base block and the caller's params.
        val request = AppRequest("", "https", cmd, methodName, base, params)
        Log.d(LOG_TAG, "" + cmd + ", cmd: " + methodName)
        Log.d(LOG_TAG, "" + base.userid + ", base.deviceid: " + base.deviceid + ", base.timestamp: " + base.timestamp)
        Log.d(LOG_TAG, "" + params)
        return request
    }

    /** 构建 EncryptRequest；传入的非空白覆盖值优先于 SP 中的值 */
    internal fun buildBaseRequest(
        methodName: String,
        cmd: String,
        params: Map<String, Any>,
        unionId: String? = null,
        installerPackage: String? = null,
        userId: String? = null,
        sessionId: String? = null
    ): EncryptRequest {
        // A caller override wins only when it is non-blank. A blank or null override falls back to
        // preferences or AppInfo, so userId "" sends the stored user_id or "0".
        try {
            AppInfo.refreshCache()
        } catch (e: Exception) {
            Log.e(LOG_TAG, "debug log", e)
        }

        val channel = AppInfo.getChannel()
        val resolvedUnionId = unionId?.takeIf { it.isNotBlank() } ?: PrefsManager.getString("union_id", "0")
        val resolvedInstallerPackage = installerPackage?.takeIf { it.isNotBlank() } ?: AppInfo.getInstallerPackage()
        val resolvedUserId = userId?.takeIf { it.isNotBlank() } ?: PrefsManager.getString("user_id", "0")
        val resolvedSessionId = sessionId?.takeIf { it.isNotBlank() } ?: PrefsManager.getString("session_id", "")
        val deviceToken = AppInfo.getDeviceId()
        val oaid = AppInfo.getOaid()
        val sha1 = AppInfo.getSha1()
        val defaultInstallerPackage = AppInfo.getInstallerPackage()
        val model = Build.MODEL
        val versionName = AppInfo.getVersionName()
        val md5 = AppInfo.getMd5()
        val timestamp = AppInfo.getTimestamp()
        val deviceInfo = AppInfo.getDeviceInfo()
        val adtrackerId = PrefsManager.getString("adtrackerid", "0")

        // thirduid always takes the device's own installer package, while installfrom takes the
        // override when one is given.
        val base = RequestBase(
            deviceid = deviceToken, oaid = oaid, sha1 = sha1, userid = resolvedUserId, sid = resolvedSessionId, thirduid = defaultInstallerPackage, osid = "and", lg = "zh_hans",
            unionid = resolvedUnionId, pid = "mix2", model = model, version = versionName, ap = "wifi", appid = "", sign = md5, df = channel, apiVersion = API_VERSION_9_0, apiversion = API_VERSION_9_0,
            timestamp = timestamp, installfrom = resolvedInstallerPackage, ua = deviceInfo, adtrackerid = adtrackerId, c = cmd
        )
        val request = EncryptRequest(methodName, base, params)
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  cmd: $methodName")
        Log.e(LOG_TAG, "$cmd")
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  userid: ${base.userid}")
        Log.e(LOG_TAG, "  deviceid: ${base.deviceid}")
        Log.e(LOG_TAG, "  timestamp: ${base.timestamp}")
        Log.e(LOG_TAG, "  sign: ${base.sign}")
        Log.e(LOG_TAG, "  sha1: ${base.sha1}")
        Log.e(LOG_TAG, "debug log")
        params.forEach { (key, value) ->
            Log.e(LOG_TAG, "  $key: $value")
        }
        return request
    }

    /**
     * 通用请求：构建请求、加密后 POST 到 base/api，返回响应正文
     */
    private fun executeRequest(
        cmd: String,
        methodName: String,
        params: Map<String, Any>,
        appId: String,
        unionId: String?,
        installerPackage: String?,
        userId: String? = null,
        sessionId: String? = null
    ): String {
        // Builds the base request with any overrides, encrypts it, POSTs it and returns the raw
        // body. A non-2xx status propagates as postJsonBody's exception, since this method has no
        // try block.
        val baseUrl = buildBaseApiUrl(cmd, appId)
        val requestBase = buildBaseRequest(methodName, cmd, params, unionId, installerPackage, userId, sessionId)
        // Both bind log calls print only during a visitor session and do not change the request.
        logVisitorBindRequest(baseUrl, appId, requestBase)

        val encrypted = encryptJsonBody(cmd, "", appId, requestBase)
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  URL: $baseUrl")
        val body = postJsonBody(baseUrl, encrypted)
        logVisitorBindResponse(body)
        Log.e(LOG_TAG, "debug log")
        Log.e(LOG_TAG, "  Response Body: $body")
        return body
    }
}

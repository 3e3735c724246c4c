package com.zenlenia.kjqsy.data.api

import android.util.Log
import app.model.AdvertGiftResponse
import app.model.AliPayResponse
import app.model.PayPackage
import com.zenlenia.kjqsy.utils.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 登录相关API服务
 */
object LoginApiService {

    private const val TAG = "LoginApiService"

    /**
     * 广告赠送权益
     */
    suspend fun advertGift(desc: String): Result<AdvertGiftResponse> {
        // Any Exception thrown inside is logged and returned as Result.failure, so the caller gets
        // a Result rather than a throw.
        return withContext(Dispatchers.IO) {
            try {
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "debug log")
            Log.e(TAG, "  desc: $desc")
            val reqCommandType = "AdvertGift"
            val reqC = "10095"
            val reqA = "andhdhtq"

            // 获取动态时间戳
            val timeStamp = AppInfo.getTimestamp()
            // c, a and the version are written into this literal rather than built from reqC and
            // reqA. Changing either value means editing this URL as well.
            val url = "https://api.example/biz/rights/c=10095&v=9.0&a=andhdhtq&t=$timeStamp"
            Log.e(TAG, "debug log")
            Log.e(TAG, "  \u7039\u5c7e\u66a3URL: $url")
            Log.e(TAG, "  \u9359\u509b\u669f\u9352\u55da\u0412:")
            Log.e(TAG, "    c = $reqC")
            Log.e(TAG, "    v = 9.0")
            Log.e(TAG, "    a = $reqA")
            Log.e(TAG, "    t = $timeStamp")

                // Sent inside a one-element list under "details", not as a bare object.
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
            val request = executeRequest(reqCommandType, reqC, paramHashMap)
            // Signs with the same timeStamp value that was put into the URL's t parameter.
            val jsonRequest = signJsonRequest(reqC, reqA, timeStamp, request)

            val jsonResponse = httpPostJson(url, jsonRequest)
            Log.e(TAG, "debug log")
            Log.e(TAG, "  Response Body: $jsonResponse")
            parseBaseResult(jsonResponse)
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
        return withContext(Dispatchers.IO) {
            try {
                Log.e(TAG, "debug log")
                Log.e(TAG, "debug log")
                Log.e(TAG, "debug log")
                Log.e(TAG, "debug log")
                Log.e(TAG, "  productId: $productId")
                Log.e(TAG, "  couponId: $couponId")
                val reqCommandType = "AliUnifiedOrder"
                val reqC = "10402"
                val reqA = "andhdhtq"

                // 获取动态时间戳
                val timeStamp = AppInfo.getTimestamp()
                val url = buildPayUrl(reqC, timeStamp)
                Log.e(TAG, "debug log")
                Log.e(TAG, "  \u7039\u5c7e\u66a3URL: $url")

                // 构建 Request 参数
                val paramHashMap=mutableMapOf(
                    "paycode" to "ALI_APP",
                    "productid" to productId,
                )
                // The coupon key is added only when a coupon is given, so a null couponId leaves
                // the key out entirely. The key is spelled "coupoid" as it stands.
                if (couponId!=null){
                    paramHashMap["coupoid"]=couponId
                }

                // 执行请求
                val request = executeRequest(reqCommandType, reqC, paramHashMap)
                // This string is only logged. The request sent is the one signJsonRequest
                // produces.
                val jsonStr = gson.toJson(request)
                Log.e(TAG, "debug log")
                Log.e(TAG, "  $jsonStr")

                // Signing uses the same timeStamp that buildPayUrl received, so the URL and the
                // signature carry one time value.
                val jsonRequest = signJsonRequest(reqC, reqA, timeStamp, request)
                Log.e(TAG, "debug log")

                val jsonResponse = httpPostJson(url, jsonRequest)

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
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "========== \u5a23\u8bf2\u59de\u9473\u5c7e\u6ad9\u95ca\u5145\u7bb0\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
                Log.d(TAG, "\u9359\u509b\u669f - audioUrl: $audioUrl, bgmUrl: $bgmUrl, volume: $volume, bgmVolume: $bgmVolume, beforeTextTime: $beforeTextTime, afterTextTime: $afterTextTime, delay: $delay, musicSeconds: $musicSeconds")
                val timeStamp= AppInfo.getTimestamp()
                val url= buildBaseUrl("12005",timeStamp)

                    // beforeTextTime and afterTextTime are multiplied by 1000 (2 becomes 2000),
                    // while delay and musicSeconds go through unchanged. Inputs above 2147483
                    // exceed Int range after the multiplication.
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

                // Both audio tools use command 12005 with "smallTools". The "workType" value
                // selects the operation: "6" here, "1" in adjustVolume.
                val request = buildServiceRequest("12005", "smallTools", param)
                val jsonRequest = signServiceRequest("12005", "andhdhtq", timeStamp, request)

                val jsonResponse = httpPostJson(url, jsonRequest)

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
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "========== \u95ca\u62bd\u567a\u748b\u51ad\u59ad\u7487\u950b\u7730\u5bee\u20ac\u6fee?========== ")
                Log.d(TAG, "\u9359\u509b\u669f - audioUrl: $audioUrl, volume: $volume")

                val timeStamp= AppInfo.getTimestamp()
                val url= buildBaseUrl("12005",timeStamp)
                // 构建 Request 参数
                val param = mapOf(
                    "mp3url" to audioUrl,
                    "volume" to volume,
                    "workType" to "1"

                )

                // 执行请求
                val request = buildServiceRequest("12005", "smallTools", param)
                val jsonRequest = signServiceRequest("12005", "andhdhtq", timeStamp, request)

                val jsonResponse = httpPostJson(url, jsonRequest)
                parseUrlResult(jsonResponse)
            } catch (e: Exception) {
                Log.e(TAG, "debug log", e)
                Result.failure(e)
            }
        }
    }

    /**
     * Orders packages by durationRaw, largest first. A durationRaw that is not an integer counts
     * as 0, so "30", "7", "abc" sort as 30, 7, abc.
     */
    private class ValueDescComparator : Comparator<PayPackage> {
        override fun compare(o1: PayPackage, o2: PayPackage): Int {
            val v1=o1.durationRaw.toIntOrNull()?:0
            val v2=o2.durationRaw.toIntOrNull()?:0
            // The arguments are swapped relative to natural order, which makes the sort
            // descending.
            return v2.compareTo(v1)

        }

    }
}

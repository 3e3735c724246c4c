/*
 * Payment order response shaped like AliPayResponse, except timestamp is non-null and paydata
 * holds WxPayData.
 */
package app.model

data class WxPayResponse(
    val outtradeno: String,
    val payAppId: String,
    val platformappid: String,
    val mchId: String,
    val platformmchid: String,
    val nonceStr: String?,
    val randomstr: String?,
    val sign: String?,
    val timestamp: String,
    val paydata: WxPayData?
)

/*
 * Alipay order response: trade number plus app and merchant IDs, with optional signing fields and
 * nullable payment data.
 */
package app.model

data class AliPayResponse(
    val outtradeno: String,
    val payAppId: String,
    val platformappid: String,
    val mchId: String,
    val platformmchid: String,
    val nonceStr: String?,
    val randomstr: String?,
    val sign: String?,
    val timestamp: String?,
    val paydata: AliPayData?
)

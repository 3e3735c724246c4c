package app.model

/**
 * 微信支付参数
 */
data class WxPayData(
    val codeUrl: String?,
    val prepayid: String?,
    val partnerid: String?,
    val appid: String?,
    val packageValue: String?,
    val noncestr: String?,
    val timestamp: String?,
    val sign: String?
)

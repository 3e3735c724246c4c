package app.model

import com.google.gson.annotations.SerializedName

// ==================== App 配置 ====================
data class AppConfig(
    @SerializedName("picfree") val picFree: Int = 3,
    @SerializedName("picslimit") val picsLimit: Int = 10,
    @SerializedName("picsdesc") val picsDesc: String = "",
    @SerializedName("showad") val showAd: Boolean = true,
    @SerializedName("showtip") val showTip: Boolean = true,
    @SerializedName("memberlock") val memberLock: String = "",
    @SerializedName("phonelock") val phoneLock: String = "",
    @SerializedName("showfs") val showFs: Boolean = true,
    @SerializedName("showfx") val showFx: Boolean = true,
    @SerializedName("showpic") val showPic: Boolean = true,
    @SerializedName("showqnqsy") val showQnqsy: Boolean = true,
    @SerializedName("wxpay") val wxPay: Boolean = true,
    @SerializedName("alipay") val aliPay: Boolean = true,
    @SerializedName("prelogin") val preLogin: String = "",
    @SerializedName("autotips") val autoTips: String = "",
    @SerializedName("version") val version: String = "",
    @SerializedName("updateUrl") val updateUrl: String = "",
    @SerializedName("forceUpdate") val forceUpdate: Boolean = false
)

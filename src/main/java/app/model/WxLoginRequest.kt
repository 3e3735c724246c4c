package app.model

import com.google.gson.annotations.SerializedName

/**
 * 微信登录请求模型
 */
data class WxLoginRequest(
    @SerializedName("code")
    val code: String,

    @SerializedName("nickname")
    val nickname: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null
)

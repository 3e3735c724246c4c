/*
 * Gson-mapped login request body with a required code and an optional nickname and avatar.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class QQLoginRequest(
    @SerializedName("code")     val code: String,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar")   val avatar: String? = null
)

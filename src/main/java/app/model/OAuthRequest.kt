/*
 * Third-party login body pairing a platform name and token with an optional device id.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class OAuthRequest(
    @SerializedName("platform") val platform: String,
    @SerializedName("token")    val token: String,
    @SerializedName("deviceId") val deviceId: String? = null
)

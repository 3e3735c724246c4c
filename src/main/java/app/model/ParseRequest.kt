/*
 * Gson-mapped request body carrying a url and an optional deviceId.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ParseRequest(
    @SerializedName("url")      val url: String,
    @SerializedName("deviceId") val deviceId: String? = null
)

/*
 * Gson request body reporting an ad event: which ad, its type, the action and platform.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AdEventRequest(
    @SerializedName("adId") val adId: String,
    @SerializedName("adType") val adType: String,
    @SerializedName("action") val action: String,
    @SerializedName("platform") val platform: String
)

/*
 * Gson request body for an Alipay payment of a package; deviceId is null unless given.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AliPayRequest(
    @SerializedName("packageId")
    val packageId: String,
    @SerializedName("deviceId")
    val deviceId: String? = null
)

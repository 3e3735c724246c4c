/*
 * Request body carrying only the device id, serialized under the key deviceId.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ParseFreeRequest(
    @SerializedName("deviceId") val deviceId: String
)

/*
 * Login request body that Gson serializes with the keys phone and code.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("phone") val phone: String,
    @SerializedName("code")  val code: String
)

/*
 * Gson-mapped reply envelope carrying a status code, a message and an optional payload.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("msg") val message: String = "",
    @SerializedName("data") val data: T? = null
) {
    /**
     * Both 200 and 0 count as success.
     */
    val isSuccess: Boolean get() = code == 200 || code == 0
    val displayMessage: String get() = message.ifEmpty { "未知错误" }
}

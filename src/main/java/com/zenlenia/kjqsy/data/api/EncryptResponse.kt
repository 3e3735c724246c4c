/*
 * Reply envelope whose data is a parsed media result; success requires code to be exactly the
 * string "0".
 */
package com.zenlenia.kjqsy.data.api

import com.google.gson.annotations.SerializedName

data class EncryptResponse(
    @SerializedName("code")
    val code: String = "",

    @SerializedName("msg")
    val msg: String = "",

    @SerializedName("data")
    val data: RemoveWatermarkResponse? = null
) {
    val isSuccess: Boolean get() = code == "0"
}

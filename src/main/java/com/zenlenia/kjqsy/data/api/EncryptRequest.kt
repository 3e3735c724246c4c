/*
 * Gson request body holding a cmd, a shared RequestBase and a free-form param object.
 */
package com.zenlenia.kjqsy.data.api

import com.google.gson.annotations.SerializedName

data class EncryptRequest(
    @SerializedName("cmd")
    val cmd: String,

    @SerializedName("base")
    val base: RequestBase,

    @SerializedName("param")
    val param: Map<String, Any>
)

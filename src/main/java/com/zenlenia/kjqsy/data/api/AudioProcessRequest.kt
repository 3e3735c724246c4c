/*
 * Gson request body: each property is written under its SerializedName key, so bizAppId goes out
 * as Biz_APPID and param becomes a nested JSON object.
 */
package com.zenlenia.kjqsy.data.api

import com.google.gson.annotations.SerializedName

/** The 12005 "smallTools" request body LoginApiService builds. */
typealias AppRequest = AudioProcessRequest

data class AudioProcessRequest(
    @SerializedName("Biz_APPID")
    val bizAppId: String,

    @SerializedName("protocol")
    val protocol: String,

    @SerializedName("c")
    val c: String,

    @SerializedName("cmd")
    val cmd: String,

    @SerializedName("base")
    val base: RequestBase,

    @SerializedName("param")
    val param: Map<String, Any>
)

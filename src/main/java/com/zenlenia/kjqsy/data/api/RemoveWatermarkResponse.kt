/*
 * Parsed media result holding a type flag, play address, description, picture list, cover,
 * duration and author, read from the SerializedName keys.
 */
package com.zenlenia.kjqsy.data.api

import com.google.gson.annotations.SerializedName

/** The parse result the app reads (EncryptApiService 13014, VideoViewModel, VideoFragment). */
typealias VideoInfo = RemoveWatermarkResponse

data class RemoveWatermarkResponse(
    @SerializedName("type")
    val type: String = "1",

    @SerializedName("playAddr")
    val playAddr: String = "",

    @SerializedName("desc")
    val desc: String = "",

    @SerializedName("pics")
    val pics: List<String> = emptyList(),

    @SerializedName("cover")
    val cover: String = "",

    @SerializedName("duration")
    val duration: Long = 0,

    @SerializedName("author")
    val author: String = ""
) {
    /**
     * Type "2" marks a picture result, and any other value, including the default "1", counts as
     * not a picture. The two methods always return opposite answers.
     */
    fun isPictureType(): Boolean = type == "2"
    fun isNotPictureType(): Boolean = type != "2"
}

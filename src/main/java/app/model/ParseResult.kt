/*
 * Gson-mapped result of parsing a link: media urls, title, author, platform, timestamp and
 * duration, each with a non-null default.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor; Gson uses it, and absent
 * keys keep these defaults.
 */
data class ParseResult(
    @SerializedName("id")           val id: String = "",
    @SerializedName("image")        val image: String = "",
    @SerializedName("imgs")         val imgs: List<String> = emptyList(),
    @SerializedName("videoUrl")     val videoUrl: String = "",
    @SerializedName("title")        val title: String = "",
    @SerializedName("parseUrl")     val parseUrl: String = "",
    @SerializedName("timestamp")    val timestamp: Long = 0L,
    @SerializedName("author")       val author: String = "",
    @SerializedName("platform")     val platform: String = "",
    @SerializedName("duration")     val duration: Long = 0L
)

/*
 * Response holding free and total counts, picture limits and a description, with each field
 * defaulting to zero or empty.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ParseFreeResult(
    @SerializedName("freeCount")  val freeCount: Int = 0,
    @SerializedName("totalCount") val totalCount: Int = 0,
    @SerializedName("picFree")    val picFree: Int = 0,
    @SerializedName("picsLimit")  val picsLimit: Int = 0,
    @SerializedName("picsDesc")   val picsDesc: String = ""
)

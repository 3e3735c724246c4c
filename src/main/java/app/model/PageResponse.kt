/*
 * Generic page of results whose fields Gson fills from the list, total, pageNum, pageSize and
 * pages keys.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class PageResponse<T>(
    @SerializedName("list")     val list: List<T> = emptyList(),
    @SerializedName("total")    val total: Int = 0,
    @SerializedName("pageNum")  val pageNum: Int = 1,
    @SerializedName("pageSize") val pageSize: Int = 20,
    @SerializedName("pages")    val pages: Int = 0
)

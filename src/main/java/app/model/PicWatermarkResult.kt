/*
 * Gson-mapped watermark job state: a result url, a numeric status whose known values the companion
 * names, and a progress value.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class PicWatermarkResult(
    @SerializedName("resultUrl") val resultUrl: String = "",
    @SerializedName("status")    val status: Int = 0,
    @SerializedName("progress")  val progress: Int = 0
) {
    companion object {
        const val STATUS_NONE = 0
        const val STATUS_PENDING = 1
        const val STATUS_RUNNING = 2
        const val STATUS_DONE = 3
    }
}

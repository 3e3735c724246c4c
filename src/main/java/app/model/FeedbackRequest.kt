package app.model

import com.google.gson.annotations.SerializedName

/** 意见反馈请求体 */
data class FeedbackRequest(
    @SerializedName("content")  val content: String,           // 反馈内容（必填）
    @SerializedName("contact")  val contact: String? = null,
    @SerializedName("type")     val type: Int = 1,
    @SerializedName("images")   val images: List<String>? = null
)

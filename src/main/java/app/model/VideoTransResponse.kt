package app.model

/**
 * 视频翻译响应
 */
data class VideoTransResponse(
    val taskId: String
)

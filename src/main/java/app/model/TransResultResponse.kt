package app.model

/**
 * 翻译结果响应模型
 */
data class TransResultResponse(
    val status: Int,
    val result: String,
    val message: String
)

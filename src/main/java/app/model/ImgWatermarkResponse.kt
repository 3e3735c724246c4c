/*
 * Carries an image watermark result: the output URL and an integer status.
 */
package app.model

data class ImgWatermarkResponse(
    val resultUrl: String,
    val status: Int
)

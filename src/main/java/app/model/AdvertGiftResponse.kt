/*
 * Response to an advert gift request, carrying a success flag and a message.
 */
package app.model

data class AdvertGiftResponse(
    val success: Boolean,
    val message: String
)

/*
 * Payment data within an Alipay response; the QR code and body may each be null.
 */
package app.model

data class AliPayData(
    val qrCode: String?,
    val body: String?
)

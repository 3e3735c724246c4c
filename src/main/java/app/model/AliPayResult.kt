/*
 * Alipay order outcome with order number, payment URL and QR code; each field has a default.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AliPayResult(
    @SerializedName("orderNo") val orderNo: String = "",
    @SerializedName("payUrl") val payUrl: String = "",
    @SerializedName("qrCode") val qrCode: String = ""
)

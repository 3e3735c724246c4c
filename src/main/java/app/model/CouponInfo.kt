/*
 * Gson-mapped coupon record; id reads the "coupoid" key, and price is kept as text.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CouponInfo(
    @SerializedName("coupoid") val id: String = "",
    @SerializedName("price") val price: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("desc") val desc: String = ""
)

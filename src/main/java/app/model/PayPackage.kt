/*
 * Gson-mapped purchase package whose numeric fields arrive as strings; its helpers parse them on
 * read and treat unparseable text as zero.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class PayPackage(
    @SerializedName("productid")    val productId: String = "",
    @SerializedName("productname")  val productName: String = "",
    @SerializedName("title")        val title: String = "",
    @SerializedName("orginalprice") val originalPrice: String = "",
    @SerializedName("realprice")    val realPrice: String = "",
    @SerializedName("quantity")     val quantity: String = "",
    @SerializedName("producttype")  val productType: String = "",
    @SerializedName("duration")     val duration: String = "",
    @SerializedName("sellquantity") val sellQuantity: String = "",
    @SerializedName("note")         val note: String = "",
    @SerializedName("sort")         val sort: Int = 0
) {
    /**
     * True only when duration parses to an integer above 36500: "40000" is true, while "abc" or
     * blank falls back to 0 and is false.
     */
    val isLongTerm: Boolean get() = (duration.toIntOrNull() ?: 0) > 36500

    /**
     * Formats with no decimals and rounds, so "19.6" gives "20"; unparseable text gives "0".
     */
    fun getOriginalPriceText(): String {
        val p = originalPrice.toDoubleOrNull() ?: 0.0
        return "%.0f".format(p)
    }
    fun getRealPriceText(): String {
        val p = realPrice.toDoubleOrNull() ?: 0.0
        return "%.0f".format(p)
    }
}

package app.model

import com.google.gson.annotations.SerializedName

// ==================== 擦除笔 ====================
data class ErasePenRequest(
    @SerializedName("imageUrl") val imageUrl: String,
    @SerializedName("maskData") val maskData: String,
    @SerializedName("brushSize") val brushSize: Int = 20,
    @SerializedName("deviceId") val deviceId: String? = null
)

package app.model

import com.google.gson.annotations.SerializedName

// ==================== 通用 ====================
data class EventRequest(
    @SerializedName("event") val event: String,
    @SerializedName("action") val action: String,
    @SerializedName("extra") val extra: Map<String, Any>? = null
)

/*
 * Holds user profile and membership fields with Gson names, and works out VIP state and whole days
 * left by comparing expireTime, in milliseconds, with the device clock.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * 用户信息模型
 */
data class UserInfo(
    @SerializedName("userId")
    val userId: String = "",

    @SerializedName("phone")
    val phone: String = "",

    @SerializedName("nickname")
    val nickname: String = "",

    @SerializedName("avatar")
    val avatar: String = "",

    @SerializedName("isMember")
    val isMember: Boolean = false,

    @SerializedName("expireTime")
    val expireTime: Long = 0L,

    @SerializedName("vipLevel")
    val vipLevel: Int = 0,

    @SerializedName("createTime")
    val createTime: Long = 0L
) {
    /**
     * 会员是否有效（未过期）
     */
    fun isVipActive(): Boolean {
        // Membership counts only when isMember is set and expireTime is still in the future.
        if (!isMember) return false
        return expireTime > System.currentTimeMillis()
    }

    /**
     * 剩余会员天数
     */
    fun getRemainingDays(): Int {
        if (!isVipActive()) return 0
        val diff = expireTime - System.currentTimeMillis()
        // Integer division by 86,400,000 ms drops partial days, so 36 hours left gives 1.
        return (diff / (1000 * 60 * 60 * 24)).toInt()
    }
}

/*
 * Carries user rights from the server and turns the VIP flag and the expiry stamp into a display
 * string for membership status.
 */
package app.model

/**
 * 用户权益响应
 */
data class UserRightResponse(
    val userid: String,            // 用户ID
    val coins: Double,             // 金币
    val number: Double,
    val times: Double,             // 剩余次数
    val vipendtime: String?,       // 会员到期时间
    val vipendtimeStamp: Long,     // 会员到期时间戳（秒）
    val svipendtime: String?,      // 高级会员到期时间
    val svipendtimeStamp: Long,    // 高级会员到期时间戳（秒）
    val vipstatus: Int,            // 会员状态：1为会员
    val userstatus: Int            // 用户状态
) {
    fun isVip(): Boolean = vipstatus == 1

    fun getMembershipText(): String {
        return if (isVip()) {
            val endTime = vipendtimeStamp
            if (endTime > 0) {
                // The stamp is in seconds, so it is scaled to ms first; 2.5 days left gives 2, and
                // less than one day falls back to the plain opened text.
                val days = ((endTime * 1000 - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)).toInt()
                if (days > 0) "会员剩余${days}天" else "会员已开通"
            } else "会员已开通"
        } else {
            "未开通会员"
        }
    }
}

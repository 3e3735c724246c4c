/*
 * Login result carrying the session id, the user profile fields and a first-login flag.
 */
package app.model

data class LoginResponse(
    val userid: String,
    val guestid: String = "",
    val sid: String,
    val name: String,
    val sex: String,
    val qq: String,
    val weixin: String,
    val telephone: String,
    val email: String,
    val photo: String,
    val isFirstLogin: Boolean,
    val descinfo: String
)

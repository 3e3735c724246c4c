package com.zenlenia.kjqsy.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store (one SharedPreferences file).
 *
 * Login state: a phone/QQ/WeChat login writes user_id through saveLoginInfo; a visitor login
 * (GuestLoginManager) writes guest_user_id and the is_guest_login flag. Both count as logged in;
 * isGuestLogin tells the visitor apart. VIP state is what the rights
 * refresh writes (is_member).
 */
object PrefsManager {

    private const val PREFS_NAME = "app_prefs"
    private const val KEY_PRIVACY_AGREED = "privacy_agreed"
    private const val KEY_FIRST_OPEN_DONE = "first_open_done"
    const val KEY_GUEST_LOGIN = "is_guest_login"
    const val KEY_GUEST_USER_ID = "guest_user_id"

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getString(key: String, def: String = ""): String = prefs.getString(key, def) ?: def

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun saveString(key: String, value: String) = putString(key, value)

    fun getBoolean(key: String, def: Boolean = false): Boolean = prefs.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun saveBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun getLong(key: String, def: Long = 0L): Long = prefs.getLong(key, def)

    fun saveLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getInt(key: String, def: Int = 0): Int = prefs.getInt(key, def)

    fun saveInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun saveDeviceId(id: String) = putString("device_id", id)

    fun hasAgreedPrivacy(): Boolean = getBoolean(KEY_PRIVACY_AGREED)

    fun setPrivacyAgreed() = putBoolean(KEY_PRIVACY_AGREED, true)

    fun markFirstOpenDone() = putBoolean(KEY_FIRST_OPEN_DONE, true)

    /** A visitor login counts as logged in; a real login has user_id. */
    fun isLoggedIn(): Boolean = getString("user_id").isNotBlank() || isGuestLogin()

    fun isGuestLogin(): Boolean = getBoolean(KEY_GUEST_LOGIN)

    /** The member flag the last rights refresh wrote (UserViewModel.fetchUserRight). */
    fun isVip(): Boolean = getBoolean("is_member")

    /** The guest id while a visitor is logged in, else user_id. */
    fun getEffectiveUserId(): String =
        if (isGuestLogin()) getString(KEY_GUEST_USER_ID) else getString("user_id")

    /** Saves a visitor login (GuestLoginManager); requests send the guest as their user_id. */
    fun saveGuestLogin(guestId: String) {
        prefs.edit().putString(KEY_GUEST_USER_ID, guestId).putString("user_id", guestId).putBoolean(KEY_GUEST_LOGIN, true).apply()
    }

    fun clearGuestLoginFlag() {
        prefs.edit().remove(KEY_GUEST_LOGIN).remove(KEY_GUEST_USER_ID).apply()
    }

    fun saveLoginInfo(userId: String?, memberId: String?, phone: String?, nickname: String?, avatar: String?) {
        prefs.edit()
            .putString("user_id", userId ?: "")
            .putString("member_id", memberId ?: "")
            .putString("phone", phone ?: "")
            .putString("nickname", nickname ?: "")
            .putString("avatar", avatar ?: "")
            .apply()
    }

    /** Logout: drops the account, guest and rights state; privacy consent and device ids stay. */
    fun clearUserInfo() {
        val editor = prefs.edit()
        for (key in listOf(
            "user_id", "member_id", "session_id", "token", "union_id", "third_uid", "auth_type",
            "auth_name", "phone", "nickname", "avatar", "vipendtime", "expire_time", "is_member",
            "vip_status", KEY_GUEST_LOGIN, KEY_GUEST_USER_ID
        )) editor.remove(key)
        editor.apply()
    }

    fun clearAll() = prefs.edit().clear().apply()
}

package com.zenlenia.kjqsy.utils

import android.app.Activity
import android.content.Context
import com.zenlenia.kjqsy.data.api.LoginApiService
import com.zenlenia.kjqsy.data.api.visitorLogin

/**
 * Makes sure somebody is logged in before a feature runs: when nobody is, it logs in as a
 * visitor (LoginApiService.visitorLogin) and saves the guest id. Returns whether a login is in place.
 */
object GuestLoginManager {

    suspend fun ensureLogin(activity: Activity): Boolean = ensureLoggedIn(activity)

    suspend fun ensureGuestLogin(activity: Activity): Boolean = ensureLoggedIn(activity)

    suspend fun checkLogin(context: Context): Boolean = ensureLoggedIn(context)

    suspend fun ensureLoggedIn(context: Context): Boolean {
        if (PrefsManager.isLoggedIn()) return true
        return LoginApiService.visitorLogin()
            .onSuccess { response ->
                val guestId = response.guestid.ifBlank { response.userid }
                if (guestId.isNotBlank()) PrefsManager.saveGuestLogin(guestId)
            }
            .isSuccess && PrefsManager.isLoggedIn()
    }
}

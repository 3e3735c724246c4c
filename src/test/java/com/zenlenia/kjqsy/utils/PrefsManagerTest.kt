/*
 * Pins the PrefsManager rules that the login, guest and VIP checks read. A guest login counts as
 * logged in, and an account login followed by clearing the guest flag replaces it. isVip follows
 * the is_member boolean. clearUserInfo differs from clearAll in keeping privacy consent. setUp
 * initialises PrefsManager with the test Application before clearing, so every test starts from
 * empty preferences.
 */
package com.zenlenia.kjqsy.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The login/guest/VIP rules the login, rights and bind flows rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PrefsManagerTest {

    @Before
    fun setUp() {
        PrefsManager.init(RuntimeEnvironment.getApplication())
        PrefsManager.clearAll()
    }

    @Test
    fun visitorLoginCountsAsLoggedInAndUsesTheGuestId() {
        assertFalse(PrefsManager.isLoggedIn())
        PrefsManager.saveGuestLogin("70001")
        assertTrue(PrefsManager.isLoggedIn())
        assertTrue(PrefsManager.isGuestLogin())
        // With only a guest login stored, the effective id is the guest id.
        assertEquals("70001", PrefsManager.getEffectiveUserId())
    }

    @Test
    fun phoneLoginAfterGuestDropsTheGuestState() {
        PrefsManager.saveGuestLogin("70001")
        // What UserViewModel.login writes
        PrefsManager.saveLoginInfo(userId = "123", memberId = "123", phone = "13800000000", nickname = null, avatar = null)
        // The flag is cleared after the account is saved, in the write order noted above. With
        // both done, the account id 123 replaces the guest id 70001.
        PrefsManager.clearGuestLoginFlag()
        assertTrue(PrefsManager.isLoggedIn())
        assertFalse(PrefsManager.isGuestLogin())
        assertEquals("123", PrefsManager.getEffectiveUserId())
    }

    @Test
    fun vipIsWhatTheRightsRefreshWrote() {
        assertFalse(PrefsManager.isVip())
        PrefsManager.saveBoolean("is_member", true) // UserViewModel.fetchUserRight
        assertTrue(PrefsManager.isVip())
        // Writing false turns VIP off again, so isVip follows the latest write rather than staying
        // on.
        PrefsManager.saveBoolean("is_member", false)
        assertFalse(PrefsManager.isVip())
    }

    @Test
    fun logoutClearsAccountGuestAndVipButKeepsPrivacyConsent() {
        PrefsManager.setPrivacyAgreed()
        PrefsManager.saveGuestLogin("70001")
        PrefsManager.saveBoolean("is_member", true)
        // Logout removes the account, the guest login and is_member, but the consent set above
        // stays.
        PrefsManager.clearUserInfo()
        assertFalse(PrefsManager.isLoggedIn())
        assertFalse(PrefsManager.isGuestLogin())
        assertFalse(PrefsManager.isVip())
        assertTrue(PrefsManager.hasAgreedPrivacy())
        PrefsManager.clearAll()
        // clearAll removes consent as well, which is why setUp uses it to give each test a clean
        // start.
        assertFalse(PrefsManager.hasAgreedPrivacy())
    }
}

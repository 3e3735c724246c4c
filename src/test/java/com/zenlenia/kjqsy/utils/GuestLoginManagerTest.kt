/*
 * Counts visitor logins as the StubServer.REQUESTS entries that contain c=10008. It checks that
 * checkLogin and ensureLoggedIn make such a login only when PrefsManager holds no login. Counts
 * are compared with a value taken at the start of each test, because the request list may already
 * hold entries from earlier tests.
 */
package com.zenlenia.kjqsy.utils

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stub.StubRunner
import stub.StubServer

/** A feature that needs a login gets a visitor login when nobody is logged in, and only then. */
@RunWith(StubRunner::class)
class GuestLoginManagerTest {

    private fun visitorLogins() = StubServer.REQUESTS.count { it.contains("c=10008") }

    @Test
    fun nobodyLoggedInGetsOneVisitorLogin() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        PrefsManager.clearAll()
        // Consent is recorded after the clear, as on a device where the user has already agreed,
        // before checkLogin runs.
        PrefsManager.setPrivacyAgreed()
        val before = visitorLogins()

        assertTrue(GuestLoginManager.checkLogin(app))
        assertTrue(PrefsManager.isGuestLogin())
        assertTrue(PrefsManager.getEffectiveUserId().isNotBlank())
        // Logged in now: no second visitor login.
        assertTrue(GuestLoginManager.ensureLoggedIn(app))
        // Exactly one more than before: checkLogin made the visitor login, and ensureLoggedIn used
        // the login already stored.
        assertEquals(before + 1, visitorLogins())
    }

    @Test
    fun anAccountLoginNeedsNoVisitorLogin() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        PrefsManager.clearAll()
        PrefsManager.saveLoginInfo(userId = "123", memberId = "123", phone = "13800000000", nickname = null, avatar = null)
        val before = visitorLogins()
        assertTrue(GuestLoginManager.ensureLoggedIn(app))
        assertFalse(PrefsManager.isGuestLogin())
        // Unchanged count: a saved account login satisfies ensureLoggedIn without any visitor
        // request, and the guest flag stays off.
        assertEquals(before, visitorLogins())
    }
}

/*
 * Drives ButterflyActivity through the shared helpers: open starts a screen, runUntil waits for a
 * condition, and nextStarted returns the next started intent. The tests cover three things. The
 * tutorial dialog appears by itself on the first visit only and afterwards opens from its button.
 * My works returns to MainActivity's history. Start opens a link that carries the logged-in user's
 * id. Consent is recorded before each test.
 */
package com.zenlenia.kjqsy.video

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.ui.activity.ButterflyActivity
import com.zenlenia.kjqsy.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import stub.StubRunner

/** The butterfly extract screen. */
@RunWith(StubRunner::class)
class ButterflyTest {

    @Before
    fun consent() {
        agreedApp()
    }

    /**
     * The most recent dialog that is still showing counts as the tutorial. After it is dismissed,
     * this returns null.
     */
    private fun tutorial(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    @Test
    fun theTutorialShowsOnTheFirstVisitOnlyThenOnDemand() {
        val first = open<ButterflyActivity>()
        runUntil("the tutorial") { tutorial() != null }
        val shown = tutorial()!!
        shown.dismiss()
        first.finish()

        val second = open<ButterflyActivity>()
        // A condition that is always true just lets pending work run once before the check below.
        runUntil("a moment") { true }
        assertNull("no tutorial on the second visit", tutorial())
        second.findViewById<View>(R.id.btn_tutorial).performClick()
        // The button shows a new dialog instance, not the one dismissed on the first visit.
        assertNotSame(shown, tutorial())
        assertTrue(tutorial()!!.isShowing)
    }

    @Test
    fun myWorksGoesToTheRecordsTab() {
        val screen = open<ButterflyActivity>()
        screen.findViewById<View>(R.id.btn_my_works).performClick()
        val next = nextStarted("the main screen")
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("switchToHistory", false))
        // CLEAR_TOP is tested as one bit of the flags, so other flags may also be set.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun startWatchesTheAdAndOpensTheServiceLink() {
        // The id returned by phoneUser must appear as the u parameter of the opened link.
        val userId = phoneUser()
        val screen = open<ButterflyActivity>()
        screen.findViewById<View>(R.id.btn_start_use).performClick()
        val next = nextStarted("the service link")
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertEquals("https://api.example/aides/welcome/kf?u=$userId", next.dataString)
    }
}

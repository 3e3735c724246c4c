/*
 * Checks that back on WebActivity moves through the WebView's history before the page closes. It
 * runs on a plain Application, so the app's own application class is not used. Two history entries
 * are pushed through the WebView shadow, so the first back goes back and the second one leaves.
 */
package com.zenlenia.kjqsy.ui.activity

import android.content.Intent
import android.webkit.WebView
import com.zenlenia.kjqsy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Back in the web page goes back through the page history first, then leaves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebActivityBackTest {

    @Test
    fun backWalksThePageHistoryThenLeaves() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
            .putExtra("title", "隐私政策").putExtra("url", "https://www.app-pages.example/privacy")
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val view = web.findViewById<WebView>(R.id.webView)
        // The user followed one link inside the page.
        shadowOf(view).pushEntryToHistory("https://www.app-pages.example/privacy")
        shadowOf(view).pushEntryToHistory("https://www.app-pages.example/privacy/more")

        web.onBackPressedDispatcher.onBackPressed()
        assertFalse(web.isFinishing)
        assertEquals(1, shadowOf(view).goBackInvocations)

        // Now at the first entry there is nothing left to go back to, so back finishes the page.
        web.onBackPressedDispatcher.onBackPressed()
        assertTrue(web.isFinishing)
    }
}

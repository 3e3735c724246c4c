/*
 * Under StubRunner, logs in as a guest and then opens the feedback screen. Submitting with empty
 * content only shows a toast. Filled content and contact are sent: the button is disabled while
 * sending, the page finishes with a success toast, and StubServer.FEEDBACK receives exactly one
 * new entry holding both texts.
 */
package com.zenlenia.kjqsy.ui.activity

import android.view.View
import android.widget.EditText
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.utils.GuestLoginManager
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stub.StubRunner
import stub.StubServer

/** Feedback reaches the stand-in server; empty feedback is not sent. */
@RunWith(StubRunner::class)
class FeedbackActivityTest {

    @Test
    fun feedbackIsSentAndThePageCloses() {
        PrefsManager.clearAll()
        // Feedback is sent as a logged-in guest, so ensureLoggedIn must return true first.
        assertTrue(runBlocking { GuestLoginManager.ensureLoggedIn(RuntimeEnvironment.getApplication()) })
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val submit = activity.findViewById<View>(R.id.btn_submit)
        submit.performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())

        // The size is taken first, so drop(before).single() fails if no entry or more than one
        // entry arrives from this submit.
        val before = StubServer.FEEDBACK.size
        activity.findViewById<EditText>(R.id.et_content).setText("视频解析很快，希望支持更多平台")
        activity.findViewById<EditText>(R.id.et_contact).setText("13800138003")
        nextClick()
        submit.performClick()
        // The button is disabled right after the click, before any reply arrives.
        assertFalse(submit.isEnabled)
        // The page finishes only after the reply, so the test waits for that before reading the
        // toast.
        waitUntil { activity.isFinishing }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val sent = StubServer.FEEDBACK.drop(before).single()
        assertTrue(sent.contains("希望支持更多平台") && sent.contains("13800138003"))
    }
}

package com.zenlenia.kjqsy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.zenlenia.kjqsy.data.api.EncryptApiService
import com.zenlenia.kjqsy.ui.activity.AudioToolActivity
import com.zenlenia.kjqsy.ui.activity.ExportActivity
import com.zenlenia.kjqsy.utils.PrefsManager
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J9: an audio tool from its screen to the export screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ToolsJobsTest {

    private val share = "【Kate的作品】 hello little world https://v.douyin.com/iRNBho6/ 复制此链接"

    @Before
    fun member() {
        PrefsManager.init(RuntimeEnvironment.getApplication())
        PrefsManager.setPrivacyAgreed()
        PrefsManager.saveBoolean("is_member", true)   // no reward ads in the way: these tests are about the tools
    }

    private fun <T> waitFor(what: () -> T?): T {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    private fun nextStarted(activity: Activity, cls: Class<*>) =
        waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == cls.name } }

    private fun pick(activity: Activity, file: File) {
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun sharedVideo(): File = runBlocking {
        val url = EncryptApiService.removeWatermark(share).getOrThrow().playAddr
        val file = File(RuntimeEnvironment.getApplication().filesDir, "shared.mp4")
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { file.writeBytes(it.body!!.bytes()) }
        file
    }

    @Test
    fun audioExtractOfAPickedVideoReachesTheExportScreen() {
        val activity = Robolectric.buildActivity(AudioToolActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AudioToolActivity::class.java).putExtra(AudioToolActivity.EXTRA_ANALYSIS_TYPE, 1)).setup().get()
        activity.findViewById<android.view.View>(R.id.btn_process).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)   // no file: nothing starts

        activity.findViewById<android.view.View>(R.id.layout_select_file).performClick()
        pick(activity, sharedVideo())
        waitFor { activity.findViewById<android.view.View>(R.id.layout_file_info).takeIf { it.visibility == android.view.View.VISIBLE } }
        activity.findViewById<android.view.View>(R.id.btn_process).performClick()
        val export = nextStarted(activity, ExportActivity::class.java)
        val url = export.getStringExtra(ExportActivity.EXTRA_URL)!!
        assertTrue(url, url.startsWith("https://cdn.example/") && url.endsWith(".mp3"))
        assertEquals("mp3", export.getStringExtra(ExportActivity.EXTRA_FILE_EXTENSION))
    }
}

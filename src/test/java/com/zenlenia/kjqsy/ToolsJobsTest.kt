/*
 * Runs each tool screen end to end under Robolectric, with real media made and measured by the
 * ffmpeg and ffprobe command-line tools through run, and results fetched over HTTP. Each test
 * starts as a member with privacy agreed, drives a screen with click and pick, waits with waitFor
 * for a view to appear or an activity to start, and then checks the produced file. After each test
 * the static database instance and the FileProvider cache are cleared, so the next test's
 * application builds its own. The helpers share the application's filesDir for inputs and
 * downloads.
 */
package com.zenlenia.kjqsy

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.FileProvider
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.ui.activity.AudioToolActivity
import com.zenlenia.kjqsy.ui.activity.CopywritingActivity
import com.zenlenia.kjqsy.ui.activity.CopywritingResultActivity
import com.zenlenia.kjqsy.ui.activity.ExportActivity
import com.zenlenia.kjqsy.ui.activity.Md5ModifyActivity
import com.zenlenia.kjqsy.ui.activity.nextClick
import com.zenlenia.kjqsy.utils.PrefsManager
import com.zenlenia.kjqsy.video.runUntil
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.StubServerTest.run

/** The tools from their screens to their results, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ToolsJobsTest {

    /**
     * A getter, so each access returns the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The link tab is given this whole share message, with text around the link, and must still
     * produce a transcript.
     */
    private val share = "【Kate的作品】 hello little world https://v.douyin.com/iRNBho6/ 复制此链接"

    @Before
    fun member() {
        PrefsManager.init(app)
        PrefsManager.setPrivacyAgreed()
        PrefsManager.saveBoolean("is_member", true)   // no reward ads in the way: these tests are about the tools
    }

    @After
    fun forgetDataDir() {   // the next test's application has its own: its database and FileProvider roots
        // Setting the private static INSTANCE to null makes AppDatabase.getDatabase open a new
        // database in the next application's data directory.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The transcription poll waits 2 s between calls: runUntil moves the looper's clock along. */
    private fun <T> waitFor(what: () -> T?): T {
        var found: T? = null
        // found is set inside the predicate, so once runUntil returns after a true result it holds
        // the non-null value that ended the wait.
        runUntil("the tool's result") { found = what(); found != null }
        return found!!
    }

    /**
     * nextStartedActivity removes each intent it returns, so intents for other classes are dropped
     * while polling and only one for cls ends the wait.
     */
    private fun nextStarted(activity: Activity, cls: Class<*>) =
        waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == cls.name } }

    private fun click(activity: Activity, id: Int) {
        nextClick()
        activity.findViewById<View>(id).performClick()
        // Idling the main looper runs the tasks the click posted, so toasts and started activities
        // are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pick(activity: Activity, id: Int, file: File) {
        click(activity, id)
        // The click must have started an activity for result; receiveResult answers it with
        // RESULT_OK and a file Uri, as if the user chose that file.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * The output path is appended after the given arguments, and -y lets an existing file of that
     * name be overwritten.
     */
    private fun media(name: String, vararg source: String): File =
        File(app.filesDir, name).also { run("ffmpeg", "-y", "-loglevel", "error", *source, it.path) }

    /**
     * The downloaded file is named after the last path segment of the URL, with an out_ prefix,
     * inside filesDir.
     */
    private fun download(url: String): File =
        File(app.filesDir, "out_" + url.substringAfterLast('/')).also { f ->
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { f.writeBytes(it.body!!.bytes()) }
        }

    /**
     * ffprobe prints only the container duration, e.g. "3.000000" with a newline, which is trimmed
     * and parsed.
     */
    private fun seconds(f: File) =
        run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.path).trim().toDouble()

    private fun meanVolume(f: File): Double {
        // volumedetect reports on stderr, which is merged into stdout so a single read collects
        // it; "-f null -" decodes without writing any output file.
        val p = ProcessBuilder("ffmpeg", "-i", f.path, "-af", "volumedetect", "-f", "null", "-").redirectErrorStream(true).start()
        val out = p.inputStream.readBytes().decodeToString()
        p.waitFor()
        // The first mean_volume line is parsed, e.g. "mean_volume: -20.5 dB" gives -20.5.
        return Regex("mean_volume: (-?[0-9.]+) dB").find(out)!!.groupValues[1].toDouble()
    }

    /**
     * Lowercase hex with two digits per byte, the form the MD5 screen's text is compared against.
     */
    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun copywritingOfALocalVideoOrAShareLinkReachesTheResultScreenAsItsWords() {
        val activity = Robolectric.buildActivity(CopywritingActivity::class.java).setup().get()
        click(activity, R.id.btn_extract)
        // With an empty link field, extracting only shows a toast.
        assertEquals("请输入视频链接", ShadowToast.getTextOfLatestToast())
        click(activity, R.id.tab_local)
        click(activity, R.id.btn_extract)
        assertEquals("请先选择视频", ShadowToast.getTextOfLatestToast())
        // Neither empty case may start the result screen.
        assertNull(shadowOf(activity).nextStartedActivity)

        // a local video is uploaded first
        val spoken = media("spoken.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi",
            "-i", "flite=text='good morning world':voice=slt", "-shortest", "-pix_fmt", "yuv420p", "-c:a", "aac")
        pick(activity, R.id.layout_local_upload, spoken)
        // The selected-file layout turns visible once the picked video has been taken in;
        // extracting earlier would hit the no-file case.
        waitFor { activity.findViewById<View>(R.id.layout_selected_file).takeIf { it.visibility == View.VISIBLE } }
        click(activity, R.id.btn_extract)
        val local = nextStarted(activity, CopywritingResultActivity::class.java).getStringExtra(CopywritingResultActivity.EXTRA_RESULT)!!
        assertTrue(local, local.contains("morning"))

        click(activity, R.id.tab_link)
        activity.findViewById<EditText>(R.id.et_link).setText(share)
        click(activity, R.id.btn_extract)
        val result = nextStarted(activity, CopywritingResultActivity::class.java)
        val text = result.getStringExtra(CopywritingResultActivity.EXTRA_RESULT)!!
        assertTrue(text, text.contains("world"))

        // the result screen: copy, save to the records' copywriting tab, export as a shared text file
        val screen = Robolectric.buildActivity(CopywritingResultActivity::class.java, result).setup().get()
        click(screen, R.id.btn_copy)
        // Copy must put exactly the result text on the clipboard.
        assertEquals(text, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        click(screen, R.id.btn_save)
        val dao = AppDatabase.getDatabase(app).copywritingDao()
        // The first emission can still be empty before the save lands, so the read is retried
        // until a list with rows appears, which must hold just this text.
        assertEquals(listOf(text), waitFor { runBlocking { dao.observeAll().first() }.map { it.content }.takeIf { it.isNotEmpty() } })
        click(screen, R.id.btn_export)
        val chooser = waitFor { shadowOf(screen).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } }
        assertEquals("text/plain", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        // Export writes exactly one file in cache/export, whose content is the result text.
        assertEquals(text, File(app.cacheDir, "export").listFiles()!!.single().readText())
    }

    @Test
    fun eachAudioToolSendsItsOperationAndItsResultReachesTheExportScreen() {
        // The sine source lasts 3 s and -shortest cuts the endless test video to it, so the
        // extracted audio should be about 3 s.
        val video = media("shared.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi",
            "-i", "sine=frequency=300:duration=3", "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac")
        // 1 s tone, 3 s silence, 1 s tone, 1 s silence
        val pulses = media("pulses.mp3", "-f", "lavfi", "-i", "aevalsrc=if(lt(mod(t\\,4)\\,1)\\,0.5*sin(2*PI*440*t)\\,0):d=6")
        val music = media("music.mp3", "-f", "lavfi", "-i", "sine=frequency=880:duration=2")

        // Each call opens a fresh AudioToolActivity for one analysis type, checks the no-file
        // toast, picks the input files, applies settings, processes, and returns the
        // ExportActivity intent with the file downloaded from its URL.
        fun tool(type: Int, first: File, second: File? = null, settings: (Activity) -> Unit = {}): Pair<Intent, File> {
            val activity = Robolectric.buildActivity(AudioToolActivity::class.java,
                Intent(app, AudioToolActivity::class.java).putExtra(AudioToolActivity.EXTRA_ANALYSIS_TYPE, type)).setup().get()
            click(activity, R.id.btn_process)
            assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast())
            pick(activity, R.id.layout_select_file, first)
            waitFor { activity.findViewById<View>(R.id.layout_file_info).takeIf { it.visibility == View.VISIBLE } }
            if (second != null) {
                pick(activity, R.id.layout_select_second_file, second)
                waitFor { activity.findViewById<View>(R.id.layout_second_file_info).takeIf { it.visibility == View.VISIBLE } }
            }
            settings(activity)
            click(activity, R.id.btn_process)
            val export = nextStarted(activity, ExportActivity::class.java)
            return export to download(export.getStringExtra(ExportActivity.EXTRA_URL)!!)
        }
        // Returns a settings lambda that fills the start and end fields with times in seconds.
        fun times(start: String, end: String) = { a: Activity ->
            a.findViewById<EditText>(R.id.et_start_time).setText(start)
            a.findViewById<EditText>(R.id.et_end_time).setText(end)
        }

        val (export, extracted) = tool(1, video)
        assertEquals("mp3", export.getStringExtra(ExportActivity.EXTRA_FILE_EXTENSION))
        assertEquals(3.0, seconds(extracted), 0.15)
        // Cutting 1..4 out of the 6 s pulses keeps 4 - 1 = 3 s.
        assertEquals(3.0, seconds(tool(2, pulses, settings = times("1", "4")).second), 0.15)       // cut keeps 1..4
        // Splicing puts the 2 s music after the 6 s pulses: 6 + 2 = 8 s.
        assertEquals(8.0, seconds(tool(3, pulses, music).second), 0.2)                              // splice
        val quieter = tool(4, pulses) { it.findViewById<SeekBar>(R.id.seekbar_volume).progress = 50 }.second
        // Progress 50 halves the amplitude, and 20·log10(0.5) ≈ -6 dB, so the mean volume should
        // drop by about 6 dB, within 1 dB.
        assertEquals(meanVolume(pulses) - 6, meanVolume(quieter), 1.0)                              // volume 50 %
        val (convertExport, converted) = tool(5, pulses)
        assertEquals("wav", convertExport.getStringExtra(ExportActivity.EXTRA_FILE_EXTENSION))
        assertTrue(run("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "csv=p=0", converted.path).contains("wav"))
        val mixed = tool(6, pulses, music).second
        // The mix lasts as long as the 6 s pulses, not the 8 s sum of both inputs.
        assertEquals(6.0, seconds(mixed), 0.2)
        assertTrue(meanVolume(mixed) > meanVolume(pulses))                                          // music under the voice
        // Of 6 s, shortening the 3 s silence must leave less than 4.5 s.
        assertTrue(seconds(tool(7, pulses).second) < 4.5)                                           // the 3 s pause shortened
        // Taking 1..2 out of 6 s leaves 6 - 1 = 5 s.
        assertEquals(5.0, seconds(tool(8, pulses, settings = times("1", "2")).second), 0.15)      // modify takes 1..2 out

        // export: copy the link, then download into cache/export and share it
        val screen = Robolectric.buildActivity(ExportActivity::class.java, export).setup().get()
        click(screen, R.id.btn_copy_link)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals(export.getStringExtra(ExportActivity.EXTRA_URL), clip)
        click(screen, R.id.btn_download)
        val chooser = waitFor { shadowOf(screen).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } }
        assertEquals("audio/*", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        // The file shared from cache/export must be byte for byte the one downloaded earlier from
        // the same URL.
        assertArrayEquals(extracted.readBytes(), File(app.cacheDir, "export").listFiles()!!.single().readBytes())
    }

    @Test
    fun md5ModifyKeepsTheVideoAndAppendsBytesSoItsHashChanges() {
        // A 1 s video with no audio track is enough here, since only its bytes matter.
        val video = media("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=1", "-pix_fmt", "yuv420p")
        val activity = Robolectric.buildActivity(Md5ModifyActivity::class.java).setup().get()
        click(activity, R.id.btn_modify)
        assertEquals("请先选择视频", ShadowToast.getTextOfLatestToast())

        pick(activity, R.id.layout_select_video, video)
        waitFor { activity.findViewById<View>(R.id.layout_file_info).takeIf { it.visibility == View.VISIBLE } }
        click(activity, R.id.btn_modify)
        val info = activity.findViewById<TextView>(R.id.tv_file_info)
        // The wait ends only once the info text shows the new hash line.
        waitFor { info.text.toString().takeIf { it.contains("新MD5") } }
        val copy = File(app.cacheDir, "md5").listFiles()!!.single().readBytes()
        val original = video.readBytes()
        assertTrue(copy.size > original.size)
        // The copy is longer and its leading bytes equal the original, so bytes were only appended
        // at the end.
        assertArrayEquals(original, copy.copyOf(original.size))
        assertEquals("原MD5: ${md5(original)}\n新MD5: ${md5(copy)}", info.text.toString())
        assertNotEquals(md5(original), md5(copy))
    }
}

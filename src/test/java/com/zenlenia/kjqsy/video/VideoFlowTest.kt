package com.zenlenia.kjqsy.video

import android.os.Environment
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zenlenia.app.common.widget.ResultBannerDialog
import com.zenlenia.app.common.widget.SaveMethodDialog
import com.zenlenia.app.common.widget.VideoNameDialog
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.VideoRecord
import com.zenlenia.kjqsy.ui.activity.VideoDetailActivity
import com.zenlenia.kjqsy.ui.activity.VideoExtractActivity
import com.zenlenia.kjqsy.ui.viewmodel.VideoViewModel
import com.zenlenia.kjqsy.utils.VideoDownloadHelper
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stub.StubRunner

/** Video parsing and download through the app's own screens against the stand-in backend. */
@RunWith(StubRunner::class)
class VideoFlowTest {
    private val share = "3.17 复制打开抖音，看看【Lucy的作品】Sunny morning walk in the park https://v.douyin.com/iRk3aBc/ "

    @Before
    fun consent() {
        agreedApp()
        phoneUser()
    }

    private fun dao() = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).videoDao()

    private fun parseFromExtractScreen(text: String): VideoExtractActivity {
        val screen = open<VideoExtractActivity>()
        val page = screen.supportFragmentManager.findFragmentById(R.id.video_fragment_container)!!.requireView()
        page.findViewById<EditText>(R.id.et_url).setText(text)
        page.findViewById<Button>(R.id.btn_parse).performClick()
        return screen
    }

    /** Paste a share link, parse, result shown, record saved, detail screen. */
    @Test
    fun aPastedShareLinkParsesIntoASavedRecordAndItsDetailScreen() {
        val screen = parseFromExtractScreen(share)
        val next = nextStarted("the detail screen")
        assertEquals(VideoDetailActivity::class.java.name, next.component!!.className)
        val page = screen.supportFragmentManager.findFragmentById(R.id.video_fragment_container)!!.requireView()
        assertEquals("the input is cleared on leaving", "", page.findViewById<EditText>(R.id.et_url).text.toString())

        val record = runBlocking { dao().getById(next.getLongExtra("record_id", 0)) }!!
        assertEquals(share.trim(), record.originalUrl)
        assertEquals("Lucy", record.author)
        assertTrue(record.title, record.title.contains("Sunny morning walk in the park"))
        assertTrue(record.videoUrl, record.videoUrl.startsWith("https://cdn.example/") && record.videoUrl.endsWith(".mp4"))
        assertTrue(record.duration > 0)
        assertEquals(1, record.type)

        val detail = open<VideoDetailActivity>(next)
        runUntil("the record shown") { detail.findViewById<TextView>(R.id.tvAuthor).text.isNotEmpty() }
        assertEquals(record.title, detail.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Lucy", detail.findViewById<TextView>(R.id.tvAuthor).text.toString())

        // The same link parsed again reopens the record instead of storing a second one.
        parseFromExtractScreen(share)
        assertEquals(record.id, nextStarted("the detail screen again").getLongExtra("record_id", 0))
        assertEquals(1, runBlocking { dao().countByOriginalUrl(share.trim()) })
    }

    private fun detailOf(title: String): Pair<VideoDetailActivity, VideoRecord> {
        val info = runBlocking { com.zenlenia.kjqsy.data.api.EncryptApiService.removeWatermark(share) }.getOrThrow()
        val id = runBlocking { dao().insert(VideoRecord(originalUrl = share, title = title, videoUrl = info.playAddr, author = info.author)) }
        val screen = open<VideoDetailActivity>(android.content.Intent().putExtra("record_id", id))
        runUntil("the record shown") { screen.findViewById<TextView>(R.id.tvTitle).text.toString() == title }
        return screen to runBlocking { dao().getById(id) }!!
    }

    private fun download(screen: FragmentActivity, phone: Boolean) {
        screen.findViewById<Button>(R.id.btnDownload).performClick()
        runUntil("the save method dialog") { shownDialog<SaveMethodDialog>() != null }
        val dialog = shownDialog<SaveMethodDialog>()!!
        if (phone) dialog.findViewById<RadioButton>(R.id.rb_phone).performClick()
        dialog.findViewById<TextView>(R.id.btn_confirm).performClick()
        runUntil("the download") { shownDialog<ResultBannerDialog>() != null || ShadowToast.getLatestToast() != null }
    }

    private fun bytesOf(url: String): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    /** Rename, save to app storage, the file written and the record marked downloaded. */
    @Test
    fun renameThenDownloadToAppStorageMarksTheRecordDownloaded() {
        MediaStoreDouble.install()
        val (screen, record) = detailOf("Sunny walk")
        screen.findViewById<TextView>(R.id.tvRename).performClick()
        val rename = shownDialog<VideoNameDialog>()!!
        rename.findViewById<EditText>(R.id.et_video_name).setText("  Park   day, part 1! ")
        rename.findViewById<TextView>(R.id.btn_confirm).performClick()
        runUntil("the new title stored") { runBlocking { dao().getById(record.id) }!!.title == "Park day, part 1!" }
        assertEquals("Park day, part 1!", screen.findViewById<TextView>(R.id.tvTitle).text.toString())

        download(screen, phone = true)
        val stored = runBlocking { dao().getById(record.id) }!!
        assertTrue(stored.isDownloaded)
        val file = File(stored.localPath!!)
        val downloads = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RemoveMark")
        assertEquals(downloads, file.parentFile)
        assertTrue(file.name, file.name.matches(Regex("Park_day_part_1_\\d+\\.mp4")))
        assertArrayEquals(bytesOf(record.videoUrl), file.readBytes())
    }

    /** The default save method is the gallery (Movies/RemoveMark through MediaStore). */
    @Test
    fun downloadToTheGalleryWritesUnderMovies() {
        MediaStoreDouble.install()
        val (screen, record) = detailOf("视频 clip")
        download(screen, phone = false)
        val stored = runBlocking { dao().getById(record.id) }!!
        assertTrue(stored.isDownloaded)
        val file = File(stored.localPath!!)
        assertEquals(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "RemoveMark"), file.parentFile)
        assertTrue(file.name, file.name.startsWith("视频_clip_"))
        assertArrayEquals(bytesOf(record.videoUrl), file.readBytes())
    }

    /** A transfer cut off partway is saved from the next attempt alone, not appended to the cut-off bytes. */
    @Test
    fun aDownloadCutOffPartwayIsSavedWholeFromTheNextAttempt() {
        MediaStoreDouble.install()
        val url = runBlocking { com.zenlenia.kjqsy.data.api.EncryptApiService.removeWatermark(share) }.getOrThrow().playAddr
        var cutOff = false
        val result = runBlocking {
            VideoDownloadHelper.downloadToGallery(url, "cut.mp4") {
                if (!cutOff) { cutOff = true; throw java.io.IOException("connection reset") }
            }
        }
        assertTrue(cutOff)
        val saved = File((result as VideoDownloadHelper.DownloadResult.Success).path)
        assertArrayEquals(bytesOf(url), saved.readBytes())
    }

    private fun parseError(text: String): String? {
        val vm = VideoViewModel(RuntimeEnvironment.getApplication())
        runBlocking { vm.parseVideo(text) }
        assertNull(vm.parseResult.value)
        return vm.error.value
    }

    @Test
    fun aTextTheServerFindsNoLinkInEndsInItsMessage() {
        assertEquals("未识别到分享链接，请粘贴完整的分享内容", parseError("just some words, no link"))
    }

    @Test
    fun aPictureSetIsRefused() {
        assertEquals("暂不支持图片集视频去水印", parseError("看看这组图 https://www.xiaohongshu.com/note/65a1b2c3"))
    }

    @Test
    fun anOfficialAccountLinkIsRefusedBeforeAnyRequest() {
        assertEquals("暂不支持微信公众号链接视频去水印", parseError("https://MP.WEIXIN.qq.com/s/abc"))
    }

    @Test
    fun emptyInputAsksForALinkAndStartsNothing() {
        parseFromExtractScreen("   ")
        assertEquals("请输入视频链接", ShadowToast.getTextOfLatestToast())
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}

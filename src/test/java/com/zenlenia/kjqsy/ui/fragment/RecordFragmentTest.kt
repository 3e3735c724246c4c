/*
 * Runs RecordActivity, which hosts RecordFragment, against the real Room database and walks its
 * three tabs: video at 0, image at 1 and copywriting at 2. Each test seeds rows through the DAOs
 * and sets the login state before launch. It then taps rows, delete and clear, and checks both the
 * started intents and what is left in the tables. Inserts, deletes and list diffing finish after
 * the click returns, so the waits poll a condition while draining the main looper instead of
 * idling once. tearDown destroys the activity, drains pending work, clears the AppDatabase
 * singleton field and closes the database, so each test opens a fresh one on its own Application.
 */
package com.zenlenia.kjqsy.ui.fragment

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.CopywritingRecord
import com.zenlenia.kjqsy.data.db.ImageRecord
import com.zenlenia.kjqsy.data.db.VideoRecord
import com.zenlenia.kjqsy.ui.activity.CopywritingResultActivity
import com.zenlenia.kjqsy.ui.activity.ImageDetailActivity
import com.zenlenia.kjqsy.ui.activity.LoginActivity
import com.zenlenia.kjqsy.ui.activity.MainActivity
import com.zenlenia.kjqsy.ui.activity.RecordActivity
import com.zenlenia.kjqsy.ui.activity.VideoDetailActivity
import com.zenlenia.kjqsy.ui.adapter.VideoRecordAdapter
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The records screen (RecordActivity hosting RecordFragment) over the real Room database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordFragmentTest {
    /**
     * Opened in setUp to seed rows and read them back, and closed in tearDown after the singleton
     * field is cleared.
     */
    private lateinit var db: AppDatabase
    /**
     * Stays null until launch runs, so tearDown's safe calls skip the lifecycle steps in a test
     * that never launched.
     */
    private var controller: ActivityController<RecordActivity>? = null
    /**
     * duration is 75 seconds, which the video row must show as 01:15: one minute and fifteen
     * seconds.
     */
    private val video = VideoRecord(originalUrl = "https://v.example/share/abc", title = "本地视频",
        videoUrl = "https://cdn.example/abc.mp4", duration = 75, createTime = 1000)
    private val image = ImageRecord(originalUrl = "https://img.example/o.png", resultUrl = "https://img.example/r.png",
        title = "去水印图片", width = 100, height = 80, cropX = 1, cropY = 2, cropWidth = 3, cropHeight = 4)

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        PrefsManager.init(app)
        db = AppDatabase.getDatabase(app)
    }

    @After
    fun tearDown() {
        // Taking the activity down and idling before the close lets its queued main-thread work
        // run while the database is still open.
        controller?.pause()?.stop()?.destroy()
        idle()
        // The singleton belongs to this test's Application; the next test opens its own.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        db.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms for up to 5 seconds, draining the main looper between checks so that
     * posted UI updates land. When time runs out, check throws IllegalStateException naming what
     * was awaited.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            idle()
        }
    }

    private fun launch(): RecordActivity {
        // setup drives create, start, resume and visible. The extra idle runs work posted during
        // those steps before the test reads any views.
        controller = Robolectric.buildActivity(RecordActivity::class.java).setup()
        idle()
        return controller!!.get()
    }

    private fun RecordActivity.list() = findViewById<RecyclerView>(R.id.rv_records)
    private fun RecordActivity.selectTab(position: Int) {
        // getTabAt returns null for a position past the last tab, so the !! fails at once on a
        // wrong index.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)!!.select()
        idle()
    }
    private fun RecordActivity.emptyText() = findViewById<TextView>(R.id.tv_empty_text).text.toString()
    private fun RecordActivity.emptyShown() = findViewById<View>(R.id.layout_empty).visibility == View.VISIBLE
    /**
     * nextStartedActivity removes the intent it returns, so successive calls yield starts in
     * order, then null.
     */
    private fun RecordActivity.nextStarted() = shadowOf(this).nextStartedActivity

    @Test
    fun tabsListOpenDeleteAndClearLocalRecords() {
        // A logged-in user is needed here. The logged-out test sees a login prompt on the image
        // tab instead of rows.
        PrefsManager.saveLoginInfo("10001", null, "13800000000", null, null)
        // runBlocking returns its last expression, so videoId is the row id returned by the video
        // insert.
        val videoId = runBlocking {
            db.imageDao().insert(image)
            db.copywritingDao().insert(CopywritingRecord(content = "提取的文案"))
            db.videoDao().insert(video)
        }
        val activity = launch()

        // Remote works the stand-in server may list for this user sit beside the local record.
        val adapter = activity.list().adapter as VideoRecordAdapter
        waitUntil("the local video") {
            // The childCount check waits until every adapter item is laid out, so the view holder
            // lookup below finds the row.
            adapter.currentList.any { it.id == videoId } && activity.list().childCount == adapter.itemCount
        }
        val position = adapter.currentList.indexOfFirst { it.id == videoId }
        // findViewHolderForAdapterPosition is null for a row not yet laid out, which the wait
        // above rules out.
        val row = activity.list().findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("01:15", row.findViewById<TextView>(R.id.tv_duration).text.toString()) // seconds, as parsed
        row.performClick()
        val detail = activity.nextStarted()
        assertEquals(VideoDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(videoId, detail.getLongExtra("record_id", 0))

        activity.selectTab(1)
        waitUntil("the image row") { activity.list().childCount == 1 }
        activity.list().getChildAt(0).performClick()
        assertEquals(ImageDetailActivity::class.java.name, activity.nextStarted().component!!.className)
        // Deleting through the row's icon must also remove the row from the table, which the
        // observeAll check below confirms.
        activity.list().getChildAt(0).findViewById<View>(R.id.iv_delete).performClick()
        waitUntil("the image tab to empty") { activity.emptyShown() }
        assertEquals("暂无图片记录", activity.emptyText())
        assertTrue(runBlocking { db.imageDao().observeAll().first() }.isEmpty())

        activity.selectTab(2)
        waitUntil("the copywriting row") { activity.list().childCount == 1 }
        activity.list().getChildAt(0).performClick()
        val result = activity.nextStarted()
        assertEquals(CopywritingResultActivity::class.java.name, result.component!!.className)
        assertEquals("提取的文案", result.getStringExtra(CopywritingResultActivity.EXTRA_RESULT))
        activity.findViewById<View>(R.id.tv_clear).performClick()
        waitUntil("the copywriting tab to empty") { activity.emptyShown() }
        assertEquals("已清空文案历史记录", ShadowToast.getTextOfLatestToast())

        activity.selectTab(0)
        Thread.sleep(500) // the clear button drops clicks within 500 ms of the last one
        activity.findViewById<View>(R.id.tv_clear).performClick()
        // The clear is checked in the table rather than the list, since the list may also hold
        // remote works.
        waitUntil("the video table to empty") { runBlocking { db.videoDao().getAll() }.isEmpty() }
    }

    @Test
    fun loggedOutShowsNoRemoteWorksAndClearAsksForLogin() {
        // With the login cleared, the video tab must list only the seeded local video: one
        // laid-out child and one adapter item.
        PrefsManager.clearUserInfo()
        runBlocking {
            db.imageDao().insert(image)
            db.videoDao().insert(video)
        }
        val activity = launch()

        waitUntil("the local video") { activity.list().childCount == 1 }
        assertEquals(1, activity.list().adapter!!.itemCount)

        activity.selectTab(1)
        // An image row is stored, yet the logged-out image tab shows its empty view with the login
        // text instead of listing it.
        assertTrue(activity.emptyShown())
        assertEquals("请先登录查看历史作品", activity.emptyText())
        activity.findViewById<View>(R.id.tv_clear).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, activity.nextStarted().component!!.className)
        // Clearing while logged out only opens login; the stored image row is still there.
        assertEquals(1, runBlocking { db.imageDao().observeAll().first() }.size)

        // "Go parse" from the records screen's own host opens the main screen and closes the host.
        activity.findViewById<View>(R.id.btn_go_parse).performClick()
        assertEquals(MainActivity::class.java.name, activity.nextStarted().component!!.className)
        assertTrue(activity.isFinishing)
    }
}

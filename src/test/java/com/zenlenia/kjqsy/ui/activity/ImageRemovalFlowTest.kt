/*
 * Drives the picture watermark removal feature end to end under Robolectric with native graphics.
 * A generated PNG is picked through the host screen and confirmed, and the started result intent
 * is checked for its crop frame and result URL. The result bytes are fetched over OkHttp and
 * checked pixel by pixel. The result screen then saves one database record and downloads through
 * the name dialog and the save-method dialog into a public directory. picture() writes into the
 * app cache, and MediaStoreDouble.install() has to run before any download click. waitUntil keeps
 * the main looper turning while network work finishes on other threads.
 */
package com.zenlenia.kjqsy.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.Environment
import com.zenlenia.app.common.widget.ImageNameDialog
import com.zenlenia.app.common.widget.ResultBannerDialog
import com.zenlenia.app.common.widget.SaveMethodDialog
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.ImageRecord
import com.zenlenia.kjqsy.video.MediaStoreDouble
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.StubRunner

/**
 * Image watermark removal and its records through the app's own screens against the stand-in
 * server: pick → mark → upload → removal → result → save record → download; the record's detail
 * screen downloads again; an over-limit picture goes back to the picker with the app's message.
 * Downloads go through the MediaStore test double of the video tests.
 */
@RunWith(StubRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageRemovalFlowTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Background colour of every generated picture, and also the colour the removed block must be
     * filled with, compared through near().
     */
    private val teal = Color.rgb(40, 160, 150)

    /** A teal picture with a black "watermark" in its middle fifth and a red dot in a corner. */
    private fun picture(w: Int, h: Int): Uri {
        // For 400x300 the black block covers x 160..239 (800/5 to 1200/5) and y 120..179. The red
        // square covers 0..11 on both axes. A frame that holds the block but starts past 12
        // therefore leaves the red corner alone.
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(teal) }
        for (x in w * 2 / 5 until w * 3 / 5) for (y in h * 2 / 5 until h * 3 / 5) bmp.setPixel(x, y, Color.BLACK)
        for (x in 0 until 12) for (y in 0 until 12) bmp.setPixel(x, y, Color.RED)
        // The size is part of the name, so pictures of different sizes never share a cache file.
        val f = File(app.cacheDir, "pick_${w}x$h.png")
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /**
     * Compares only the RGB channels and allows up to 23 per channel, so small colour drift in the
     * decoded result does not fail a check. Against teal (40,160,150), a pixel of (63,170,140)
     * passes and (64,160,150) fails.
     */
    private fun near(a: Int, b: Int) = abs(Color.red(a) - Color.red(b)) < 24 &&
        abs(Color.green(a) - Color.green(b)) < 24 && abs(Color.blue(a) - Color.blue(b)) < 24

    /** From the home tab's screen to the confirm screen with the picked picture. */
    private fun pick(uri: Uri): Intent? {
        // setup() takes the host through create, start and resume, and idle() runs any posted work
        // before the upload click.
        val host = Robolectric.buildActivity(ImageWatermarkActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        host.findViewById<android.view.View>(R.id.layout_upload).performClick()
        // Takes the picker request the host started and checks that it is the gallery pick action.
        // receiveResult then hands back the URI as if the user had chosen it.
        val picker = shadowOf(host).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(Looper.getMainLooper()).idle()
        // Null when the host starts nothing after the pick, which is how a rejected picture shows
        // up in the last test.
        return shadowOf(host).nextStartedActivityForResult?.intent
    }

    @Test
    fun pickedPictureComesBackWithTheMarkedRectangleRemovedThenIsSavedAndDownloaded() {
        // The !! fails straight away if the 400x300 picture was rejected at the picker.
        val confirmIntent = pick(picture(400, 300))!!
        val confirm = Robolectric.buildActivity(ImageConfirmActivity::class.java, confirmIntent).setup().visible().get()
        val photo = confirm.findViewById<android.widget.ImageView>(R.id.photo_view)
        // Stops once the preview holds the full 400-pixel bitmap or once the screen finishes by
        // itself. The toast check below then rules out the failure case.
        waitUntil { (photo.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.width == 400 || confirm.isFinishing }
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        confirm.findViewById<android.view.View>(R.id.btn_confirm).performClick()
        var resultIntent: Intent? = null
        val started = mutableListOf<String>()
        // Each poll takes at most one started activity, records it and stops at the result screen.
        // The list is printed to show what else the confirm screen launched.
        waitUntil {
            shadowOf(confirm).nextStartedActivity?.let { started += it.toString(); if (it.component?.className == PicRemoveWatermarkResultActivity::class.java.name) resultIntent = it }
            resultIntent != null
        }
        println("image flow started: $started")
        val extras = resultIntent!!
        // The -1 defaults make any missing crop extra fail the frame assertion below.
        val x = extras.getIntExtra("extra_crop_x", -1); val y = extras.getIntExtra("extra_crop_y", -1)
        val w = extras.getIntExtra("extra_crop_width", -1); val h = extras.getIntExtra("extra_crop_height", -1)
        assertEquals(400, extras.getIntExtra("extra_image_width", 0))
        // The default frame covers the watermark (160..240 x 120..180) but not the red corner.
        assertTrue("$x,$y ${w}x$h", x <= 160 && y <= 120 && x + w >= 240 && y + h >= 180 && x > 12 && y > 12)

        val resultUrl = extras.getStringExtra("extra_result_url")!!
        // Fetches the processed picture straight from the URL the result screen will use, so its
        // pixels can be checked before any UI.
        val bytes = OkHttpClient().newCall(Request.Builder().url(resultUrl).build()).execute().use { it.body!!.bytes() }
        val out = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // (200,150) is the centre of the black block, so it must now match the teal around it.
        assertTrue("watermark filled from its surroundings", near(out.getPixel(200, 150), teal))
        // (5,5) lies inside the red square and (390,290) in plain background, both outside the
        // frame.
        assertTrue("outside the frame untouched", near(out.getPixel(5, 5), Color.RED) && near(out.getPixel(390, 290), teal))

        // The result screen is built from the same intent the confirm screen started.
        val result = Robolectric.buildActivity(PicRemoveWatermarkResultActivity::class.java, extras).setup().get()
        result.findViewById<android.view.View>(R.id.btn_save).performClick()
        val dao = AppDatabase.getDatabase(app).imageDao()
        // Saving is asynchronous, so this polls the DAO until exactly one record carries this
        // result URL. A second record would make the count 2 and the wait would time out.
        waitUntil { runBlocking { dao.countByResultUrl(resultUrl) } == 1 }

        // Download to the gallery (MediaStore Images) through rename and save-method dialogs.
        MediaStoreDouble.install()
        result.findViewById<android.view.View>(R.id.btn_download).performClick()
        // Both dialogs are confirmed with their defaults, which keep the generated name and the
        // gallery destination.
        waitUntil { ShadowDialog.getLatestDialog() is ImageNameDialog }
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_confirm).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is SaveMethodDialog }
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_confirm).performClick()
        // Stops on either the success banner or a toast, and the next assertion tells the two
        // apart.
        waitUntil { ShadowDialog.getLatestDialog() is ResultBannerDialog || ShadowToast.getTextOfLatestToast() != null }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        // single() fails on zero files or on several, so the directory must hold only this
        // download.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "RemoveMark").listFiles()!!.single()
        assertTrue(saved.name, saved.name.matches(Regex("去水印图片_\\d+\\.jpg")))
        // The saved file has to be byte for byte what the server returned, so the download step
        // never re-encodes it.
        assertArrayEquals(bytes, saved.readBytes())
    }

    @Test
    fun recordDetailDownloadsToAppStorage() {
        val url = "https://cdn.example/upload/image/detail.jpg"
        // The PUT stores 2048 bytes (0..255 repeated) at the URL, giving the later download a
        // known body.
        OkHttpClient().newCall(Request.Builder().url(url).put(ByteArray(2048) { it.toByte() }.toRequestBody()).build()).execute().close()
        // insert returns the new row id, which the detail screen receives as record_id. The title
        // becomes the file name prefix checked below.
        val id = runBlocking {
            AppDatabase.getDatabase(app).imageDao().insert(ImageRecord(originalUrl = "", resultUrl = url, title = "海报",
                width = 10, height = 10, cropX = 0, cropY = 0, cropWidth = 1, cropHeight = 1))
        }
        MediaStoreDouble.install()
        val detail = Robolectric.buildActivity(ImageDetailActivity::class.java,
            Intent(app, ImageDetailActivity::class.java).putExtra("record_id", id)).setup().get()
        detail.findViewById<android.view.View>(R.id.btn_download).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is ImageNameDialog }
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_confirm).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is SaveMethodDialog }
        // Picking the phone option sends the file to Downloads, not to the Pictures directory used
        // by the default choice.
        ShadowDialog.getLatestDialog().findViewById<android.widget.RadioButton>(R.id.rb_phone).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_confirm).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is ResultBannerDialog || ShadowToast.getTextOfLatestToast() != null }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RemoveMark").listFiles()!!.single()
        assertTrue(saved.name, saved.name.startsWith("海报_"))
        assertArrayEquals(ByteArray(2048) { it.toByte() }, saved.readBytes())
        val marked = runBlocking { AppDatabase.getDatabase(app).imageDao().getById(id)!! } // the records tab reads 已下载
        // The download also updates the record: the downloaded flag is set and the local path is
        // exactly the saved file's path.
        assertTrue(marked.isDownloaded && marked.localPath == saved.path)
    }

    @Test
    fun pictureOverTheSizeLimitStaysOnThePicker() {
        // 2561 px wide: one over the limit; no confirm screen opens.
        assertEquals(null, pick(picture(2561, 100)))
        assertEquals("图片分辨率需控制在2560*1440以内", ShadowToast.getTextOfLatestToast())
    }
}

/*
 * Writes a 3000-byte file to the cache directory, uploads it through OSSUploadManager.uploadImage,
 * and fetches the returned URL with a plain OkHttpClient, requiring the same bytes back.
 * getOrThrow turns a failed Result into a test failure carrying its exception.
 */
package com.zenlenia.kjqsy.utils

import android.app.Application
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stub.StubRunner

/** An upload lands on the storage service, and the address it gives back serves the same bytes. */
@RunWith(StubRunner::class)
@Config(application = Application::class)
class OSSUploadManagerTest {

    @Test
    fun uploadedPictureIsServedAtTheReturnedUrl() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // Byte i is i*7 truncated to a byte, so the content varies and a cut or reordered body
        // would not match.
        val bytes = ByteArray(3000) { (it * 7).toByte() }
        val file = File(context.cacheDir, "temp_image_1.jpg").apply { writeBytes(bytes) }

        val url = OSSUploadManager.uploadImage(context, file.absolutePath).getOrThrow()

        // The URL itself is the assertion message, shown when the prefix or suffix check fails.
        assertTrue(url, url.startsWith("https://cdn.example/upload/image/") && url.endsWith(".jpg"))
        val served = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(bytes, served)
    }
}

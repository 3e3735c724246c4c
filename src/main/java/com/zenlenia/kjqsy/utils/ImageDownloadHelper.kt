package com.zenlenia.kjqsy.utils

import android.content.ContentValues
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import com.zenlenia.app.common.App
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Saves processed pictures into a "RemoveMark" folder under public Downloads (app storage) or
 * Pictures (gallery), as VideoDownloadHelper does for videos. Failures come back as
 * DownloadResultError rather than thrown.
 */
object ImageDownloadHelper {

    private const val TAG = "ImageDownloadHelper"
    private const val FOLDER_NAME = "RemoveMark"

    sealed class DownloadResult {
        data class DownloadResultSuccess(val path: String) : DownloadResult()
        data class DownloadResultError(val message: String) : DownloadResult()
    }

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    suspend fun downloadToAppStorage(imageUrl: String, fileName: String): DownloadResult =
        download(imageUrl, fileName, Environment.DIRECTORY_DOWNLOADS)

    suspend fun downloadToGallery(imageUrl: String, fileName: String): DownloadResult =
        download(imageUrl, fileName, Environment.DIRECTORY_PICTURES)

    /**
     * From Q on the file goes in through MediaStore (Downloads or Images) under RELATIVE_PATH;
     * before Q it is written as a plain file and scanned, so gallery apps see it at once.
     */
    private suspend fun download(imageUrl: String, fileName: String, dirName: String): DownloadResult =
        withContext(Dispatchers.IO) {
            try {
                val context = App.instance
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val dir = File(Environment.getExternalStoragePublicDirectory(dirName), FOLDER_NAME)
                    if (!dir.exists()) dir.mkdirs()
                    val file = File(dir, fileName)
                    FileOutputStream(file).use { downloadBodyToStream(imageUrl, it) }
                    MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
                    return@withContext DownloadResult.DownloadResultSuccess(file.absolutePath)
                }
                val collection: Uri = if (dirName == Environment.DIRECTORY_PICTURES) {
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                } else {
                    MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                }
                val resolver = context.contentResolver
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType(fileName))
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "$dirName/$FOLDER_NAME")
                    // Hidden from other apps until the bytes are all written.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
                val uri = resolver.insert(collection, values)
                    ?: return@withContext DownloadResult.DownloadResultError("创建文件失败")
                try {
                    resolver.openOutputStream(uri, "w")?.use { downloadBodyToStream(imageUrl, it) }
                        ?: return@withContext DownloadResult.DownloadResultError("无法打开输出流")
                    resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
                } catch (e: Exception) {
                    runCatching { resolver.delete(uri, null, null) }
                    throw e
                }
                DownloadResult.DownloadResultSuccess(
                    File(Environment.getExternalStoragePublicDirectory(dirName), "$FOLDER_NAME/$fileName").absolutePath
                )
            } catch (e: Exception) {
                Log.e(TAG, "download failed, dir=$dirName, fileName=$fileName", e)
                DownloadResult.DownloadResultError(e.message ?: "下载失败")
            }
        }

    private fun downloadBodyToStream(imageUrl: String, outputStream: OutputStream) {
        client.newCall(Request.Builder().url(imageUrl).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val body = response.body ?: throw IOException("响应体为空")
            body.byteStream().use { it.copyTo(outputStream) }
        }
    }

    private fun mimeType(fileName: String): String {
        val extension = fileName.substringAfterLast('.', "jpg")
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/jpeg"
    }

    /**
     * Runs of characters other than Han, letters, digits, '.', '_' and '-' become one underscore;
     * the result is trimmed, capped at 36 characters and stamped: "Hi, there!" gives
     * "Hi_there_<millis>.jpg". A name with nothing usable becomes "image".
     */
    fun buildFileName(name: String): String {
        val cleanName = VideoDownloadHelper.cleanFileName(name, "image")
        return "${cleanName}_${System.currentTimeMillis()}.jpg"
    }
}

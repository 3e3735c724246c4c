/*
 * Downloads a video over HTTP and saves it under a "RemoveMark" subfolder in shared storage,
 * reporting whole-percent progress through a callback. The public entry points run on the IO
 * dispatcher. They pick a storage path by SDK level: direct file writes before Android Q,
 * MediaStore inserts from Q on. From Q on, a failed Movies insert falls back to Downloads. Every
 * path funnels into executeDownload, which tries up to three header variants of the same request
 * and streams the first successful body into a freshly opened output. Failures are returned as
 * DownloadResult.Error rather than thrown to the caller.
 */
package com.zenlenia.kjqsy.utils

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap

import com.zenlenia.app.common.App

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URI
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

object VideoDownloadHelper {

    private const val TAG = "VideoDownloadHelper"
    /**
     * Subfolder name used under Movies or Downloads by every save path and by publicFilePath.
     */
    private const val FOLDER_NAME = "RemoveMark"

    /**
     * Callers receive Success with an absolute path or Error with a message; percentages arrive
     * through the onProgress callback instead.
     */
    sealed class DownloadResult {
        data class Progress(val progress: Int) : DownloadResult()
        data class Success(val path: String) : DownloadResult()
        data class Error(val message: String) : DownloadResult()
    }

    /**
     * One shared client; the 120-second limits apply to each connect, read and write step, not to
     * the whole download.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(120, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .build()

    /**
     * Before Q, writes straight into Movies/RemoveMark. From Q on, inserts into MediaStore video,
     * and only an Error from that triggers the Downloads fallback via downloadToAppStorage.
     * onProgress is called on the IO thread.
     */
    suspend fun downloadToGallery(
        videoUrl: String,
        fileName: String,
        onProgress: (Int) -> Unit = {}
    ): DownloadResult = withContext(Dispatchers.IO) {
        try {
            val context = App.instance

            Log.i(TAG, "downloadToGallery start, sdk=${Build.VERSION.SDK_INT}, fileName=$fileName, urlLength=${videoUrl.length}")
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                downloadToMoviesFolder(context, videoUrl, fileName, onProgress)
            } else {
                // The fallback downloads the whole video again from the start, so the progress
                // callback can restart at 0.
                when (val mediaStoreResult = downloadWithMediaStore(context, videoUrl, fileName, onProgress)) {
                    is DownloadResult.Error -> {
                        Log.e(TAG, "downloadToGallery media store failed, fallback to app storage, message=${mediaStoreResult.message}")
                        downloadToAppStorage(videoUrl, fileName, onProgress)
                    }
                    else -> mediaStoreResult
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "downloadToGallery failed, fileName=$fileName", e)
            DownloadResult.Error(e.message ?: "下载失败")
        }
    }

    /**
     * Saves into Downloads/RemoveMark: through MediaStore.Downloads on Q and later, otherwise as a
     * plain file that is then handed to the media scanner.
     */
    suspend fun downloadToAppStorage(
        videoUrl: String,
        fileName: String,
        onProgress: (Int) -> Unit = {}
    ): DownloadResult = withContext(Dispatchers.IO) {
        try {
            val context = App.instance

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadToPublicDownloads(context, videoUrl, fileName, onProgress)
            } else {
                val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val removeMarkDir = File(downloadsDir, FOLDER_NAME)
                if (!removeMarkDir.exists()) {
                    // The mkdirs result is ignored; a directory that cannot be created surfaces
                    // later as an exception from FileOutputStream, caught below.
                    removeMarkDir.mkdirs()
                }
                val file = File(removeMarkDir, fileName)
                downloadToFile(videoUrl, file, onProgress)
                MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
                DownloadResult.Success(file.absolutePath)
            }
        } catch (e: Exception) {
            Log.e(TAG, "downloadToAppStorage failed, fileName=$fileName", e)
            DownloadResult.Error(e.message ?: "下载失败")
        }
    }

    /**
     * Creates a pending MediaStore video row, streams the download into it, then publishes it. On
     * any exception after the insert, the row is deleted so no partial entry remains.
     */
    private fun downloadWithMediaStore(
        context: Context,
        videoUrl: String,
        fileName: String,
        onProgress: (Int) -> Unit
    ): DownloadResult {
        val resolver = context.contentResolver
        val collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        Log.i(TAG, "downloadWithMediaStore insert start, collection=$collection, fileName=$fileName")

        val contentValues = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Video.Media.MIME_TYPE, mimeType(fileName))
            put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/$FOLDER_NAME")
            // While IS_PENDING is 1, other apps cannot see the item. The update after the copy
            // clears it.
            put(MediaStore.Video.Media.IS_PENDING, 1)
        }

        val uri = resolver.insert(collection, contentValues)
            ?: return DownloadResult.Error("创建媒体文件失败")

        return try {
            Log.i(TAG, "downloadWithMediaStore stream start, uri=$uri")
            // Mode "wt" opens for writing and truncates, matching the fresh-stream-per-attempt
            // rule of downloadBodyToStream.
            downloadBodyToStream(videoUrl, { resolver.openOutputStream(uri, "wt") }, onProgress)

            resolver.update(
                uri,
                ContentValues().apply {
                    put(MediaStore.Video.Media.IS_PENDING, 0)
                },
                null,
                null
            )
            Log.i(TAG, "downloadWithMediaStore success, uri=$uri")
            // The returned path is rebuilt from the directory and file name, not read back from
            // the inserted uri.
            DownloadResult.Success(publicFilePath(Environment.DIRECTORY_MOVIES, fileName))
        } catch (e: Exception) {
            Log.e(TAG, "downloadWithMediaStore failed, uri=$uri, fileName=$fileName", e)
            // runCatching keeps a failing delete from replacing the original download error.
            runCatching { resolver.delete(uri, null, null) }
            DownloadResult.Error(e.message ?: "下载失败")
        }
    }

    /**
     * Pre-Q path: writes the file directly, then scans it so it shows up in the gallery.
     * Exceptions propagate to the catch in downloadToGallery.
     */
    private fun downloadToMoviesFolder(
        context: Context,
        videoUrl: String,
        fileName: String,
        onProgress: (Int) -> Unit
    ): DownloadResult {
        val moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        val removeMarkDir = File(moviesDir, FOLDER_NAME)
        if (!removeMarkDir.exists()) removeMarkDir.mkdirs()

        val file = File(removeMarkDir, fileName)
        downloadToFile(videoUrl, file, onProgress)
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
        return DownloadResult.Success(file.absolutePath)
    }

    /**
     * Same insert, write, publish and delete-on-failure sequence as downloadWithMediaStore, but
     * against the Downloads collection.
     */
    private fun downloadToPublicDownloads(
        context: Context,
        videoUrl: String,
        fileName: String,
        onProgress: (Int) -> Unit
    ): DownloadResult {
        val resolver = context.contentResolver
        val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val contentValues = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, mimeType(fileName))
            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/$FOLDER_NAME")
            put(MediaStore.Downloads.IS_PENDING, 1)
        }

        val uri = resolver.insert(collection, contentValues)
            ?: return DownloadResult.Error("创建下载文件失败")

        return try {
            downloadBodyToStream(videoUrl, { resolver.openOutputStream(uri, "wt") }, onProgress)

            resolver.update(
                uri,
                ContentValues().apply {
                    put(MediaStore.Downloads.IS_PENDING, 0)
                },
                null,
                null
            )
            DownloadResult.Success(publicFilePath(Environment.DIRECTORY_DOWNLOADS, fileName))
        } catch (e: Exception) {
            Log.e(TAG, "downloadToPublicDownloads failed, uri=$uri, fileName=$fileName", e)
            runCatching { resolver.delete(uri, null, null) }
            DownloadResult.Error(e.message ?: "下载失败")
        }
    }

    /** Each attempt opens the stream anew and truncated, so a cut-off attempt leaves no bytes behind. */
    private fun downloadBodyToStream(
        videoUrl: String,
        openOutputStream: () -> OutputStream?,
        onProgress: (Int) -> Unit
    ) {
        // The output is opened only inside the success callback, so attempts rejected by HTTP
        // status never create or truncate the destination.
        executeDownload(videoUrl) { responseBody, contentLength ->
            (openOutputStream() ?: throw Exception("无法打开输出流")).use { outputStream ->
                responseBody.byteStream().use { inputStream ->
                    copyStream(inputStream, outputStream, contentLength, onProgress)
                }
            }
        }
    }

    private fun downloadToFile(
        videoUrl: String,
        outputFile: File,
        onProgress: (Int) -> Unit
    ) {
        // FileOutputStream without append truncates, so a retried attempt starts from an empty
        // file.
        downloadBodyToStream(videoUrl, { FileOutputStream(outputFile) }, onProgress)
    }

    /**
     * Tries each request from buildRequests in turn. The first successful response is copied via
     * onResponse and ends the method. HTTP errors and exceptions, including ones thrown while
     * copying, are recorded and the next request is tried. If all three fail, the last recorded
     * error is thrown.
     */
    private fun executeDownload(
        videoUrl: String,
        onResponse: (ResponseBody, Long) -> Unit
    ) {
        var lastError: Exception? = null
        buildRequests(videoUrl).forEachIndexed { index, request ->
            val attempt = index + 1
            try {
                Log.i(TAG, "executeDownload try=$attempt, host=${request.url.host}, referer=${request.header("Referer")}")
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // Keeps at most 160 characters of the error body for the message, e.g.
                        // "HTTP 403: <body start>".
                        val body = response.body?.string()?.take(160).orEmpty()
                        val suffix = if (body.isNotEmpty()) ": $body" else ""
                        lastError = Exception("HTTP ${response.code}$suffix")
                        Log.e(TAG, "executeDownload http failed, try=$attempt, code=${response.code}, message=${response.message}")
                        // Leaves only the use block, so the loop continues with the next request.
                        return@use
                    }

                    val responseBody = response.body ?: throw Exception("响应体为空")
                    val contentLength = responseBody.contentLength()
                    onResponse(responseBody, contentLength)
                    Log.i(TAG, "executeDownload success, try=$attempt, contentLength=$contentLength")
                    // Non-local return out of executeDownload, allowed because use is inline; the
                    // remaining requests are skipped.
                    return
                }
            } catch (e: Exception) {
                Log.e(TAG, "executeDownload failed, try=$attempt", e)
                lastError = e
            }
        }

        throw lastError ?: Exception("下载失败")
    }

    // Requests are tried in order: the URL's own origin as referer, no referer, then a fallback referer.
    private fun buildRequests(videoUrl: String): List<Request> {
        // Computed once and reused only by the first request.
        val referer = referer(videoUrl)

        return listOf(
            Request.Builder()
                .url(videoUrl)
                .applyCommonHeaders()
                .header("User-Agent", userAgent())
                .header("Referer", referer)
                .build(),
            Request.Builder()
                .url(videoUrl)
                .applyCommonHeaders()
                .header("User-Agent", userAgent())
                .build(),
            Request.Builder()
                .url(videoUrl)
                .applyCommonHeaders()
                .header("User-Agent", userAgent())
                .header("Referer", "https://www.douyin.com/")
                .build()
        )
    }

    /**
     * Range bytes=0- asks for the full body from offset 0; the isSuccessful check accepts both 200
     * and 206.
     */
    private fun Request.Builder.applyCommonHeaders(): Request.Builder {
        return header("Accept", "*/*")
            .header("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8")
            .header("Connection", "keep-alive")
            .header("Range", "bytes=0-")
    }

    private fun referer(videoUrl: String): String {
        // Keeps only scheme and host plus a trailing slash, so the path and query are dropped; if
        // URI parsing throws, the fixed fallback referer is used.
        return runCatching {
            val uri = URI(videoUrl)
            "${uri.scheme}://${uri.host}/"
        }.getOrDefault("https://www.douyin.com/")
    }

    /**
     * Built from the device's release and model so the request looks like mobile Chrome on this
     * device.
     */
    private fun userAgent(): String {
        return "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
    }

    private fun mimeType(fileName: String): String {
        // "clip.mov" looks up "mov"; a name without a dot looks up "mp4". If the lookup returns
        // null, video/mp4 is used.
        val extension = fileName.substringAfterLast('.', "mp4")
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "video/mp4"
    }

    /**
     * "Hello, World! #1" is cleaned to "Hello_World_1" and becomes "Hello_World_1_<millis>.mp4";
     * the timestamp keeps repeated titles distinct.
     */
    fun buildFileName(title: String): String {
        val cleanTitle = cleanFileName(title, "video")
        return "${cleanTitle}_${System.currentTimeMillis()}.mp4"
    }

    /** The cleaning step of buildFileName, shared with ImageDownloadHelper. */
    internal fun cleanFileName(title: String, fallback: String): String = title
        .replace(Regex("[^\\p{IsHan}A-Za-z0-9._-]+"), "_")
        .replace(Regex("_+"), "_")
        .trim('_', '.', '-')
        .take(36)
        .ifBlank { fallback }

    /**
     * Copies in 8 KB chunks and reports progress after each chunk. When the length is unknown (-1)
     * or zero, no progress is reported at all.
     */
    private fun copyStream(
        inputStream: InputStream,
        outputStream: OutputStream,
        totalBytes: Long,
        onProgress: (Int) -> Unit
    ) {
        val buffer = ByteArray(8 * 1024)
        var copiedBytes = 0L
        var bytesRead: Int

        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            outputStream.write(buffer, 0, bytesRead)
            copiedBytes += bytesRead.toLong()

            if (totalBytes > 0) {
                // Example: 4096 of 10000 bytes gives 409600 / 10000 = 40 by integer division.
                // coerceIn caps the value at 100 if the server sends more than it announced.
                val progress = ((copiedBytes * 100) / totalBytes).toInt().coerceIn(0, 100)
                onProgress(progress)
            }
        }
        outputStream.flush()
    }

    /**
     * Mirrors the RELATIVE_PATH used at insert time, giving <public dir>/RemoveMark/<fileName>.
     */
    private fun publicFilePath(dirName: String, fileName: String): String {
        return File(Environment.getExternalStoragePublicDirectory(dirName), "$FOLDER_NAME${File.separator}$fileName").absolutePath
    }
}

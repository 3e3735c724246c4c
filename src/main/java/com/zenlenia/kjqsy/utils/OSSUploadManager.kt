package com.zenlenia.kjqsy.utils

import android.content.Context
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Uploads a picture to the image storage service (OSS) and gives back its address, which the
 * watermark-removal API then reads. Each upload is a new object, written by a PUT to its own URL.
 */
object OSSUploadManager {

    private const val BASE_URL = "https://cdn.example/"

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .build()

    suspend fun uploadImage(context: Context, localPath: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val file = File(localPath)
            val extension = file.extension.ifEmpty { "jpg" }
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/jpeg"
            val url = "${BASE_URL}upload/image/${UUID.randomUUID()}.$extension"
            val request = Request.Builder()
                .url(url)
                .put(file.asRequestBody(mimeType.toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            }
            Result.success(url)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

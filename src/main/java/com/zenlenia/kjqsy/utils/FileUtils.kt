package com.zenlenia.kjqsy.utils

import com.zenlenia.app.common.App
import java.io.File

/**
 * 缓存文件工具（设置页：缓存大小、清除缓存）
 */
object FileUtils {

    private fun cacheDirs(): List<File> =
        listOfNotNull(App.appContext.cacheDir, App.appContext.externalCacheDir)

    /** 应用缓存目录（内部 + 外部）的总字节数 */
    fun getCacheSize(): Long = cacheDirs().sumOf { dir ->
        dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    /** 删除缓存目录下的所有内容，目录本身保留 */
    fun clearCache() {
        cacheDirs().forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    /** 1536 → "1.50 KB" */
    fun formatFileSize(size: Long): String = when {
        size < 1024 -> "$size B"
        size < 1024 * 1024 -> "%.2f KB".format(size / 1024.0)
        size < 1024L * 1024 * 1024 -> "%.2f MB".format(size / (1024.0 * 1024))
        else -> "%.2f GB".format(size / (1024.0 * 1024 * 1024))
    }
}

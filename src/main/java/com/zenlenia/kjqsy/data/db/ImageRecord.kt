/*
 * One row of image_records; id 0 lets insert assign one, and isDownloaded and localPath keep their
 * defaults until updateDownload changes them.
 */
package com.zenlenia.kjqsy.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "image_records")
data class ImageRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val originalUrl: String,
    val resultUrl: String,
    val title: String,
    val width: Int,
    val height: Int,
    val cropX: Int,
    val cropY: Int,
    val cropWidth: Int,
    val cropHeight: Int,
    val createTime: Long = System.currentTimeMillis(),
    val isDownloaded: Boolean = false,
    val localPath: String? = null
)

/*
 * Room entity for video_records; downloadStatus is @Ignore, so it is never stored and rows read
 * back get 0, and the three getters below are computed from stored fields on each access.
 */
package com.zenlenia.kjqsy.data.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A parsed video (type 1) or picture set (type 2). Remote butterfly works are built in memory
 * with an originalUrl of butterfly://task/<taskId> and the text to show in status; they are never
 * stored.
 */
@Entity(tableName = "video_records")
data class VideoRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val originalUrl: String,
    val title: String,
    val videoUrl: String,
    val coverUrl: String = "",
    val author: String = "",
    val duration: Long = 0,
    val type: Int = 1,
    val createTime: Long = System.currentTimeMillis(),
    val status: String = "",
    val isDownloaded: Boolean = false,
    val localPath: String? = null,
    @Ignore val downloadStatus: Int = 0
) {
    /**
     * Decided only by the prefix of originalUrl.
     */
    val isRemote: Boolean get() = originalUrl.startsWith("butterfly://")

    /** Only a record with a video URL can be opened. */
    val isSuccess: Boolean get() = videoUrl.isNotBlank()

    val statusText: String get() = status
}

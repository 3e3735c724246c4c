/*
 * Wraps the video DAO so callers can observe, save, update, look up, delete and clear video
 * records. Saving skips any original link already stored, and download status is set later by
 * record id.
 */
package com.zenlenia.kjqsy.data.repository

import com.zenlenia.kjqsy.data.api.VideoInfo
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.VideoRecord
import kotlinx.coroutines.flow.Flow

/**
 * 视频记录仓库
 */
class VideoRecordRepository(private val database: AppDatabase) {
    private val dao = database.getVideoDao()

    fun getAllRecords(): Flow<List<VideoRecord>> = dao.observeAll()

    // 已存在相同原始链接的记录时返回 -1
    suspend fun saveRecord(info: VideoInfo, originalUrl: String): Long {
        if (dao.countByOriginalUrl(originalUrl) > 0) return -1

        // Type is 1 when the info is not a picture type and 2 otherwise, so picture posts are
        // stored as 2.
        val record = VideoRecord(
            originalUrl = originalUrl,
            title = info.desc,
            videoUrl = info.playAddr,
            coverUrl = info.cover,
            author = info.author,
            duration = info.duration,
            type = if (info.isNotPictureType()) 1 else 2
        )
        // Returns the id that the DAO insert reports for the new row.
        return dao.insert(record)
    }

    suspend fun updateStatus(id: Long, isDownloaded: Boolean, localPath: String?) {
        dao.updateDownload(id, isDownloaded, localPath)
    }

    suspend fun deleteRecord(record: VideoRecord) {
        dao.delete(record)
    }

    suspend fun getRecordById(id: Long) = dao.getById(id)

    suspend fun clearRecords() {
        dao.deleteAll()
    }
}

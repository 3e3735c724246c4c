/*
 * Room contract for image_records, with Flow and one-shot reads, a download-state update and
 * deletes by row or by id.
 */
package com.zenlenia.kjqsy.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** Implemented by ImageRecordDaoImpl. */
@Dao
interface ImageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: ImageRecord): Long

    @Delete
    suspend fun delete(record: ImageRecord)

    @Query("SELECT * FROM image_records ORDER BY createTime DESC")
    fun observeAll(): Flow<List<ImageRecord>>

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM image_records WHERE id = :id")
    suspend fun getById(id: Long): ImageRecord?

    @Query("SELECT COUNT(*) FROM image_records WHERE resultUrl = :url")
    suspend fun countByResultUrl(url: String): Int

    /**
     * Sets both fields in one statement; pass a null path to clear localPath.
     */
    @Query("UPDATE image_records SET isDownloaded = :downloaded, localPath = :path WHERE id = :id")
    suspend fun updateDownload(id: Long, downloaded: Boolean, path: String?)

    /**
     * Unlike delete, needs only the id, not a whole ImageRecord.
     */
    @Query("DELETE FROM image_records WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM image_records")
    suspend fun deleteAll()
}

/*
 * Room contract for copywriting_records: insert or replace one record, delete one by id, watch all
 * rows newest first as a Flow, or empty the table.
 */
package com.zenlenia.kjqsy.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** Implemented by CopywritingDaoImpl. */
@Dao
interface CopywritingDao {
    /**
     * A record with a nonzero existing id overwrites that row; the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: CopywritingRecord): Long

    @Delete
    suspend fun delete(record: CopywritingRecord)

    @Query("SELECT * FROM copywriting_records ORDER BY createTime DESC")
    fun observeAll(): Flow<List<CopywritingRecord>>

    @Query("DELETE FROM copywriting_records")
    suspend fun deleteAll()
}

/*
 * One row of copywriting_records; leaving id at 0 lets insert assign a new one.
 */
package com.zenlenia.kjqsy.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "copywriting_records")
data class CopywritingRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val content: String,
    val createTime: Long = System.currentTimeMillis()
)

package com.zenlenia.kjqsy.utils

import com.zenlenia.app.common.App
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.CopywritingRecord

/** Saves extracted copywriting to the records screen's copywriting tab. */
object CopywritingHistoryManager {
    /** False when the record could not be written. */
    suspend fun save(text: String): Boolean = try {
        AppDatabase.getDatabase(App.appContext).copywritingDao().insert(CopywritingRecord(content = text))
        true
    } catch (e: Exception) {
        false
    }
}

/*
 * Reads one snapshot of the stored video records and returns only those whose isRemote flag is
 * false.
 */
package com.zenlenia.kjqsy.ui.fragment

import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.VideoRecord
import kotlinx.coroutines.flow.first

class RefreshVideoRecords(private val fragment: RecordFragment) {

    // 刷新视频记录
    suspend operator fun invoke(): List<VideoRecord> {

        val context = fragment.requireContext()
        // first() suspends until the flow's first emission, then stops collecting, so later
        // database changes are not seen.
        val records = AppDatabase.getDatabase(context).videoDao().observeAll().first()
        return records.filter { !it.isRemote }
    }
}

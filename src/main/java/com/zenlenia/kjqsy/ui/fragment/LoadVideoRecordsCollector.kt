/*
 * Handles incoming video records for the fragment. When logged out, it empties the remote
 * butterfly records and then clears the video adapter on the main thread. Otherwise it stores the
 * records that are not remote as the local list and submits them through SubmitVideoRecords on the
 * main thread.
 */
package com.zenlenia.kjqsy.ui.fragment

import android.util.Log
import com.zenlenia.kjqsy.data.db.VideoRecord
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.withContext

class LoadVideoRecordsCollector(private val fragment: RecordFragment) {
    suspend operator fun invoke(records: List<VideoRecord>) {
        if (!PrefsManager.isLoggedIn()) {
            fragment.setRemoteButterflyRecords(emptyList())
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                ClearVideoRecordsAdapter(fragment)()
            }
            return
        }

        // Only the local list is replaced here. The remote list keeps whatever the fragment
        // already holds, and the log below reports that size.
        fragment.setLocalVideoRecords(records.filter { !it.isRemote() })
        Log.d(
            "RecordFragment",
            "load video records: local=${fragment.getLocalVideoRecords().size}, remote=${fragment.getRemoteButterflyRecords().size}"
        )

        withContext(kotlinx.coroutines.Dispatchers.Main) {
            SubmitVideoRecords(fragment)()
        }
    }
}

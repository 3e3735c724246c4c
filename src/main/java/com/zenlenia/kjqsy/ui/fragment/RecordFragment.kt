package com.zenlenia.kjqsy.ui.fragment

import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zenlenia.kjqsy.data.api.ButterflyApiService
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.CopywritingRecord
import com.zenlenia.kjqsy.data.db.ImageRecord
import com.zenlenia.kjqsy.data.db.VideoRecord
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordFragment : Fragment() {

    /**
     * The submit methods treat 1 as the image tab and 2 as the copywriting tab.
     */
    private var tabMode: Int = 0

    private lateinit var imageAdapter: ImageRecordAdapter

    private lateinit var copywritingAdapter: CopywritingRecordAdapter

    private var videoRecords: MutableList<VideoRecord> = mutableListOf()

    class DescendingComparator<T> : Comparator<VideoRecord> {
        override fun compare(first: VideoRecord, second: VideoRecord): Int {
            // The arguments are swapped so that a later createTime sorts first.
            return compareValues(second.createTime, first.createTime)
        }
    }

    // Local records are removed from the database; cloud records are deleted through the API.
    private fun deleteVideoRecord(record: VideoRecord) {
        lifecycleScope.launch {
            if (!record.isCloud) {
                val db = AppDatabase.getDatabase(requireContext())
                db.getVideoDao().delete(record)
                Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The id is the last path segment with any query removed, so ".../v/abc123?x=1" gives
            // "abc123". An empty id stops before the API call.
            val videoId = record.url.substringAfterLast("/").substringBefore("?").trim()
            if (videoId.isEmpty()) {
                Toast.makeText(requireContext(), "\u6d60\u8bf2\u59dfID\u6d93\u8679\u2516", Toast.LENGTH_SHORT).show()
                return@launch
            }
            val cloudResult = ButterflyApiService.deleteVideo(videoId)
            // On failure the cached list is left unchanged, and the exception message is shown
            // when there is one.
            if (cloudResult.isFailure) {
                val err = cloudResult.exceptionOrNull()?.message ?: "\u9352\u72bb\u6ace\u6fb6\u8fab\u89e6"
                Toast.makeText(requireContext(), err, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Every cached record with the same url is dropped, not just this instance, before the
            // list is resubmitted.
            videoRecords = videoRecords.filter { it.url != record.url }.toMutableList()
            submitVideoWorks()
            Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
        }
    }

    private fun submitVideoWorks() {
    }

    private fun updateEmptyState() {
    }

    private fun submitImageRecords(records: List<ImageRecord>) {
        imageAdapter.submitList(records)
        if (tabMode == 1) {
            updateEmptyState()
        }
    }

    private fun submitEmptyImageRecords() {
        imageAdapter.submitList(emptyList())
        if (tabMode == 1) {
            updateEmptyState()
        }
    }

    private suspend fun submitCopywritingRecords(records: List<CopywritingRecord>) {
        // When logged out, the list is cleared whatever records were passed in.
        if (!PrefsManager.isLoggedIn()) {
            withContext(Dispatchers.Main) {
                copywritingAdapter.submitList(emptyList())
                if (tabMode == 2) {
                    updateEmptyState()
                }
            }
            return
        }
        Log.d("RecordFragment", "load copywriting records: ${records.size}")
        // Adapter updates are switched to Main because this suspend function may run on another
        // dispatcher.
        withContext(Dispatchers.Main) {
            copywritingAdapter.submitList(records)
            if (tabMode == 2) {
                updateEmptyState()
            }
        }
    }
}

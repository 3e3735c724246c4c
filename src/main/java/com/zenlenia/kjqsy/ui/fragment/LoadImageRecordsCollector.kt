/*
 * Pushes image records into the fragment's image adapter on the main thread. When the user is
 * logged out, the adapter gets an empty list instead. In both cases the empty-state view is
 * refreshed after the new list is submitted.
 */
package com.zenlenia.kjqsy.ui.fragment

import android.util.Log
import com.zenlenia.kjqsy.data.db.ImageRecord
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.withContext

class LoadImageRecordsCollector(private val fragment: RecordFragment) {

    // 加载图片记录
    suspend operator fun invoke(list: List<ImageRecord>) {

        if (!PrefsManager.isLoggedIn()) {
            // Adapter and view updates are switched to the main dispatcher because the caller may
            // be suspended on another one.
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                fragment.run {
                    // 未登录，清空列表
                    imageAdapter.submitList(emptyList())
                    updateEmptyState()
                }
            }
            return
        }


        Log.d("RecordFragment", "load image records: ${list.size}")

        withContext(kotlinx.coroutines.Dispatchers.Main) {
            fragment.run {
                imageAdapter.submitList(list)
                updateEmptyState()
            }
        }
    }

}

/*
 * Clears the fragment's video list, and refreshes the empty-state view only while tab 0 is
 * selected.
 */
package com.zenlenia.kjqsy.ui.fragment

class ClearVideoRecordsAdapter(private val fragment: RecordFragment) {
    operator fun invoke() {
        fragment.run {
            videoAdapter.submitList(emptyList())
            if (currentTab == 0) updateEmptyState()
        }
    }
}

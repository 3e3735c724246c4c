/*
 * Shows the user's history in one RecyclerView that swaps between three adapters for video, image
 * and copywriting records, following the selected tab. Image and copywriting lists are fed by
 * observed database flows. The video list merges local database rows with remote task records
 * fetched through ButterflyApiService, deduplicates the remote ones and sorts everything newest
 * first. The fields localVideoRecords and remoteButterflyRecords hold the two video sources, so
 * any refresh or deletion can rebuild the merged list through submitVideoRecords. The adapters are
 * lateinit and created in setupViews, so every path that submits a list relies on setupViews
 * having run first.
 */
package com.zenlenia.kjqsy.ui.fragment

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.google.android.material.tabs.TabLayout
import com.zenlenia.app.common.GravityManager
import com.zenlenia.kjqsy.data.api.ButterflyApiService
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.CopywritingRecord
import com.zenlenia.kjqsy.data.db.ImageRecord
import com.zenlenia.kjqsy.data.db.VideoRecord
import com.zenlenia.kjqsy.databinding.FragmentRecordBinding
import com.zenlenia.kjqsy.ui.activity.CopywritingResultActivity
import com.zenlenia.kjqsy.ui.activity.ImageDetailActivity
import com.zenlenia.kjqsy.ui.activity.LoginActivity
import com.zenlenia.kjqsy.ui.activity.MainActivity
import com.zenlenia.kjqsy.ui.activity.RecordActivity
import com.zenlenia.kjqsy.ui.activity.VideoDetailActivity
import com.zenlenia.kjqsy.ui.adapter.CopywritingRecordAdapter
import com.zenlenia.kjqsy.ui.adapter.ImageRecordAdapter
import com.zenlenia.kjqsy.ui.adapter.VideoRecordAdapter
import com.zenlenia.kjqsy.utils.PrefsManager
import com.zenlenia.kjqsy.utils.base.BaseFragment
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

class RecordFragment : BaseFragment<FragmentRecordBinding>() {

    companion object {
        private const val TAG = "RecordFragment"
        private const val TAB_VIDEO = 0
        private const val TAB_IMAGE = 1
        private const val TAB_COPYWRITING = 2
    }

    /**
     * Holds the TabLayout position. Submit callbacks check it so that a list arriving for a tab
     * that is not shown never changes the empty-view visibility.
     */
    private var currentTab = TAB_VIDEO
    private lateinit var videoAdapter: VideoRecordAdapter
    private lateinit var imageAdapter: ImageRecordAdapter
    private lateinit var copywritingAdapter: CopywritingRecordAdapter
    /**
     * Guards getTaskPage. Selecting, reselecting, showing or resuming can each start a refresh,
     * and a refresh that starts while a sync is running skips the remote fetch but still reloads
     * local rows.
     */
    private var isSyncingButterflyWorks = false
    /**
     * Written both by the observing flow and by the one-shot getAll in refreshVideoRecords; the
     * latest write wins.
     */
    private var localVideoRecords: List<VideoRecord> = emptyList()
    /**
     * Remote records from the last successful sync. Cleared by a logged-out refresh and narrowed
     * after a remote delete.
     */
    private var remoteButterflyRecords: List<VideoRecord> = emptyList()

    /**
     * Puts the larger createTime first, the same order submitVideoRecords gets from
     * sortedByDescending.
     */
    class DescendingComparator<T> : Comparator<VideoRecord> {
        override fun compare(first: VideoRecord, second: VideoRecord): Int {
            return compareValues(second.createTime, first.createTime)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentRecordBinding.inflate(inflater, container, false)

    override fun setupViews() {
        // Each adapter sends taps and delete actions back to this fragment. The video adapter is
        // installed first because currentTab starts at TAB_VIDEO.
        videoAdapter = VideoRecordAdapter(
            onClick = { record ->
                openVideoRecord(record)
            },
            onDelete = { record ->
                deleteVideoRecord(record)
            }
        )

        imageAdapter = ImageRecordAdapter(
            onClick = { record -> openImageDetail(record) },
            onDelete = { record -> deleteImageRecord(record) }
        )

        copywritingAdapter = CopywritingRecordAdapter(
            onClick = { record -> openCopywritingResult(record) },
            onDelete = { record -> deleteCopywritingRecord(record) }
        )

        binding.rvRecords.layoutManager = LinearLayoutManager(requireContext())
        binding.rvRecords.adapter = videoAdapter

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab position is used directly as a TAB_ constant, so the layout's tabs must
                // be ordered video, image, copywriting.
                currentTab = tab.position
                setAdapterForTab(currentTab)
                // Only the video tab fetches again on selection, because the image and copywriting
                // lists are kept current by their flows, while video also needs the remote list.
                if (currentTab == TAB_VIDEO) {
                    refreshVideoRecords()
                }
                GravityEngineAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting the video tab acts as a manual refresh.
                if (tab.position == TAB_VIDEO) {
                    refreshVideoRecords()
                }
            }
        })
    }

    override fun initData() {
        // Starts three collectors tied to the view lifecycle, then runs one immediate refresh,
        // which is the only path that also syncs remote works.
        loadVideoRecords()
        loadImageRecords()
        loadCopywritingRecords()
        refreshVideoRecords()
    }

    override fun initListeners() {
        binding.tvClear.setOnDebouncedClickListener {
            clearRecords()
        }

        // Inside MainActivity this only switches to the home tab. Anywhere else it starts
        // MainActivity, and when hosted by RecordActivity it also finishes that activity so
        // history is not left on the back stack.
        binding.btnGoParse.setOnDebouncedClickListener {
            val activity = requireActivity()
            if (activity is MainActivity) {
                activity.showHomeTab()
            } else {
                startActivity(Intent(requireContext(), MainActivity::class.java))
                if (activity is RecordActivity) {
                    activity.finish()
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshVideoRecords()
        }
    }

    override fun onResume() {
        super.onResume()
        // A fragment hidden with hide() still resumes, so the isHidden check keeps a hidden
        // history screen from syncing.
        if (!isHidden) {
            refreshVideoRecords()
        }
    }

    private fun loadVideoRecords() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops work for an older emission when a newer list arrives. The
            // isAdded check skips emissions that land after the fragment is detached.
            AppDatabase.getDatabase(requireContext()).videoDao().observeAll().collectLatest { list ->
                if (!isAdded) return@collectLatest
                localVideoRecords = list
                submitVideoRecords()

                if (currentTab == TAB_VIDEO) {
                    updateEmptyState()
                }
            }
        }
    }

    private fun loadImageRecords() {
        viewLifecycleOwner.lifecycleScope.launch {
            AppDatabase.getDatabase(requireContext()).imageDao().observeAll().collectLatest { list ->
                if (PrefsManager.isLoggedIn()) submitImageRecords(list) else submitEmptyImageRecords()
            }
        }
    }

    private fun loadCopywritingRecords() {
        viewLifecycleOwner.lifecycleScope.launch {
            AppDatabase.getDatabase(requireContext()).copywritingDao().observeAll().collectLatest { list ->
                submitCopywritingRecords(list)
            }
        }
    }

    /**
     * Logged-out users are sent to login instead. The emptiness check reads the adapter's current
     * list rather than the database.
     */
    private fun clearRecords() {
        if (!PrefsManager.isLoggedIn()) {
            Toast.makeText(requireContext(), "请先登录", Toast.LENGTH_SHORT).show()
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            return
        }

        val currentList = when (currentTab) {
            TAB_VIDEO -> videoAdapter.currentList
            TAB_IMAGE -> imageAdapter.currentList
            TAB_COPYWRITING -> copywritingAdapter.currentList
            else -> emptyList()
        }
        if (currentList.isEmpty()) {
            val msg = when (currentTab) {
                TAB_VIDEO -> "视频作品为空"
                TAB_IMAGE -> "图片作品为空"
                TAB_COPYWRITING -> "文案作品为空"
                else -> "作品为空"
            }
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            val db = AppDatabase.getDatabase(requireContext())
            when (currentTab) {
                TAB_VIDEO -> {
                    // Only the local video table is emptied. remoteButterflyRecords is left as is,
                    // so remote entries stay in the merged list.
                    db.videoDao().deleteAll()
                    Toast.makeText(requireContext(), "已清空视频历史记录", Toast.LENGTH_SHORT).show()
                }

                TAB_IMAGE -> {
                    db.imageDao().deleteAll()
                    Toast.makeText(requireContext(), "已清空图片历史记录", Toast.LENGTH_SHORT).show()
                }

                TAB_COPYWRITING -> {
                    db.copywritingDao().deleteAll()
                    Toast.makeText(requireContext(), "已清空文案历史记录", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Local records are removed from the database; cloud records are deleted through the API.
    private fun deleteVideoRecord(record: VideoRecord) {
        lifecycleScope.launch {
            if (!record.isRemote) {
                val db = AppDatabase.getDatabase(requireContext())
                db.getVideoDao().delete(record)
                Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The task id is the last path segment of originalUrl without its query, for example
            // ".../tasks/abc123?x=1" gives "abc123". isSameVideo derives its key the same way.
            val taskId = record.originalUrl.substringAfterLast("/").substringBefore("?").trim()
            // An empty id shows an error toast and makes no API call.
            if (taskId.isEmpty()) {
                Toast.makeText(requireContext(), "\u6d60\u8bf2\u59dfID\u6d93\u8679\u2516", Toast.LENGTH_SHORT).show()
                return@launch
            }
            val cloudResult = ButterflyApiService.deleteTask(taskId)
            // On failure the exception message is shown, or a fixed text when there is none, and
            // the lists are left unchanged.
            if (cloudResult.isFailure) {
                val err = cloudResult.exceptionOrNull()?.message ?: "\u9352\u72bb\u6ace\u6fb6\u8fab\u89e6"
                Toast.makeText(requireContext(), err, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Only the in-memory remote list is filtered, by originalUrl. The local table is not
            // touched, and the next sync reloads remote records from the server.
            remoteButterflyRecords = remoteButterflyRecords.filter { it.originalUrl != record.originalUrl }.toMutableList()
            submitVideoRecords()
            Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
        }
    }

    private fun deleteImageRecord(record: ImageRecord) {
        lifecycleScope.launch {
            AppDatabase.getDatabase(requireContext()).imageDao().delete(record)
            Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
        }
    }

    private fun deleteCopywritingRecord(record: CopywritingRecord) {
        lifecycleScope.launch {
            AppDatabase.getDatabase(requireContext()).copywritingDao().delete(record)
            Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openImageDetail(record: ImageRecord) {
        val intent = Intent(requireContext(), ImageDetailActivity::class.java).apply {
            putExtra("record_id", record.id)
        }
        startActivity(intent)
    }

    private fun openCopywritingResult(record: CopywritingRecord) {
        CopywritingResultActivity.start(
            requireActivity(),
            record.content
        )
    }

    private fun submitImageRecords(records: List<ImageRecord>) {
        // The submitList callback runs once the diff is applied, so updateEmptyState sees the new
        // currentList.
        imageAdapter.submitList(records) {
            if (currentTab == TAB_IMAGE) {
                updateEmptyState()
            }
        }
    }

    private fun submitEmptyImageRecords() {
        imageAdapter.submitList(emptyList()) {
            if (currentTab == TAB_IMAGE) {
                updateEmptyState()
            }
        }
    }

    /**
     * Switches to the main dispatcher before each submitList. When logged out the database rows
     * are ignored and an empty list is shown.
     */
    private suspend fun submitCopywritingRecords(records: List<CopywritingRecord>) {
        if (!PrefsManager.isLoggedIn()) {
            withContext(Dispatchers.Main) {
                copywritingAdapter.submitList(emptyList()) {
                    if (currentTab == TAB_COPYWRITING) {
                        updateEmptyState()
                    }
                }
            }
            return
        }
        Log.d("RecordFragment", "load copywriting records: ${records.size}")
        withContext(Dispatchers.Main) {
            copywritingAdapter.submitList(records) {
                if (currentTab == TAB_COPYWRITING) {
                    updateEmptyState()
                }
            }
        }
    }

    /**
     * Logged out, the remote list is cleared and an empty list is submitted directly, bypassing
     * the merge.
     */
    private fun refreshVideoRecords() {
        if (!PrefsManager.isLoggedIn()) {
            remoteButterflyRecords = emptyList()
            videoAdapter.submitList(emptyList()) {
                if (currentTab == TAB_VIDEO) updateEmptyState()
            }
            return
        }

        // A sync runs first and may already submit a merge with the older local rows. Local rows
        // are then read again on the IO dispatcher and the list is submitted a second time.
        viewLifecycleOwner.lifecycleScope.launch {
            syncButterflyWorksIfNeeded()
            localVideoRecords = withContext(Dispatchers.IO) {
                AppDatabase.getDatabase(requireContext()).videoDao().getAll()
            }
            submitVideoRecords()
        }
    }

    private suspend fun syncButterflyWorksIfNeeded() {
        // Returns at once when logged out or when a sync is already running; neither case changes
        // remoteButterflyRecords.
        if (!PrefsManager.isLoggedIn() || isSyncingButterflyWorks) return

        isSyncingButterflyWorks = true
        try {
            val result = ButterflyApiService.getTaskPage()
            // A failed fetch is only logged, and the previous remote list is kept.
            if (result.isFailure) {
                Log.e(TAG, "sync butterfly works failed: ${result.exceptionOrNull()?.message}")
                return
            }

            // A successful result with no value becomes an empty list.
            remoteButterflyRecords = result.getOrNull().orEmpty()
            submitVideoRecords()
        } finally {
            // Reset in finally, so an exception or cancellation cannot leave later syncs blocked.
            isSyncingButterflyWorks = false
        }
    }

    private fun submitVideoRecords() {
        if (!isAdded) return
        // Only remote records are deduplicated, because isSameVideo is false unless both records
        // are remote. Local rows are appended unchanged. The sort is stable, so on equal
        // createTime remote entries stay ahead of local ones.
        val remoteRecords = deduplicateRecords(remoteButterflyRecords)
        val mergedRecords = remoteRecords + localVideoRecords
        videoAdapter.submitList(mergedRecords.sortedByDescending { it.createTime }) {
            if (currentTab == TAB_VIDEO) {
                updateEmptyState()
            }
        }
    }

    private fun deduplicateRecords(records: List<VideoRecord>): List<VideoRecord> {
        val merged = mutableListOf<VideoRecord>()
        // Each candidate scans everything kept so far. A match is replaced in place by the
        // preferred record, so the first occurrence keeps its position.
        records.forEach { candidate ->
            val existingIndex = merged.indexOfFirst { isSameVideo(it, candidate) }
            if (existingIndex < 0) {
                merged += candidate
            } else {
                merged[existingIndex] = pickPreferredRecord(merged[existingIndex], candidate)
            }
        }
        return merged
    }

    private fun isSameVideo(a: VideoRecord, b: VideoRecord): Boolean {
        // Any pair involving a local record never matches.
        if (!a.isRemote || !b.isRemote) return false
        val aKey = a.originalUrl.substringAfterLast('/').substringBefore('?').trim()
        val bKey = b.originalUrl.substringAfterLast('/').substringBefore('?').trim()
        // Matching task keys decide it first. Blank keys cannot match, since both must be
        // non-empty.
        if (aKey.isNotEmpty() && bKey.isNotEmpty() && aKey == bKey) return true
        // Two successful records with the same non-blank video URL also match.
        if (a.isSuccess && b.isSuccess && a.videoUrl.isNotBlank() && a.videoUrl == b.videoUrl) return true

        // Otherwise the title must match and be non-blank, plus either the same non-blank cover or
        // creation times within 60 000 ms of each other. For example, two remote records titled
        // "A" with blank covers created 30 s apart match, but 90 s apart they do not.
        val sameTitle = a.title.isNotBlank() && a.title == b.title
        val sameCover = a.coverUrl.isNotBlank() && a.coverUrl == b.coverUrl
        val closeInTime = a.createTime > 0 && b.createTime > 0 &&
            kotlin.math.abs(a.createTime - b.createTime) <= 60 * 1000L
        return sameTitle && (sameCover || closeInTime)
    }

    private fun pickPreferredRecord(current: VideoRecord, candidate: VideoRecord): VideoRecord {
        // Ties are broken in order: success beats failure, then a non-blank video URL, then a
        // non-blank cover, then the later createTime. For example, if both succeeded and only the
        // candidate has a video URL, the candidate wins. On fully equal records the existing one
        // is kept.
        return when {
            current.isSuccess != candidate.isSuccess -> if (current.isSuccess) current else candidate
            current.videoUrl.isBlank() != candidate.videoUrl.isBlank() -> if (current.videoUrl.isBlank()) candidate else current
            current.coverUrl.isBlank() != candidate.coverUrl.isBlank() -> if (current.coverUrl.isBlank()) candidate else current
            current.createTime >= candidate.createTime -> current
            else -> candidate
        }
    }

    private fun setAdapterForTab(tab: Int) {
        when (tab) {
            // Any other value keeps the current adapter but still refreshes the empty view and
            // tracking.
            TAB_VIDEO -> binding.rvRecords.adapter = videoAdapter
            TAB_IMAGE -> binding.rvRecords.adapter = imageAdapter
            TAB_COPYWRITING -> binding.rvRecords.adapter = copywritingAdapter
        }
        updateEmptyState()
        trackHistoryTabView(tab)
    }

    private fun trackHistoryTabView(tab: Int) {
        val (tabKey, tabName) = when (tab) {
            TAB_VIDEO -> "video" to "历史记录-视频"
            TAB_IMAGE -> "image" to "历史记录-图片"
            TAB_COPYWRITING -> "copywriting" to "历史记录-文案"
            else -> return
        }
        // The same payload is sent with both the custom event and the tab page event.
        val payload = org.json.JSONObject()
            .put("parent_tab", "history")
            .put("tab_name", tabKey)
            .put("tab_index", tab)
        GravityManager.trackCustomEvent("history_tab_view", payload)
        GravityManager.trackTabPage(
            "com.zenlenia.kjqsy.ui.fragment.RecordFragment#$tabKey",
            tabName,
            "app://history/$tabKey",
            payload
        )
    }

    /**
     * Shows either the empty view or the list, never both. The empty text asks the user to log in
     * when logged out. It runs when a submitted list is in place, which can be after the view
     * is gone.
     */
    private fun updateEmptyState() {
        // Guards against a submit callback that runs after the view has been destroyed.
        if (view == null) return
        val isEmpty = when (currentTab) {
            TAB_VIDEO -> videoAdapter.currentList.isEmpty()
            TAB_IMAGE -> imageAdapter.currentList.isEmpty()
            TAB_COPYWRITING -> copywritingAdapter.currentList.isEmpty()
            else -> true
        }
        binding.layoutEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.rvRecords.visibility = if (isEmpty) View.GONE else View.VISIBLE

        val emptyText = when (currentTab) {
            TAB_VIDEO -> if (!PrefsManager.isLoggedIn()) "请先登录查看历史作品" else "暂无视频记录"
            TAB_IMAGE -> if (!PrefsManager.isLoggedIn()) "请先登录查看历史作品" else "暂无图片记录"
            TAB_COPYWRITING -> if (!PrefsManager.isLoggedIn()) "请先登录查看历史作品" else "暂无文案记录"
            else -> "暂无记录"
        }
        binding.tvEmptyText.text = emptyText
    }

    private fun openVideoRecord(record: VideoRecord) {
        // Records that did not succeed show their status text and do not open.
        if (!record.isSuccess) {
            Toast.makeText(
                requireContext(),
                record.statusText,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val intent = Intent(requireContext(), VideoDetailActivity::class.java).apply {
            // A positive id is passed alone. Otherwise every field the detail screen needs is sent
            // as an extra, since there is no row id to load it by.
            if (record.id > 0) {
                putExtra("record_id", record.id)
            } else {
                putExtra("record_original_url", record.originalUrl)
                putExtra("record_title", record.title)
                putExtra("record_video_url", record.videoUrl)
                putExtra("record_cover_url", record.coverUrl)
                putExtra("record_author", record.author)
                putExtra("record_duration", record.duration)
                putExtra("record_type", record.type)
                putExtra("record_create_time", record.createTime)
                putExtra("record_status", record.status)
            }
            // Set in both cases, so the detail screen always knows it was opened from history.
            putExtra("from_history", true)
        }
        startActivity(intent)
    }
}

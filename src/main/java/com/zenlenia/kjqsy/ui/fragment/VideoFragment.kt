/*
 * Lets the user paste or type a share link, parse it through VideoViewModel, store the result as a
 * VideoRecord and open VideoDetailActivity, with a login check and a rewarded ad before each parse
 * and each download. Parsing runs parseVideo → ad unlock → doParseVideo → viewModel.parseVideo,
 * and then the parseSuccess observer → autoSaveRecordAndNavigate → a DAO lookup or insert →
 * openDetailPage. Downloading runs checkLoginAndUnlockForDownload → showRenameDialog →
 * showDownloadDialog → downloadVideo, and the collected downloadState drives a progress dialog.
 * currentUrl, set at parse time, is the key used to find and insert records, and three boolean
 * flags stop repeated navigation, stacked download ads and stacked save dialogs; onDestroyView
 * resets them.
 */
package com.zenlenia.kjqsy.ui.fragment

import android.content.ClipboardManager
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zenlenia.ad.AdBannerPreloadManager
import com.zenlenia.ad.AdLoadingDialog
import com.zenlenia.ad.AdUnlockManager
import com.zenlenia.ad.dialog.RewardAdGuideDialog
import com.zenlenia.ad.dialog.RewardAdSkipDialog
import com.zenlenia.app.common.widget.SaveDestination
import com.zenlenia.app.common.widget.SaveMethodDialog
import com.zenlenia.app.common.widget.VideoNameDialog
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.VideoRecord
import com.zenlenia.kjqsy.databinding.FragmentVideoBinding
import com.zenlenia.kjqsy.ui.activity.VideoDetailActivity
import com.zenlenia.kjqsy.ui.viewmodel.VideoViewModel
import com.zenlenia.kjqsy.utils.GuestLoginManager
import com.zenlenia.kjqsy.utils.PrefsManager
import com.zenlenia.kjqsy.utils.VideoDownloadHelper
import com.zenlenia.kjqsy.utils.base.BaseFragment
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import kotlinx.coroutines.launch

class VideoFragment : BaseFragment<FragmentVideoBinding>() {
    companion object {
        private const val TAG = "VideoFragment"
    }

    /**
     * Created on first use by showProgress and set back to null by hideProgressDialog, so null
     * means no dialog exists.
     */
    private var progressDialog: AdLoadingDialog? = null
    /**
     * Set at the start of autoSaveRecordAndNavigate and cleared only by its early exits or by the
     * next doParseVideo, so each parse inserts or navigates at most once.
     */
    private var isNavigatingToDetail = false
    /**
     * True from the moment a download reward ad is requested until its unlock or cancel callback
     * runs, so extra taps meanwhile are ignored.
     */
    private var hasPendingDownloadUnlock = false
    /**
     * Cleared by the save dialog's dismiss listener and by onDestroyView.
     */
    private var isSaveMethodDialogShowing = false
    private val viewModel: VideoViewModel by viewModels()
    /**
     * Trimmed link of the most recent parse; it stays empty until the first parse. saveRecord and
     * autoSaveRecordAndNavigate both use it as the original-URL key.
     */
    private var currentUrl: String = ""

    /**
     * Empties the input and hides the result card before launching, so the form is blank when the
     * user returns; the id travels under the "record_id" extra.
     */
    private fun openDetailPage(recordId: Long) {
        binding.etUrl.text?.clear()
        binding.layoutResult.visibility = View.GONE
        viewModel.resetParseResult()

        val intent = Intent(requireContext(), VideoDetailActivity::class.java)
        intent.putExtra("record_id", recordId)
        startActivity(intent)
    }

    /**
     * Called from the parseSuccess observer. It shows the result, then reuses the record stored
     * for currentUrl or inserts a new one, and opens its detail page.
     */
    private fun autoSaveRecordAndNavigate() {
        if (isNavigatingToDetail) return
        isNavigatingToDetail = true

        val info = viewModel.parseResult.value
        // The flag is released on both failure paths so that a later success can still navigate.
        if (info == null) {
            isNavigatingToDetail = false
            return
        }
        if (info.playAddr.isEmpty()) {
            isNavigatingToDetail = false
            Toast.makeText(requireContext(), "解析失败：视频地址为空", Toast.LENGTH_SHORT).show()
            return
        }

        showVideoInfo()

        viewLifecycleOwner.lifecycleScope.launch {
            val dao = AppDatabase.getDatabase(requireContext()).videoDao()
            // Looking the record up first means parsing the same link twice opens the same record
            // and adds no duplicate row.
            val existing = dao.getByOriginalUrl(currentUrl)
            if (existing != null) {
                openDetailPage(existing.id)
            } else {
                // The type is 1 when isNotPictureType() is true and 2 otherwise; the id returned
                // by insert is the one passed to openDetailPage.
                val newId = dao.insert(
                    VideoRecord(
                        title = info.desc,
                        videoUrl = info.playAddr,
                        coverUrl = info.cover,
                        author = info.author,
                        duration = info.duration,
                        type = if (info.isNotPictureType()) 1 else 2,
                        originalUrl = currentUrl
                    )
                )
                openDetailPage(newId)
            }
        }
    }

    /**
     * view != null must be tested before viewLifecycleOwner, because that getter throws when the
     * fragment has no view; && stops evaluation at the first false value.
     */
    private fun isUiReady(): Boolean {
        return isAdded && view != null && !isRemoving && viewLifecycleOwner.lifecycle.currentState.isAtLeast(
            Lifecycle.State.STARTED
        )
    }

    /**
     * Runs in the fragment's own lifecycleScope, not the view's. A failed login returns silently.
     * The popup banner is preloaded before the ad, and the caller's action runs only if the UI is
     * still ready when the unlock arrives.
     */
    private fun checkLoginAndUnlockForDownload(onUnlock: () -> Unit) {
        lifecycleScope.launch {
            val isLoggedIn = GuestLoginManager.checkLogin(requireContext())
            if (!isLoggedIn) {
                return@launch
            }
            if (hasPendingDownloadUnlock) {
                return@launch
            }
            hasPendingDownloadUnlock = true
            AdBannerPreloadManager.preload(
                requireActivity(),
                "Banner_Android_RemoveWatermarkResultDownloadPopup"
            )
            AdUnlockManager.showDirectRewardAd(
                activity = requireActivity(),
                location = "Reward_Android_RemoveWatermarkResultDownload",
                onUnlock = {
                    hasPendingDownloadUnlock = false
                    if (isUiReady()) onUnlock()
                },
                onCancel = {
                    hasPendingDownloadUnlock = false
                }
            )
        }
    }

    /**
     * Safe to call when no dialog exists; it leaves progressDialog null either way.
     */
    private fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun releaseAdResources() {
        RewardAdGuideDialog.dismissCurrent()
        RewardAdSkipDialog.dismissCurrent()
    }

    /**
     * Resets the navigation guard and records the URL before parsing starts, because the success
     * observer reads currentUrl when it saves the record.
     */
    private fun doParseVideo(url: String) {
        isNavigatingToDetail = false
        currentUrl = url
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.parseVideo(url)
        }
    }

    /**
     * The check runs twice because the launched block may start after the view has stopped or
     * gone.
     */
    private fun downloadVideo(videoUrl: String, fileName: String, method: SaveDestination) {
        if (!isUiReady()) return
        viewLifecycleOwner.lifecycleScope.launch {
            if (!isUiReady()) return@launch
            viewModel.downloadVideo(videoUrl, fileName, method)
        }
    }

    /**
     * Called from initData. All collectors run in the view's lifecycle scope, so they end with the
     * view.
     */
    private fun observeViewModel() {
        // Navigates only on a true value and only when no navigation for this parse has started.
        viewModel.parseSuccess.observe(viewLifecycleOwner) { success ->
            if (success && !isNavigatingToDetail) {
                autoSaveRecordAndNavigate()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoading.collect { loading ->
                binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.error.collect { error ->
                error?.let {
                    Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                    // Clears the error after showing it, so the same message is not shown again.
                    viewModel.clearError()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Idle hides the dialog and Downloading updates it. Success and Error hide it and show
            // a toast only when the UI is ready, but they call resetDownload in every case.
            viewModel.downloadState.collect { state ->
                when (state) {
                    is VideoViewModel.DownloadState.Idle -> {
                        hideProgressDialog()
                    }
                    is VideoViewModel.DownloadState.Downloading -> {
                        // return@collect skips only this emission; collection continues.
                        if (!isUiReady()) return@collect
                        showProgress("正在下载...", state.progress)
                    }
                    is VideoViewModel.DownloadState.Success -> {
                        if (!isUiReady()) {
                            hideProgressDialog()
                            viewModel.resetDownload()
                            return@collect
                        }
                        hideProgressDialog()
                        Toast.makeText(requireContext(), "下载成功：${state.path}", Toast.LENGTH_LONG).show()
                        viewModel.resetDownload()
                    }
                    is VideoViewModel.DownloadState.Error -> {
                        if (!isUiReady()) {
                            hideProgressDialog()
                            viewModel.resetDownload()
                            return@collect
                        }
                        hideProgressDialog()
                        Toast.makeText(requireContext(), "下载失败：${state.message}", Toast.LENGTH_SHORT).show()
                        viewModel.resetDownload()
                    }
                }
            }
        }
    }

    /**
     * The URL is captured when the button is tapped, so later edits to the field do not change
     * what gets parsed after the ad. Cancelling the ad does nothing.
     */
    private fun parseVideo() {
        val url = binding.etUrl.text?.toString()?.trim().orEmpty()
        Log.d(TAG, "parseVideo entry, urlEmpty=${url.isEmpty()}, isLogin=${PrefsManager.isLoggedIn()}, isGuest=${PrefsManager.isGuestLogin()}")
        if (url.isEmpty()) {
            Toast.makeText(requireContext(), "请输入视频链接", Toast.LENGTH_SHORT).show()
            return
        }
        AdBannerPreloadManager.preload(
            requireActivity(),
            "Banner_Android_RemoveWatermarkLoading"
        )
        lifecycleScope.launch {
            val isLoggedIn = GuestLoginManager.checkLogin(requireContext())
            if (!isLoggedIn) {
                return@launch
            }
            AdUnlockManager.showDirectRewardAd(
                activity = requireActivity(),
                location = "Reward_Android_RemoveWatermarkUse",
                onUnlock = {
                    if (view != null) doParseVideo(url)
                },
                onCancel = {
                }
            )
        }
    }

    /**
     * Manual save. It refuses when there is no parse result or the play address is empty, and it
     * skips the insert when any record already has currentUrl.
     */
    private fun saveRecord() {
        val info = viewModel.parseResult.value
        if (info == null || info.playAddr.isEmpty()) {
            Toast.makeText(requireContext(), "请先解析视频", Toast.LENGTH_SHORT).show()
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            val dao = AppDatabase.getDatabase(requireContext()).videoDao()
            val exists = dao.countByOriginalUrl(currentUrl)
            if (exists > 0) {
                Toast.makeText(requireContext(), "记录已存在", Toast.LENGTH_SHORT).show()
                return@launch
            }

            dao.insert(
                VideoRecord(
                    title = info.desc,
                    videoUrl = info.playAddr,
                    coverUrl = info.cover,
                    author = info.author,
                    duration = info.duration,
                    type = if (info.isNotPictureType()) 1 else 2,
                    originalUrl = currentUrl
                )
            )
            Toast.makeText(requireContext(), "已保存到记录", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The cover is loaded only when non-empty; an empty description falls back to a fixed title.
     */
    private fun showVideoInfo() {
        val info = viewModel.parseResult.value ?: return
        binding.layoutResult.visibility = View.VISIBLE

        if (info.cover.isNotEmpty()) {
            Glide.with(requireContext()).load(info.cover).into(binding.ivCover)
        }
        binding.tvTitle.text = info.desc.takeIf { it.isNotEmpty() } ?: "视频解析成功"
    }

    /**
     * The dialog is built once with a maximum of 100, so progress is expected in 0..100. Every
     * call updates the message and progress and shows the dialog if it is hidden; it cannot be
     * cancelled by the user.
     */
    private fun showProgress(message: String, progress: Int) {
        if (!isUiReady()) return
        if (progressDialog == null) {
            progressDialog = AdLoadingDialog(
                requireContext(),
                "Banner_Android_RemoveWatermarkLoading"
            ).apply {
                setMessage(message)
                setIndeterminateMode(0)
                setProgressMax(100)
                setCancelable(false)
            }
        }
        progressDialog?.apply {
            setMessage(message)
            updateProgress(progress)
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * Returns without doing anything when the UI is not ready, a save dialog is already open, or
     * there is no playable address.
     */
    private fun showDownloadDialog(videoName: String) {
        if (!isUiReady()) return
        if (isSaveMethodDialogShowing) return
        val info = viewModel.parseResult.value ?: return
        if (info.playAddr.isEmpty()) return

        // The address is captured when the dialog opens, so the chosen method downloads that
        // address even if a new parse finishes meanwhile.
        val videoUrl = info.playAddr
        isSaveMethodDialogShowing = true
        val dialog = SaveMethodDialog(
            context = requireContext(),
            adLocation = "Banner_Android_RemoveWatermarkResultDownloadPopup",
            onMethodSelected = { method ->
                val fileName = VideoDownloadHelper.buildFileName(videoName)
                downloadVideo(videoUrl, fileName, method)
            }
        )
        dialog.setOnDismissListener {
            isSaveMethodDialogShowing = false
        }
        dialog.show()
    }

    /**
     * Suggests the description as the name, or a fixed word when it is empty; the confirmed name
     * is passed to showDownloadDialog.
     */
    private fun showRenameDialog() {
        val info = viewModel.parseResult.value
        if (info == null || info.playAddr.isEmpty()) {
            Toast.makeText(requireContext(), "请先解析视频", Toast.LENGTH_SHORT).show()
            return
        }
        VideoNameDialog(
            requireContext(),
            info.desc.ifEmpty { "视频" }
        ) { newName ->
            showDownloadDialog(newName)
        }.show()
    }
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVideoBinding {
        return FragmentVideoBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        observeViewModel()
    }

    override fun initListeners() {
        binding.btnBack.setOnDebouncedClickListener {
            requireActivity().finish()
        }
        binding.btnPaste.setOnDebouncedClickListener {
            // Only the first clip item is read and trimmed, and a missing clip counts as empty.
            // The cursor is placed at the end of the pasted text.
            val clipboard = requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            val text = if (clip != null && clip.itemCount > 0) {
                clip.getItemAt(0).text?.toString()?.trim().orEmpty()
            } else ""
            if (text.isNotEmpty()) {
                binding.etUrl.setText(text)
                binding.etUrl.setSelection(text.length)
                Toast.makeText(requireContext(), "已粘贴", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), "剪贴板为空", Toast.LENGTH_SHORT).show()
            }
        }
        binding.btnClear.setOnDebouncedClickListener {
            binding.etUrl.text?.clear()
        }
        binding.btnParse.setOnDebouncedClickListener {
            parseVideo()
        }
        binding.btnDownloadVideo.setOnDebouncedClickListener {
            // The rename dialog opens only after a logged-in user finishes the reward ad.
            checkLoginAndUnlockForDownload { showRenameDialog() }
        }
        binding.btnSaveRecord.setOnDebouncedClickListener {
            saveRecord()
        }
    }

    /**
     * Resets the guards so a recreated view starts with no stale flags, and dismisses the ad
     * dialogs and progress dialog before the view is torn down.
     */
    override fun onDestroyView() {
        hasPendingDownloadUnlock = false
        isSaveMethodDialogShowing = false
        releaseAdResources()
        hideProgressDialog()
        super.onDestroyView()
    }
}

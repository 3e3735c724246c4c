/*
 * Turns a video into extracted text from one of two inputs, selected by tab: a pasted link, or a
 * local video that is copied to cache when picked. extract checks the active tab's input and shows
 * a reward ad. On unlock it resolves a playable video URL, submits it for transcription, polls for
 * the text and opens CopywritingResultActivity with it. localTab and localFile are the state that
 * the tabs and extract share, and switching tabs keeps the chosen file.
 */
package com.zenlenia.kjqsy.ui.activity

import android.net.Uri
import android.text.format.Formatter
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.zenlenia.ad.AdLoadingDialog
import com.zenlenia.ad.AdUnlockManager
import com.zenlenia.ad.BannerAdUtils
import com.zenlenia.kjqsy.data.api.EncryptApiService
import com.zenlenia.kjqsy.databinding.ActivityCopywritingBinding
import com.zenlenia.kjqsy.utils.OSSUploadManager
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Copywriting extraction screen: a share link (parsed to its video) or a local video (uploaded)
 * goes to videoTrans; getTransResult is polled until the text is ready, then CopywritingResultActivity.
 */
class CopywritingActivity : BaseActivity<ActivityCopywritingBinding>() {
    override fun createBinding() = ActivityCopywritingBinding.inflate(layoutInflater)

    /**
     * Starts false because initViews selects the link tab.
     */
    private var localTab = false
    private var localFile: File? = null

    private val pickLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) lifecycleScope.launch {
            // Runs only for a non-null Uri, so cancelling the picker keeps the earlier file, while
            // a new pick replaces it.
            val file = copyToCache(this@CopywritingActivity, uri)
            localFile = file
            binding.layoutSelectedFile.visibility = View.VISIBLE
            binding.tvFileName.text = file.name
            binding.tvFileSize.text = Formatter.formatFileSize(this@CopywritingActivity, file.length())
        }
    }

    override fun initViews() {
        selectTab(false)
        BannerAdUtils.loadBanner(binding.bannerAdCopywriting, "Banner_Android_CopywritingExtract")
    }

    override fun initListeners() {
        binding.ivBack.setOnDebouncedClickListener { requestBackNavigation() }
        binding.tabLink.setOnDebouncedClickListener { selectTab(false) }
        binding.tabLocal.setOnDebouncedClickListener { selectTab(true) }
        // Shows the current length against 500, e.g. 12/500; the clear button's empty text gives
        // 0/500.
        binding.etLink.doAfterTextChanged { binding.tvCharCount.text = "${it?.length ?: 0}/500" }
        binding.btnClear.setOnDebouncedClickListener { binding.etLink.setText("") }
        binding.layoutLocalUpload.setOnDebouncedClickListener { pickLauncher.launch("video/*") }
        binding.btnExtract.setOnDebouncedClickListener { extract() }
    }

    private fun selectTab(local: Boolean) {
        localTab = local
        binding.tabLink.isSelected = !local
        binding.tabLocal.isSelected = local
        binding.layoutLinkInput.visibility = if (local) View.GONE else View.VISIBLE
        binding.layoutLocalUpload.visibility = if (local) View.VISIBLE else View.GONE
        // The file card shows only on the local tab and only once a file has been chosen.
        binding.layoutSelectedFile.visibility = if (local && localFile != null) View.VISIBLE else View.GONE
    }

    private fun extract() {
        val link = binding.etLink.text.toString().trim()
        val file = localFile
        // Only the active tab's input is checked, so a chosen file does not count while the link
        // tab is open.
        if (!localTab && link.isEmpty()) {
            Toast.makeText(this, "请输入视频链接", Toast.LENGTH_SHORT).show()
            return
        }
        if (localTab && file == null) {
            Toast.makeText(this, "请先选择视频", Toast.LENGTH_SHORT).show()
            return
        }
        AdUnlockManager.showDirectRewardAd(this, AdUnlockManager.COPYWRITING_REWARD, onUnlock = {
            val dialog = AdLoadingDialog(this, "Banner_Android_CopywritingExtractLoading")
            dialog.show()
            lifecycleScope.launch {
                // Any failed step's getOrThrow exits this block, so upload, link parsing, submit
                // and polling errors all reach the failure toast.
                val text = runCatching {
                    val videoPath = if (localTab) {
                        OSSUploadManager.uploadImage(this@CopywritingActivity, file!!.absolutePath).getOrThrow()
                    } else {
                        EncryptApiService.removeWatermark(link).getOrThrow().playAddr
                    }
                    val taskId = EncryptApiService.videoTrans(videoPath).getOrThrow().taskId
                    var trans = EncryptApiService.getTransResult(taskId).getOrThrow()
                    // Polls every 2 s while status is 0. Any other status ends the loop and
                    // returns its result as the text, and a failed poll request ends it through
                    // getOrThrow.
                    while (trans.status == 0) {
                        delay(2000)
                        trans = EncryptApiService.getTransResult(taskId).getOrThrow()
                    }
                    trans.result
                }
                // Dismissed before the result branch so it closes either way.
                dialog.dismiss()
                text.onSuccess {
                    CopywritingResultActivity.start(this@CopywritingActivity, it)
                }.onFailure {
                    Toast.makeText(this@CopywritingActivity, "提取失败: ${it.message}", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}

/*
 * Displays a text result that arrives through an Intent extra, along with its character count, and
 * offers copy, save-to-history and export actions. Copy and save both end in a ResultBannerDialog
 * tied to a banner location, and that banner is preloaded again before and after each dialog.
 * Export runs only from the unlock callback of a guided reward ad; it writes the text to a cache
 * file and opens a share chooser. An exit flag is set by finishPage and onDestroy, and together
 * with isFinishing and isDestroyed it stops dialogs and export once the page is leaving.
 */
package com.zenlenia.kjqsy.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.zenlenia.ad.AdBannerPreloadManager
import com.zenlenia.ad.AdUnlockManager
import com.zenlenia.ad.dialog.RewardAdGuideDialog
import com.zenlenia.ad.dialog.RewardAdSkipDialog
import com.zenlenia.app.common.widget.ResultBannerDialog
import com.zenlenia.kjqsy.databinding.ActivityCopywritingResultBinding
import com.zenlenia.kjqsy.utils.CopywritingHistoryManager
import com.zenlenia.kjqsy.utils.SystemUtils
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class CopywritingResultActivity : BaseActivity<ActivityCopywritingResultBinding>() {

    /**
     * start stores the result under EXTRA_RESULT, and initViews reads that same key back.
     */
    companion object Launcher {
        const val EXTRA_RESULT = "extra_result"

        fun start(activity: Activity, result: String) {
            val intent = Intent(activity, CopywritingResultActivity::class.java).apply {
                putExtra(EXTRA_RESULT, result)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Stays empty until initViews runs, and is the text that copy, save and export all use.
     */
    private var resultText: String = ""

    /**
     * Only ever set to true and never reset, so once exit begins the page stays inactive.
     */
    private var isExitingPage = false

    override fun isAutoShowSuppressed(): Boolean = true

    override fun createBinding(): ActivityCopywritingResultBinding {
        return ActivityCopywritingResultBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        // A missing extra becomes an empty string, so the count reads "0字".
        resultText = intent.getStringExtra(EXTRA_RESULT) ?: ""

        binding.tvResult.text = resultText
        // length counts UTF-16 units, so "你好" shows "2字" and a surrogate-pair character counts as
        // two.
        binding.tvWordCount.text = "${resultText.length}字"

        preloadCopySuccessBanner()
    }

    override fun initListeners() {
        binding.ivBack.setOnDebouncedClickListener { onBackClicked() }
        binding.btnCopy.setOnDebouncedClickListener { onCopyClicked() }
        binding.btnExport.setOnDebouncedClickListener { onExportClicked() }
        binding.btnSave.setOnDebouncedClickListener { onSaveClicked() }
    }

    /**
     * Back navigation goes through finishPage so the flag and reward-dialog cleanup happen before
     * finish.
     */
    override fun requestBackNavigation() {
        finishPage()
    }

    private fun onBackClicked() {
        requestBackNavigation()
    }

    private fun onCopyClicked() {
        copyResultText()
    }

    private fun onExportClicked() {
        AdUnlockManager.showPopupBanner(this, "Banner_Android_CopywritingResultExportPopup")
        // Nothing is exported here; the export only runs from onUnlock after the reward completes.
        AdUnlockManager.showGuidedRewardAd(this, "Reward_Android_CopywritingResultExport", onUnlock = { onExportRewarded() })
    }

    /**
     * The unlock callback can arrive after exit has started, so the export is skipped in that
     * case.
     */
    private fun onExportRewarded() {
        // 完成一次激励，就真正执行导出
        if (isActive()) {
            exportToFile()
        }
    }

    private fun onSaveClicked() {
        saveToHistory()
    }

    private fun preloadCopySuccessBanner() {
        AdBannerPreloadManager.preload(this, "Banner_Android_CopywritingResultCopySuccess")
        AdBannerPreloadManager.preload(this, "Banner_Android_CopywritingResultCopySuccess")
    }

    /**
     * 保存到历史
     */
    private fun saveToHistory() {
        AdBannerPreloadManager.preload(this, "Banner_Android_CopywritingResultCopySuccess")

        // lifecycleScope cancels this coroutine if the activity is destroyed before save returns;
        // success and failure use the same banner location.
        lifecycleScope.launch {
            val success = CopywritingHistoryManager.save(resultText)
            showResultDialog(
                if (success) "保存记录成功" else "保存失败",
                "Banner_Android_CopywritingResultCopySuccess"
            )
        }
    }

    private fun showResultDialog(message: String, adLocation: String) {
        // Returns without showing anything once the page is exiting, finishing or destroyed.
        if (!isActive()) return

        AdBannerPreloadManager.preload(this, adLocation)

        val dialog = ResultBannerDialog(this, message, adLocation)
        // Preloading again on dismiss readies the banner for the next dialog at the same location.
        dialog.setOnDismissListener {
            onDialogDismissed(adLocation)
        }
        dialog.show()
    }

    private fun onDialogDismissed(adLocation: String) {
        AdBannerPreloadManager.preload(this, adLocation)
    }

    private fun isActive(): Boolean {
        return !isExitingPage && !isFinishing && !isDestroyed
    }

    private fun copyResultText() {
        SystemUtils.copyToClipboard(resultText)
        showResultDialog(
            "复制成功",
            "Banner_Android_CopywritingResultCopySuccess"
        )
    }

    private fun finishPage() {
        // Set before finish so callbacks arriving during teardown see the page as inactive.
        isExitingPage = true
        releaseAds()
        finish()
    }

    private fun releaseAds() {
        RewardAdGuideDialog.dismissCurrent()
        RewardAdSkipDialog.dismissCurrent()
    }

    override fun onDestroy() {
        // Also runs after finishPage, so both dialogs get dismissCurrent() twice on a back exit.
        isExitingPage = true
        releaseAds()
        super.onDestroy()
    }

    private fun exportToFile() {
        if (!isActive()) return

        try {
            // The name has second precision, so two exports in the same second overwrite one file.
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val fileName = "文案_$timestamp.txt"

            // This local shadows Activity.cacheDir; the right side still reads the activity's
            // cache directory.
            val cacheDir = File(cacheDir, "export")
            if (!cacheDir.exists()) cacheDir.mkdirs()
            val file = File(cacheDir, fileName)

            FileOutputStream(file).use { it.write(resultText.toByteArray(Charsets.UTF_8)) }

            // The authority must match a declared FileProvider whose paths cover the export
            // folder, otherwise this throws and the catch below shows a toast.
            val uri = FileProvider.getUriForFile(
                this, "${packageName}.fileprovider", file
            )

            // Both the stream and plain text are attached, so receivers reading either one get the
            // content; the flag grants read access to the URI.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, resultText)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            AdUnlockManager.showPopupBanner(this, "Banner_Android_CopywritingResultExportSuccess")

            // Checked again just before launching the chooser, so a page that started exiting in
            // the meantime does not open it.
            if (!isActive()) return
            startActivity(Intent.createChooser(intent, "导出文案"))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "导出失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}

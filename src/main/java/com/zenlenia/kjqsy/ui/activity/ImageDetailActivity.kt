/*
 * Shows one saved image record full-screen and lets the user download its result image after a
 * guided reward ad. The record id comes from the intent, and the record is loaded from the app
 * database in a coroutine and drawn with Glide. The download button leads through a reward ad, a
 * rename dialog, a save-destination dialog and the download itself, and each step checks
 * isPageActive before it acts. A successful download marks the record as downloaded with its saved
 * path, and a failure shows a toast. Both exitPage and onDestroy raise isExitingPage and close the
 * reward and progress dialogs, so callbacks that arrive late do nothing.
 */
package com.zenlenia.kjqsy.ui.activity

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zenlenia.ad.AdBannerPreloadManager
import com.zenlenia.ad.AdLoadingDialog
import com.zenlenia.ad.AdUnlockManager
import com.zenlenia.ad.dialog.RewardAdGuideDialog
import com.zenlenia.ad.dialog.RewardAdSkipDialog
import com.zenlenia.app.common.widget.ImageNameDialog
import com.zenlenia.app.common.widget.ResultBannerDialog
import com.zenlenia.app.common.widget.SaveDestination
import com.zenlenia.app.common.widget.SaveMethodDialog
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.ImageRecord
import com.zenlenia.kjqsy.databinding.ActivityImageDetailBinding
import com.zenlenia.kjqsy.utils.ImageDownloadHelper
import com.zenlenia.kjqsy.utils.base.BaseActivity
import kotlinx.coroutines.launch

class ImageDetailActivity : BaseActivity<ActivityImageDetailBinding>() {

    companion object {
        /**
         * Intent extra key for the database id of the record to show; it is read as a Long.
         */
        const val RECORD_ID = "record_id"
    }

    private var record: ImageRecord? = null
    private var progressDialog: AdLoadingDialog? = null
    /**
     * Once set, isPageActive returns false, so pending dialog callbacks and coroutine resumes stop
     * before touching the UI.
     */
    private var isExitingPage = false

    override fun createBinding() = ActivityImageDetailBinding.inflate(layoutInflater)

    override fun initViews() {
        preloadBanners()
        val id = intent.getLongExtra(RECORD_ID, 0L)
        // A missing extra reads as 0, so an intent without an id closes the page at once.
        if (id <= 0L) { finish(); return }
        lifecycleScope.launch {
            val dao = AppDatabase.getInstance(this@ImageDetailActivity).getImageDao()
            record = dao.getById(id)
            // If no row matches the id, the page closes instead of showing an empty viewer.
            record?.let { bindRecordImage(it) } ?: finish()
        }
    }

    override fun initListeners() {
        binding.ivBack.setOnClickListener { view ->
            requestBackNavigation()
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }
        binding.btnDownload.setOnClickListener { view ->
            val rec = record
            if (rec != null) {
                AdUnlockManager.showGuidedRewardAd(this, "Reward_Android_ImageWatermarkResultDownload", {
                    // The page may have been left while the ad was showing, so it is checked again
                    // here.
                    if (isPageActive()) showRenameDialog(rec)
                })
            }
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun requestBackNavigation() {
        exitPage()
    }

    private fun showRenameDialog(record: ImageRecord) {
        if (!isPageActive()) return
        if (record.resultUrl.isEmpty()) {
            Toast.makeText(this@ImageDetailActivity, "图片地址无效", Toast.LENGTH_SHORT).show()
            return
        }
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultRename")
        val defaultName = record.title.ifEmpty { "图片" }
        ImageNameDialog(
            context = this,
            defaultName = defaultName,
            adLocation = "Banner_Android_ImageWatermarkResultRename"
        ) { newName ->
            showSaveDialog(record.resultUrl, newName)
        }.show()
    }

    private fun showSaveDialog(imageUrl: String, imageName: String) {
        if (!isPageActive()) return
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultDownloadPopup")
        // The callback gets the chosen destination and turns the typed name into a file name
        // before starting the download.
        val dialog = SaveMethodDialog(this, "Banner_Android_ImageWatermarkResultDownloadPopup", "图片") { method ->
            downloadImage(imageUrl, ImageDownloadHelper.buildFileName(imageName), method)
        }
        // The slot is preloaded again on dismiss so a banner is ready the next time this dialog
        // opens.
        dialog.setOnDismissListener {
            AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultDownloadPopup")
        }
        dialog.show()
    }

    private fun preloadBanners() {
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermark")
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultRename")
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultDownloadPopup")
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultDownloadSuccess")
    }

    private fun downloadImage(imageUrl: String, fileName: String, method: SaveDestination) {
        if (!isPageActive()) return
        lifecycleScope.launch {
            if (!isPageActive()) return@launch
            try {
                showProgress("正在下载...")
                // The destination picks the helper call, and this when must cover both
                // destinations shown.
                val result = when (method) {
                    SaveDestination.SAVE_TO_PHONE -> ImageDownloadHelper.downloadToAppStorage(imageUrl, fileName)
                    SaveDestination.SAVE_TO_GALLERY -> ImageDownloadHelper.downloadToGallery(imageUrl, fileName)
                }
                // The progress dialog is closed before the page check, so it is dismissed even
                // when the page is leaving.
                dismissProgressDialog()
                if (!isPageActive()) return@launch
                when (result) {
                    is ImageDownloadHelper.DownloadResult.DownloadResultSuccess -> {
                        // The id comes from the loaded record, not from the URL argument, and the
                        // saved path is stored with the download flag.
                        record?.let { AppDatabase.getInstance(this@ImageDetailActivity).getImageDao().updateDownload(it.id, true, result.path) }
                        showMessageDialog("下载成功\n${getSaveLocationHint(result.path)}", "Banner_Android_ImageWatermarkResultDownloadSuccess")
                    }
                    is ImageDownloadHelper.DownloadResult.DownloadResultError -> Toast.makeText(this@ImageDetailActivity, "下载失败: ${result.message}", Toast.LENGTH_SHORT).show()
                    else -> {}
                }
            } catch (e: Exception) {
                // The progress dialog is also closed when the helper call throws, so it does not
                // stay on screen.
                dismissProgressDialog()
                Toast.makeText(this@ImageDetailActivity, "下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showProgress(message: String) {
        if (!isPageActive()) return
        // One loading dialog is made on first use and reused by later downloads; only its message
        // is reset.
        if (progressDialog == null) {
            AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermark")
            progressDialog = AdLoadingDialog(this, "Banner_Android_ImageWatermark")
        }
        progressDialog?.setMessage(message)
        progressDialog?.updateProgress(-1)
        progressDialog?.show()
    }

    private fun showMessageDialog(message: String, adLocation: String) {
        if (!isPageActive()) return
        AdBannerPreloadManager.preload(this, adLocation)
        val dialog = ResultBannerDialog(this, message, adLocation)
        dialog.setOnDismissListener {
            AdBannerPreloadManager.preload(this, adLocation)
        }
        dialog.show()
    }

    private fun dismissProgressDialog() { progressDialog?.dismiss() }

    private fun bindRecordImage(record: ImageRecord) {
        Glide.with(this)
            .load(record.resultUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.photoView)
    }

    // Paths under Download or storage are shown in full; anything else went to the system gallery
    private fun getSaveLocationHint(path: String): String {
        // Both checks ignore case, so a path such as "/storage/emulated/0/Pictures/a.jpg" matches
        // "storage" and is shown in full.
        return if (path.contains("Download", true) || path.contains("storage", true)) "保存路径：$path" else "已保存到系统相册"
    }

    private fun exitPage() {
        isExitingPage = true
        releaseAds()
        dismissProgressDialog()
        finish()
    }

    private fun releaseAds() {
        RewardAdGuideDialog.dismissCurrent()
        RewardAdSkipDialog.dismissCurrent()
    }

    private fun isPageActive(): Boolean = !isExitingPage && !isFinishing && !isDestroyed

    /**
     * The flag is set and the dialogs are closed before super, covering destruction that did not
     * go through exitPage.
     */
    override fun onDestroy() {
        isExitingPage = true
        releaseAds()
        dismissProgressDialog()
        super.onDestroy()
    }
}

/*
 * Shows a processed image from the result URL, with the original URL as a thumbnail, and lets the
 * user either download it or store a history record in the local database. Downloading runs
 * through a reward ad, a naming dialog, a save-method dialog, an optional storage-permission
 * request, and finally a coroutine that calls ImageDownloadHelper. Banner slots are preloaded once
 * after the image request settles, and again around each dialog that shows a banner. The shared
 * isActive check guards each step so nothing new starts once closePage or destruction has begun,
 * and both of those paths tear down the ad dialogs and the progress dialog.
 */
package com.zenlenia.kjqsy.ui.activity

import android.Manifest
import android.os.Build
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenlenia.ad.AdBannerDialog
import com.zenlenia.ad.AdBannerPreloadManager
import com.zenlenia.ad.AdLoadingDialog
import com.zenlenia.ad.AdUnlockManager
import com.zenlenia.ad.dialog.RewardAdGuideDialog
import com.zenlenia.ad.dialog.RewardAdSkipDialog
import com.zenlenia.app.common.widget.ImageNameDialog
import com.zenlenia.app.common.widget.PermissionGuideDialog
import com.zenlenia.app.common.widget.ResultBannerDialog
import com.zenlenia.app.common.widget.SaveDestination
import com.zenlenia.app.common.widget.SaveMethodDialog
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.ImageRecord
import com.zenlenia.kjqsy.databinding.ActivityPicRemoveWatermarkResultBinding
import com.zenlenia.kjqsy.utils.ImageDownloadHelper
import com.zenlenia.kjqsy.utils.PermissionUtils
import com.zenlenia.kjqsy.utils.base.BaseActivity
import kotlinx.coroutines.launch
import com.zenlenia.kjqsy.R

class PicRemoveWatermarkResultActivity : BaseActivity<ActivityPicRemoveWatermarkResultBinding>() {

    /**
     * Intent extra keys read by initData; the size and crop extras default to 0 when absent.
     */
    companion object {
        const val EXTRA_ORIGINAL_URL = "extra_original_url"
        const val EXTRA_RESULT_URL = "extra_result_url"
        const val EXTRA_IMAGE_WIDTH = "extra_image_width"
        const val EXTRA_IMAGE_HEIGHT = "extra_image_height"
        const val EXTRA_CROP_X = "extra_crop_x"
        const val EXTRA_CROP_Y = "extra_crop_y"
        const val EXTRA_CROP_WIDTH = "extra_crop_width"
        const val EXTRA_CROP_HEIGHT = "extra_crop_height"
    }

    /**
     * Filled once in initData; the size and crop fields are only copied into the history record
     * and never used for display.
     */
    private var originalUrl: String? = null
    private var resultUrl: String? = null
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var cropX: Int = 0
    private var cropY: Int = 0
    private var cropWidth: Int = 0
    private var cropHeight: Int = 0
    /**
     * Created lazily by showProgressDialog and reused across downloads; dismissProgressDialog
     * resets it to null.
     */
    private var progressDialog: AdLoadingDialog? = null
    /**
     * Set by closePage and onDestroy; once true, isActive stays false for the rest of the page's
     * life.
     */
    private var isExitingPage = false

    /**
     * Download arguments parked while the permission dialog and the system prompt are open, so the
     * download can resume from the launcher callback.
     */
    private data class PendingImageDownload(
        val imageUrl: String,
        val fileName: String,
        val method: SaveDestination
    )

    /**
     * Holds at most one request; a later request that also needs permission overwrites the earlier
     * one.
     */
    private var pendingImageDownload: PendingImageDownload? = null
    /**
     * One-shot flag that keeps scheduleBannerPreload from posting more than once.
     */
    private var hasPreloadedDialogBanners = false

    /**
     * Registered as a field initializer so registration happens while the activity is constructed,
     * before it is started.
     */
    private val storagePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val pending = pendingImageDownload
            // Cleared before acting, so a later permission result cannot replay the same download.
            pendingImageDownload = null
            // If permission is granted but nothing is pending, nothing happens; a denial always
            // shows the toast.
            if (granted && pending != null) {
                performImageDownload(
                    imageUrl = pending.imageUrl,
                    fileName = pending.fileName,
                    method = pending.method
                )
            } else if (!granted) {
                // Shown on denial whether or not a download was pending.
                Toast.makeText(this, "未授予存储权限，暂时无法保存到系统相册", Toast.LENGTH_SHORT).show()
            }
        }

    override fun createBinding(): ActivityPicRemoveWatermarkResultBinding =
        ActivityPicRemoveWatermarkResultBinding.inflate(layoutInflater)

    /**
     * Only the result URL is validated; a null or empty value closes the page at once.
     */
    override fun initData() {
        originalUrl = intent.getStringExtra(EXTRA_ORIGINAL_URL)
        resultUrl = intent.getStringExtra(EXTRA_RESULT_URL)
        imageWidth = intent.getIntExtra(EXTRA_IMAGE_WIDTH, 0)
        imageHeight = intent.getIntExtra(EXTRA_IMAGE_HEIGHT, 0)
        cropX = intent.getIntExtra(EXTRA_CROP_X, 0)
        cropY = intent.getIntExtra(EXTRA_CROP_Y, 0)
        cropWidth = intent.getIntExtra(EXTRA_CROP_WIDTH, 0)
        cropHeight = intent.getIntExtra(EXTRA_CROP_HEIGHT, 0)

        // The value is copied into a local val so the smart cast to a non-null String is allowed.
        val currentResultUrl = resultUrl
        if (!currentResultUrl.isNullOrEmpty()) {
            loadResultImage(currentResultUrl)
            return
        }

        Toast.makeText(this, "图片数据无效", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun initListeners() {
        binding.ivBack.setOnClickListener {
            requestBackNavigation()
        }

        // The download flow starts only from the reward ad callback, which rechecks isActive
        // because the ad can finish after the page has closed.
        binding.btnDownload.setOnClickListener {
            AdUnlockManager.showRewardAdOnly(this, "Reward_Android_ImageWatermarkResultDownload", {
                if (isActive) {
                    showRenameDialog()
                }
            })
        }

        // Saving a history record skips the reward ad entirely.
        binding.btnSave.setOnClickListener {
            saveToHistory()
        }
    }

    /**
     * Back navigation goes through closePage so the ad and progress teardown runs before finish.
     */
    override fun requestBackNavigation() {
        closePage()
    }

    override fun isAutoShowSuppressed(): Boolean = true

    /**
     * Both listener callbacks return false, so Glide still delivers the image or the error to the
     * target itself; either outcome triggers the deferred banner preload.
     */
    private fun loadResultImage(url: String) {
        val requestBuilder = Glide.with(this)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .priority(Priority.IMMEDIATE)
            .dontAnimate()
            .dontTransform()
            .listener(object : RequestListener<android.graphics.drawable.Drawable> {
                override fun onResourceReady(
                    resource: android.graphics.drawable.Drawable,
                    model: Any,
                    target: Target<android.graphics.drawable.Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    scheduleBannerPreload()
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<android.graphics.drawable.Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    scheduleBannerPreload()
                    return false
                }
            })

        // A thumbnail request is attached only when the original URL is non-empty, at HIGH
        // priority beneath the result's IMMEDIATE priority.
        val thumbnailRequest = originalUrl
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                Glide.with(this)
                    .load(it)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform()
            }

        (thumbnailRequest?.let { requestBuilder.thumbnail(it) } ?: requestBuilder).into(binding.photoView)
    }

    /**
     * Entry point after the reward ad. The chosen name is passed on to showDownloadPopup together
     * with the result URL captured here.
     */
    private fun showRenameDialog() {
        if (!isActive) {
            return
        }
        val url = resultUrl
        if (url.isNullOrEmpty()) {
            Toast.makeText(this, "图片地址无效", Toast.LENGTH_SHORT).show()
            return
        }

        // The rename slot is preloaded right before the dialog that shows it, with the same
        // location string.
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultRename")
        ImageNameDialog(
            context = this,
            defaultName = "去水印图片",
            adLocation = "Banner_Android_ImageWatermarkResultRename"
        ) { newName ->
            showDownloadPopup(url, newName)
        }.show()
    }

    /**
     * Turns the chosen name into a file name via ImageDownloadHelper.buildFileName and hands it,
     * with the selected destination, to requestDownload.
     */
    private fun showDownloadPopup(imageUrl: String, imageName: String) {
        if (!isActive) {
            return
        }
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultDownloadPopup")
        SaveMethodDialog(
            context = this,
            adLocation = "Banner_Android_ImageWatermarkResultDownloadPopup",
            targetLabel = "图片"
        ) { method ->
            val fileName = ImageDownloadHelper.buildFileName(imageName)
            requestDownload(imageUrl, fileName, method)
        }.apply {
            // The slot is preloaded again on dismiss, so a later popup has a banner ready.
            setOnDismissListener {
                AdBannerPreloadManager.preload(
                    this@PicRemoveWatermarkResultActivity,
                    "Banner_Android_ImageWatermarkResultDownloadPopup"
                )
            }
        }.show()
    }

    /**
     * Downloads immediately unless ensureStoragePermission defers the request to the permission
     * launcher.
     */
    private fun requestDownload(
        imageUrl: String,
        fileName: String,
        method: SaveDestination
    ) {
        if (!ensureStoragePermission(imageUrl, fileName, method)) {
            return
        }
        performImageDownload(imageUrl, fileName, method)
    }

    /**
     * Returns true when the destination is not a legacy gallery save or permission is already
     * held. Otherwise it parks the request, shows the guide dialog and returns false; the download
     * then resumes only from the launcher callback.
     */
    private fun ensureStoragePermission(
        imageUrl: String,
        fileName: String,
        method: SaveDestination
    ): Boolean {
        if (!PermissionUtils.isLegacySaveToGallery(method)) {
            return true
        }
        if (PermissionUtils.hasStoragePermission(this)) {
            return true
        }
        pendingImageDownload = PendingImageDownload(imageUrl, fileName, method)
        showStoragePermissionDialog()
        return false
    }

    private fun showStoragePermissionDialog() {
        // The extra note is shown only below Android Q; on Q and above it is an empty string.
        val detail = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            "当前设备系统较低，保存到系统相册前需要先授予存储权限。"
        } else {
            ""
        }
        PermissionGuideDialog(
            context = this,
            titleText = "保存到相册需要存储权限",
            messageText = "当你选择保存到相册时，我们需要把处理后的图片写入系统相册，方便你在本地相册中直接查看和分享。",
            noteText = detail,
            confirmText = "继续授权",
            cancelText = "先不保存",
            iconRes = R.drawable.permission_icon,
            onConfirm = {
                storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        ).show()
    }

    /**
     * isActive is checked before launching, at the start of the coroutine, and again after the
     * download returns, because the page can close at any of those points.
     */
    private fun performImageDownload(imageUrl: String, fileName: String, method: SaveDestination) {
        if (!isActive) {
            return
        }
        lifecycleScope.launch {
            if (!isActive) {
                return@launch
            }
            try {
                showProgressDialog("正在下载...")
                // Each SaveDestination value maps to its own helper call, so the when needs no
                // else branch.
                val result = when (method) {
                    SaveDestination.SAVE_TO_PHONE -> ImageDownloadHelper.downloadToAppStorage(imageUrl, fileName)
                    SaveDestination.SAVE_TO_GALLERY -> ImageDownloadHelper.downloadToGallery(imageUrl, fileName)
                }
                // The progress dialog is dismissed before the isActive check, so it is not left
                // showing when the page closed mid-download.
                dismissProgressDialog()
                if (!isActive) {
                    return@launch
                }
                // Success opens the result dialog and an error result shows a toast; a thrown
                // exception also dismisses the progress dialog and shows a toast.
                if (result is ImageDownloadHelper.DownloadResult.DownloadResultSuccess) {
                    showResultDialog(
                        "下载成功\n${buildSaveMessage(result.path)}",
                        "Banner_Android_ImageWatermarkResultDownloadSuccess"
                    )
                }
                if (result is ImageDownloadHelper.DownloadResult.DownloadResultError) {
                    Toast.makeText(
                        this@PicRemoveWatermarkResultActivity,
                        "下载失败: ${result.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                dismissProgressDialog()
                Toast.makeText(
                    this@PicRemoveWatermarkResultActivity,
                    "下载失败: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Shows the path when it contains "Download" or "storage", ignoring case. For example,
     * "/storage/emulated/0/Download/a.jpg" yields the path message, while a path with neither word
     * yields the gallery message.
     */
    private fun buildSaveMessage(path: String): String {
        val isPublicPath = path.contains("Download", ignoreCase = true) ||
            path.contains("storage", ignoreCase = true)
        return if (isPublicPath) {
            "保存路径：$path"
        } else {
            "已保存到系统相册"
        }
    }

    /**
     * 保存到本地历史记录（包含裁剪坐标）
     */
    private fun saveToHistory() {
        if (!isActive) {
            return
        }
        // Unlike the download, this flow has no ad gate; it still needs a non-empty result URL.
        val url = resultUrl
        if (url.isNullOrEmpty()) {
            Toast.makeText(this, "图片地址无效", Toast.LENGTH_SHORT).show()
            return
        }

        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultSaveRecord")
        lifecycleScope.launch {
            if (!isActive) {
                return@launch
            }
            try {
                // A missing original URL is stored as an empty string.
                val originUrl = originalUrl ?: ""
                // The title suffix is the current epoch time in milliseconds, so saves made in
                // different milliseconds get different titles.
                val record = ImageRecord(
                    originalUrl = originUrl,
                    resultUrl = url,
                    title = "去水印图片_${System.currentTimeMillis()}",
                    width = imageWidth,
                    height = imageHeight,
                    cropX = cropX,
                    cropY = cropY,
                    cropWidth = cropWidth,
                    cropHeight = cropHeight
                )
                AppDatabase.getInstance(this@PicRemoveWatermarkResultActivity).imageDao().insert(record)
                // Rechecked after the insert so no dialog opens on a page that is closing.
                if (!isActive) {
                    return@launch
                }
                showResultDialog("保存记录成功", "Banner_Android_ImageWatermarkResultSaveRecord")
            } catch (e: Exception) {
                Toast.makeText(this@PicRemoveWatermarkResultActivity, "保存失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Does nothing when no dialog exists, so closePage and onDestroy can both call it.
     */
    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * The dialog's banner slot is preloaded only when the single dialog instance is first created.
     */
    private fun showProgressDialog(message: String) {
        if (!isActive) {
            return
        }
        if (progressDialog == null) {
            AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermark")
            progressDialog = AdLoadingDialog(this, "Banner_Android_ImageWatermark")
        }
        progressDialog?.setMessage(message)
        progressDialog?.updateProgress(-1)
        progressDialog?.show()
    }

    /**
     * Preloads the slot before showing and again on dismiss, so the next result dialog at the same
     * location has a banner ready.
     */
    private fun showResultDialog(message: String, adLocation: String) {
        if (!isActive) {
            return
        }
        AdBannerPreloadManager.preload(this, adLocation)
        ResultBannerDialog(this, message, adLocation).apply {
            setOnDismissListener {
                AdBannerPreloadManager.preload(this@PicRemoveWatermarkResultActivity, adLocation)
            }
        }.show()
    }

    /**
     * Warms up all five banner locations used by this page's dialogs.
     */
    private fun preloadBanners() {
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermark")
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultRename")
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultDownloadPopup")
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultDownloadSuccess")
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermarkResultSaveRecord")
    }

    /**
     * False once closePage or onDestroy has run, or once the activity is finishing or destroyed.
     */
    private val isActive: Boolean
        get() = !isExitingPage && !isFinishing && !isDestroyed

    /**
     * The flag is set before posting, so the second call from the image listener returns early.
     */
    private fun scheduleBannerPreload() {
        if (hasPreloadedDialogBanners) {
            return
        }
        hasPreloadedDialogBanners = true
        // Delayed by 500 ms; the runnable rechecks isActive because the page may close within that
        // window.
        binding.root.postDelayed({
            if (isActive) {
                preloadBanners()
            }
        }, 500)
    }

    /**
     * isExitingPage is set first so callbacks already in flight see the page as inactive.
     */
    private fun closePage() {
        isExitingPage = true
        AdBannerDialog.dismiss()
        AdBannerPreloadManager.clearAll()
        releaseAdResources()
        dismissProgressDialog()
        finish()
    }

    /**
     * Closes any open reward-ad guide or skip dialog.
     */
    private fun releaseAdResources() {
        RewardAdGuideDialog.dismissCurrent()
        RewardAdSkipDialog.dismissCurrent()
    }

    /**
     * Repeats closePage's teardown for exits that bypass it; after closePage it runs a second
     * time, and the progress dismissal is then a no-op.
     */
    override fun onDestroy() {
        isExitingPage = true
        AdBannerDialog.dismiss()
        AdBannerPreloadManager.clearAll()
        releaseAdResources()
        dismissProgressDialog()
        super.onDestroy()
    }
}

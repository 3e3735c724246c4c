/*
 * Shows an exported audio file's URL with three actions: copy the link and then show a result
 * dialog with a banner, download the file after a reward ad and share it, or return to the tools
 * tab of MainActivity. The launch helper packs the URL, title and extension into extras, and
 * initViews reads them back. The download path runs from the reward unlock through
 * downloadAndShare, which fetches the file on the IO dispatcher into cacheDir/export, and then
 * through shareFile, which offers it via a FileProvider chooser. isExitingPage is set by exitPage
 * and onDestroy, and it makes isActive false so that late ad or coroutine callbacks do nothing.
 */
package com.zenlenia.kjqsy.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.zenlenia.ad.AdBannerPreloadManager
import com.zenlenia.ad.AdLoadingDialog
import com.zenlenia.ad.AdUnlockManager
import com.zenlenia.app.common.widget.ResultBannerDialog
import com.zenlenia.kjqsy.databinding.ActivityExportBinding
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 导出结果页面
 *
 * 展示导出后的音频文件 URL，提供以下操作：
 * - 复制链接：复制文件 URL 到剪贴板
 * - 下载打开：下载文件到本地缓存后通过 Android 分享/打开
 * - 返回主页：返回 MainActivity 并切换 Tab
 */
class ExportActivity : BaseActivity<ActivityExportBinding>() {

    override fun createBinding(): ActivityExportBinding =
        ActivityExportBinding.inflate(layoutInflater)

    /**
     * Created lazily on the first showProgress and reused for later downloads; hideProgress only
     * dismisses it and never clears the reference.
     */
    private var progressDialog: AdLoadingDialog? = null
    /**
     * Once true it stays true, so every isActive check fails from then on.
     */
    private var isExitingPage = false
    private var fileUrl: String = ""
    /**
     * Empty when no extension was passed; otherwise it holds a lowercase audio extension produced
     * by normalizeExtension.
     */
    private var preferredFileExtension: String = ""

    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_FILE_EXTENSION = "extra_file_extension"

        /**
         * 启动导出结果页
         *
         * @param context  上下文
         * @param url      文件 URL
         * @param title    标题（可选）
         * @param fileExtension 文件扩展名，用于下载后的文件命名
         */
        fun launch(
            context: Context,
            url: String,
            title: String = "导出结果",
            fileExtension: String = ""
        ) {
            // The extras are read back in initViews; an empty fileExtension means the file name is
            // derived from the URL.
            val intent = Intent(context, ExportActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_FILE_EXTENSION, fileExtension)
            }
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        fileUrl = intent.getStringExtra(EXTRA_URL) ?: ""
        val fileExtension = intent.getStringExtra(EXTRA_FILE_EXTENSION) ?: ""
        // For example, " .WAV " trims and lowercases to "wav"; "txt" is not an audio extension and
        // becomes "mp3"; a blank value stays empty.
        preferredFileExtension = if (fileExtension.isNotBlank()) normalizeExtension(fileExtension) else ""
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "导出结果"

        binding.tvTitle.text = title
        binding.tvFileUrl.text = fileUrl
        loadCopyLinkBanner()
    }

    override fun requestBackNavigation() {
        exitPage()
    }

    override fun initListeners() {
        // 顶部返回
        binding.ivBack.setOnDebouncedClickListener {
            requestBackNavigation()
        }

        // 复制链接
        binding.btnCopyLink.setOnDebouncedClickListener {
            copyToClipboard(fileUrl)
            showResultDialog(
                message = "链接已复制",
                adLocation = "Banner_Android_ToolsResultCopyLink"
            )
        }

        // 下载打开（激励广告）
        binding.btnDownload.setOnDebouncedClickListener {
            // The download starts only when the reward unlock fires and the page is still active
            // at that moment.
            AdUnlockManager.showGuidedRewardAd(this,
                location = "Reward_Android_ToolsResultDownloadFile",
                onUnlock = { if (isActive()) downloadAndShare(fileUrl) },
            )
        }

        // 返回主页
        binding.btnBackHome.setOnDebouncedClickListener {
            val intent = Intent(this, MainActivity::class.java).apply {
                // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity has the activities
                // above it cleared and receives the intent through onNewIntent instead of being
                // recreated.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra(MainActivity.EXTRA_SWITCH_TAB, MainActivity.TAB_TOOLS)
            }
            startActivity(intent)
            exitPage()
        }
    }

    /**
     * 复制文本到剪贴板
     *
     * @param text 要复制的文本
     */
    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("file_url", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * 下载文件到本地缓存目录，然后分享/打开
     *
     * 使用 FileProvider 将文件分享给其他应用。
     *
     * @param url 文件下载地址
     */
    private fun downloadAndShare(url: String) {
        if (!isActive()) return

        if (url.isEmpty()) {
            Toast.makeText(this, "文件链接为空", Toast.LENGTH_SHORT).show()
            return
        }

        // The dialog is shown before the coroutine starts, so it appears at once while the
        // blocking download runs off the main thread.
        showProgress("正在下载文件...")

        lifecycleScope.launch {
            // The page may have been left between the launch call and the coroutine's start.
            if (!isActive()) return@launch
            try {
                val file = withContext(Dispatchers.IO) {
                    downloadToCacheFile(url)
                }
                // The dialog is hidden before the activity check so that it is dismissed whether
                // or not the page is still alive.
                hideProgress()
                // The download suspended this coroutine, so the user may have left the page while
                // it ran.
                if (!isActive()) return@launch

                // A null file means downloadToCacheFile caught its own exception.
                if (file != null && file.exists()) {
                    AdUnlockManager.showPopupBanner(this@ExportActivity, "Banner_Android_ToolsResultDownloadSuccess")
                    shareFile(file)
                } else {
                    Toast.makeText(this@ExportActivity, "下载失败", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // This branch handles failures thrown outside downloadToCacheFile, since that
                // method returns null instead of throwing.
                hideProgress()
                Toast.makeText(this@ExportActivity, "下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 下载文件到缓存目录
     *
     * @param url 文件下载地址
     * @return 本地文件，下载失败返回 null
     */
    private fun downloadToCacheFile(url: String): File? {
        return try {
            // 从 URL 中提取文件名
            val downloadedName = url.substringAfterLast("/").substringBefore("?")
            // With the preferred extension "mp3", "song.WAV" becomes "song.mp3"; a name without a
            // dot keeps its whole text as the base.
            val fileName = if (preferredFileExtension.isNotBlank()) {
                val baseName = downloadedName.substringBeforeLast('.').ifBlank {
                    "audio_${System.currentTimeMillis()}"
                }
                "$baseName.$preferredFileExtension"
            } else if (isAudioFileName(downloadedName)) {
                downloadedName.ifBlank { "audio_${System.currentTimeMillis()}.mp3" }
            } else {
                "audio_${System.currentTimeMillis()}.mp3"
            }

            val cacheDir = File(cacheDir, "export")
            // The result of mkdirs is ignored; if the directory cannot be made, FileOutputStream
            // throws and the method returns null.
            if (!cacheDir.exists()) cacheDir.mkdirs()

            // A later download that resolves to the same name overwrites the earlier file.
            val outputFile = File(cacheDir, fileName)

            // openStream blocks on the network, which is why the caller runs this method inside
            // Dispatchers.IO.
            val inputStream = URL(url).openStream()
            inputStream.use { input ->
                FileOutputStream(outputFile).use { output ->
                    input.copyTo(output)
                }
            }
            outputFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun isAudioFileName(fileName: String): Boolean {
        // The empty default means a name without a dot yields "" and is not treated as audio.
        val extension = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
        return isAudioExtension(extension)
    }

    private fun isAudioExtension(extension: String): Boolean {
        // The extensions accepted here are the only ones normalizeExtension keeps; any other
        // extension becomes "mp3".
        return extension in setOf("mp3", "wav", "aac", "flac", "m4a", "mov")
    }

    private fun normalizeExtension(extension: String): String {
        val normalized = extension.trim().trim('.').lowercase(Locale.ROOT)
        return if (isAudioExtension(normalized)) normalized else "mp3"
    }

    private fun loadCopyLinkBanner() {
        AdBannerPreloadManager.preload(this, "Banner_Android_ToolsResultCopyLink")
    }

    /**
     * 通过 FileProvider 分享文件
     *
     * @param file 要分享的文件
     */
    private fun shareFile(file: File) {
        if (!isActive()) return

        try {
            // The authority must match a provider declared for this package; getUriForFile throws
            // if the file lies outside that provider's configured paths, and that case lands in
            // the catch below.
            val uri = FileProvider.getUriForFile(
                this,
                "${packageName}.fileprovider",
                file
            )
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "audio/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                // This lets the app picked in the chooser read the content URI without needing
                // storage permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(shareIntent, "分享音频文件"))
        } catch (e: Exception) {
            Toast.makeText(this, "分享失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 显示进度条
     *
     * @param message 进度消息
     */
    private fun showProgress(message: String) {
        if (!isActive()) return
        if (progressDialog == null) {
            progressDialog = AdLoadingDialog(this, "Banner_Android_ToolsResult")
        }
        progressDialog?.setMessage(message)
        progressDialog?.updateProgress(-1)
        progressDialog?.show()
    }

    /**
     * 显示结果对话框（含 Banner 广告）
     *
     * @param message    提示消息
     * @param adLocation 广告位 Key
     */
    private fun showResultDialog(message: String, adLocation: String) {
        if (isFinishing || isDestroyed) return
        // This check uses isFinishing and isDestroyed but not isExitingPage.
        val dialog = ResultBannerDialog(this, message, adLocation)
        // 弹窗关闭后预加载同一位置广告
        dialog.setOnDismissListener {
            // The same banner location is preloaded again after each dismissal, so the next copy
            // action has an ad ready.
            AdBannerPreloadManager.preload(this, adLocation)
        }
        dialog.show()
    }

    /**
     * Activity 是否仍处于可继续使用的状态。
     */
    private fun isActive(): Boolean {
        // All three conditions must hold; isExitingPage turns false first, before finish() has
        // taken effect.
        return !isExitingPage && !isFinishing && !isDestroyed
    }

    /**
     * 隐藏进度条
     */
    private fun hideProgress() {
        progressDialog?.dismiss()
    }

    /**
     * 离开页面时重置广告相关弹窗。
     */
    private fun releaseAds() {
        // Both calls are static, so the guide and skip dialogs are closed even though this
        // activity holds no reference to them.
        com.zenlenia.ad.dialog.RewardAdGuideDialog.dismissCurrent()
        com.zenlenia.ad.dialog.RewardAdSkipDialog.dismissCurrent()
    }

    /**
     * 退出页面时立刻释放资源并关闭当前 Activity。
     */
    private fun exitPage() {
        // The flag is set before teardown so that callbacks arriving during finish are ignored.
        isExitingPage = true
        releaseAds()
        hideProgress()
        finish()
    }

    override fun onDestroy() {
        // This repeats exitPage's cleanup for a destruction that did not go through exitPage, so
        // that no progress or ad dialog outlives the window.
        isExitingPage = true
        releaseAds()
        hideProgress()
        super.onDestroy()
    }
}

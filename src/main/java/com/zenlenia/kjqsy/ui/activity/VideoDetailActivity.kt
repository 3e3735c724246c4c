package com.zenlenia.kjqsy.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.widget.FrameLayout
import android.widget.Toast
import android.widget.VideoView
import androidx.lifecycle.lifecycleScope
import com.zenlenia.ad.AdBannerPreloadManager
import com.zenlenia.ad.AdLoadingDialog
import com.zenlenia.ad.AdUnlockManager
import com.zenlenia.ad.BannerAdUtils
import com.zenlenia.app.common.AppConstants.PageEventNames
import com.zenlenia.app.common.widget.ResultBannerDialog
import com.zenlenia.app.common.widget.SaveDestination
import com.zenlenia.app.common.widget.SaveMethodDialog
import com.zenlenia.app.common.widget.VideoNameDialog
import com.zenlenia.kjqsy.data.db.AppDatabase
import com.zenlenia.kjqsy.data.db.VideoRecord
import com.zenlenia.kjqsy.databinding.ActivityVideoDetailBinding
import com.zenlenia.kjqsy.utils.VideoDownloadHelper
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * A parsed video: opened by VideoFragment with `record_id`, or by RecordFragment with `record_id`
 * or (a remote work, not stored) the `record_*` extras plus `from_history`.
 */
class VideoDetailActivity : BaseActivity<ActivityVideoDetailBinding>() {

    private var record: VideoRecord? = null
    private var progressDialog: AdLoadingDialog? = null

    override fun createBinding() = ActivityVideoDetailBinding.inflate(layoutInflater)

    override fun initViews() {
        BannerAdUtils.loadBanner(binding.bannerAdView, PageEventNames.BannerRemoveWatermarkResult)
        val id = intent.getLongExtra("record_id", 0L)
        if (id > 0L) {
            lifecycleScope.launch {
                AppDatabase.getDatabase(this@VideoDetailActivity).videoDao().getById(id)?.let { show(it) } ?: finish()
            }
        } else if (intent.getBooleanExtra("from_history", false)) {
            show(
                VideoRecord(
                    originalUrl = intent.getStringExtra("record_original_url").orEmpty(),
                    title = intent.getStringExtra("record_title").orEmpty(),
                    videoUrl = intent.getStringExtra("record_video_url").orEmpty(),
                    coverUrl = intent.getStringExtra("record_cover_url").orEmpty(),
                    author = intent.getStringExtra("record_author").orEmpty(),
                    duration = intent.getLongExtra("record_duration", 0L),
                    type = intent.getIntExtra("record_type", 1),
                    createTime = intent.getLongExtra("record_create_time", System.currentTimeMillis()),
                    status = intent.getStringExtra("record_status").orEmpty()
                )
            )
        } else {
            finish()
        }
    }

    private fun show(rec: VideoRecord) {
        record = rec
        binding.tvTitle.text = rec.title.ifEmpty { "视频" }
        binding.tvAuthor.text = rec.author
        binding.tvTime.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(rec.createTime))
        if (rec.videoUrl.isNotEmpty()) {
            val videoView = VideoView(this).apply { setVideoURI(Uri.parse(rec.videoUrl)) }
            binding.videoContainer.removeAllViews()
            binding.videoContainer.addView(videoView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            videoView.setOnPreparedListener { videoView.start() }
        }
    }

    override fun initListeners() {
        binding.ivBack.setOnDebouncedClickListener { requestBackNavigation() }
        binding.tvRename.setOnDebouncedClickListener {
            val rec = record ?: return@setOnDebouncedClickListener
            AdBannerPreloadManager.preload(this, PageEventNames.BannerRemoveWatermarkResultRename)
            VideoNameDialog(this, rec.title.ifEmpty { "视频" }, PageEventNames.BannerRemoveWatermarkResultRename) { name ->
                record = rec.copy(title = name)
                binding.tvTitle.text = name
                if (rec.id > 0) lifecycleScope.launch {
                    AppDatabase.getDatabase(this@VideoDetailActivity).videoDao().updateTitle(rec.id, name)
                }
            }.show()
        }
        binding.btnCopyLink.setOnDebouncedClickListener {
            val rec = record ?: return@setOnDebouncedClickListener
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("video_url", rec.videoUrl))
            ResultBannerDialog(this, "链接已复制", PageEventNames.BannerRemoveWatermarkResultCopyLink).show()
        }
        binding.btnDownload.setOnDebouncedClickListener {
            val rec = record ?: return@setOnDebouncedClickListener
            if (rec.videoUrl.isEmpty()) {
                Toast.makeText(this, "视频地址无效", Toast.LENGTH_SHORT).show()
                return@setOnDebouncedClickListener
            }
            AdBannerPreloadManager.preload(this, PageEventNames.BannerRemoveWatermarkResultDownloadPopup)
            AdUnlockManager.showDirectRewardAd(this, PageEventNames.RewardRemoveWatermarkResultDownload, {
                if (!isFinishing && !isDestroyed) showSaveMethodDialog()
            })
        }
        binding.btnSave.setOnDebouncedClickListener { saveRecord() }
    }

    private fun showSaveMethodDialog() {
        SaveMethodDialog(this, PageEventNames.BannerRemoveWatermarkResultDownloadPopup) { method ->
            record?.let { download(it, VideoDownloadHelper.buildFileName(it.title), method) }
        }.show()
    }

    private fun download(rec: VideoRecord, fileName: String, method: SaveDestination) {
        progressDialog = AdLoadingDialog(this, PageEventNames.BannerRemoveWatermarkLoading).apply {
            setMessage("正在下载...")
            show()
        }
        lifecycleScope.launch {
            val onProgress: (Int) -> Unit = { p -> runOnUiThread { progressDialog?.updateProgress(p) } }
            val result = when (method) {
                SaveDestination.SAVE_TO_PHONE -> VideoDownloadHelper.downloadToAppStorage(rec.videoUrl, fileName, onProgress)
                SaveDestination.SAVE_TO_GALLERY -> VideoDownloadHelper.downloadToGallery(rec.videoUrl, fileName, onProgress)
            }
            progressDialog?.dismiss()
            progressDialog = null
            if (isFinishing || isDestroyed) return@launch
            when (result) {
                is VideoDownloadHelper.DownloadResult.Success -> {
                    if (rec.id > 0) {
                        AppDatabase.getDatabase(this@VideoDetailActivity).videoDao().updateDownload(rec.id, true, result.path)
                    }
                    record = record?.copy(isDownloaded = true, localPath = result.path)
                    ResultBannerDialog(this@VideoDetailActivity, "下载成功\n保存路径：${result.path}",
                        PageEventNames.BannerRemoveWatermarkResultDownloadSuccess).show()
                }
                is VideoDownloadHelper.DownloadResult.Error ->
                    Toast.makeText(this@VideoDetailActivity, "下载失败：${result.message}", Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
    }

    private fun saveRecord() {
        val rec = record ?: return
        lifecycleScope.launch {
            val dao = AppDatabase.getDatabase(this@VideoDetailActivity).videoDao()
            val message = if (rec.id > 0 || dao.countByOriginalUrl(rec.originalUrl) > 0) {
                "记录已存在"
            } else {
                record = rec.copy(id = dao.insert(rec))
                "已保存到记录"
            }
            ResultBannerDialog(this@VideoDetailActivity, message, PageEventNames.BannerRemoveWatermarkResultSaveRecord).show()
        }
    }

    override fun onDestroy() {
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }
}

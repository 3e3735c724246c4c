/*
 * Runs one of eight audio operations, chosen by an integer type from the launching intent.
 * initViews shows only the input sections that type needs. Each pick copies the chosen file to
 * cache, uploads it and stores the returned URL in the first or second slot. process reads the
 * inputs and shows a reward ad; only on unlock does it call the service method for the type, then
 * it opens ExportActivity with the result URL or shows the error. Only splice and background music
 * (types 3 and 6) need the second slot.
 */
package com.zenlenia.kjqsy.ui.activity

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.zenlenia.ad.AdLoadingDialog
import com.zenlenia.ad.AdUnlockManager
import com.zenlenia.ad.BannerAdUtils
import com.zenlenia.kjqsy.data.api.LoginApiService
import com.zenlenia.kjqsy.data.api.cutAudio
import com.zenlenia.kjqsy.data.api.extractAudio
import com.zenlenia.kjqsy.data.api.formatConvert
import com.zenlenia.kjqsy.data.api.shortenPause
import com.zenlenia.kjqsy.data.api.spliceAudio
import com.zenlenia.kjqsy.databinding.ActivityAudioToolBinding
import com.zenlenia.kjqsy.utils.OSSUploadManager
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Audio tools screen; analysisType 1..8 picks the tool (ToolsFragment): 1 extract, 2 cut, 3 splice,
 * 4 volume, 5 format convert, 6 background music, 7 shorten pauses, 8 modify.
 * Pick the file(s), upload, reward, the matching 12005 call, then ExportActivity with the result URL.
 */
class AudioToolActivity : BaseActivity<ActivityAudioToolBinding>() {
    override fun createBinding() = ActivityAudioToolBinding.inflate(layoutInflater)

    /**
     * Set once from the intent in initViews. A value outside 1..8 gets the fallback title and, in
     * process, falls to the modifyAudio branch.
     */
    private var type = 1
    private var firstUrl: String? = null
    private var secondUrl: String? = null
    /**
     * Remembers which slot the pending pick fills, because the GetContent callback only receives
     * the Uri.
     */
    private var pickingSecond = false

    private val pickLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) uploadPicked(uri, pickingSecond)
    }

    override fun initViews() {
        type = intent.getIntExtra(EXTRA_ANALYSIS_TYPE, 1)
        binding.titleText.text = TITLES.getOrElse(type - 1) { "音频工具" }
        binding.secondAudioLayout.visibility = if (type == 3 || type == 6) View.VISIBLE else View.GONE
        binding.timeSettingsLayout.visibility = if (type == 1 || type == 2 || type == 8) View.VISIBLE else View.GONE
        binding.volumeSettingsLayout.visibility = if (type == 4 || type == 6) View.VISIBLE else View.GONE
        binding.pauseLabel.visibility = if (type == 7) View.VISIBLE else View.GONE
        binding.pauseSeekBar.visibility = binding.pauseLabel.visibility
        if (type == 6) binding.volumeSectionTitle.text = "背景音乐音量"
        // The volume slider runs 0..200 and is read as progress / 100, so the default 100 means
        // 1.0 and 150 means 1.5.
        binding.volumeSeekBar.max = 200
        binding.volumeSeekBar.progress = 100
        // The pause slider is read as progress / 10 seconds, so the default 5 is 0.5 s.
        binding.pauseSeekBar.progress = 5
        BannerAdUtils.loadBanner(binding.adBannerAudioTool, AdUnlockManager.getBannerLocation(type))
    }

    override fun initListeners() {
        binding.backIcon.setOnDebouncedClickListener { requestBackNavigation() }
        binding.selectFileLayout.setOnDebouncedClickListener { pick(false) }
        binding.selectSecondFileLayout.setOnDebouncedClickListener { pick(true) }
        binding.volumeSeekBar.setOnSeekBarChangeListener(seekListener { binding.volumeLabel.text = "音量 $it%" })
        binding.pauseSeekBar.setOnSeekBarChangeListener(seekListener { binding.pauseLabel.text = "停顿时长 ${it / 10f}秒" })
        binding.processButton.setOnDebouncedClickListener { process() }
    }

    private fun pick(second: Boolean) {
        pickingSecond = second
        // Extraction takes a video as its first input; every other pick, including any second
        // file, asks for audio.
        pickLauncher.launch(if (type == 1 && !second) "video/*" else "audio/*")
    }

    private fun uploadPicked(uri: Uri, second: Boolean) {
        lifecycleScope.launch {
            val file = copyToCache(this@AudioToolActivity, uri)
            val result = OSSUploadManager.uploadImage(this@AudioToolActivity, file.absolutePath)
            val url = result.getOrNull()
            // A failed upload leaves the slot's earlier URL and file info unchanged; a later
            // successful pick overwrites them.
            if (url == null) {
                Toast.makeText(this@AudioToolActivity, "文件上传失败", Toast.LENGTH_SHORT).show()
                return@launch
            }
            val duration = formatDuration(file)
            if (second) {
                secondUrl = url
                binding.secondFileInfoLayout.visibility = View.VISIBLE
                binding.secondFileNameText.text = file.name
                binding.secondDurationText.text = duration
            } else {
                firstUrl = url
                binding.fileInfoLayout.visibility = View.VISIBLE
                binding.fileNameText.text = file.name
                binding.durationText.text = duration
            }
        }
    }

    private fun process() {
        val url = firstUrl
        val second = secondUrl
        // Types 3 and 6 also need the second URL, and this check is what keeps the second!! uses
        // below from being null.
        if (url == null || ((type == 3 || type == 6) && second == null)) {
            Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show()
            return
        }
        // Empty or non-numeric time fields become 0.
        val start = binding.startTimeInput.text.toString().toIntOrNull() ?: 0
        val end = binding.endTimeInput.text.toString().toIntOrNull() ?: 0
        val volume = binding.volumeSeekBar.progress / 100f
        // The URLs, times and volume are captured before the ad, while type and the pause slider
        // are read only when the request runs after unlock.
        AdUnlockManager.showDirectRewardAd(this, AdUnlockManager.getRewardUseKey(type), onUnlock = {
            val dialog = AdLoadingDialog(this, AdUnlockManager.getBannerLocation(type))
            dialog.show()
            lifecycleScope.launch {
                val result = when (type) {
                    1 -> LoginApiService.extractAudio(url, start, end)
                    2 -> LoginApiService.cutAudio(url, start, end)
                    3 -> LoginApiService.spliceAudio(url, second!!, 0)
                    4 -> LoginApiService.adjustVolume(url, volume)
                    // Chooses the target by suffix: a URL ending in .mp3 goes to wav, and any
                    // other (for example .m4a) goes to mp3.
                    5 -> LoginApiService.formatConvert(url, if (url.endsWith(".mp3")) "wav" else "mp3")
                    // For type 6 the volume slider, relabelled as background music volume in
                    // initViews, is passed as the fourth argument.
                    6 -> LoginApiService.addBgm(url, second!!, 1f, volume, 0, 0, 0, 0)
                    7 -> LoginApiService.shortenPause(url, binding.pauseSeekBar.progress / 10f, 40)
                    else -> LoginApiService.modifyAudio(url, start, end, 1)
                }
                // Dismissed before branching, so the dialog closes on both success and failure.
                dialog.dismiss()
                result.onSuccess {
                    // The text after the result URL's last dot is passed as the format, so
                    // .../out.wav gives wav and a URL with no dot gives an empty string.
                    ExportActivity.launch(this@AudioToolActivity, it, binding.titleText.text.toString(), it.substringAfterLast('.', ""))
                }.onFailure {
                    Toast.makeText(this@AudioToolActivity, "处理失败: ${it.message}", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun seekListener(onChange: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = onChange(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    private fun formatDuration(file: File): String {
        val ms = runCatching {
            MediaMetadataRetriever().run {
                setDataSource(file.absolutePath)
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong().also { release() }
            }
        }.getOrNull() ?: 0L
        // Missing or unreadable duration metadata yields 0 ms and so 00:00. Minutes are not
        // wrapped at 60: 125000 ms gives 02:05 and 3700000 ms gives 61:40.
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)
    }

    companion object {
        const val EXTRA_ANALYSIS_TYPE = "analysis_type"
        private val TITLES = listOf("音频提取", "音频裁剪", "音频拼接", "音量调节", "格式转换", "背景音乐", "缩短停顿", "修改音频")

        fun start(context: Context, analysisType: Int) {
            context.startActivity(
                Intent(context, AudioToolActivity::class.java).putExtra(EXTRA_ANALYSIS_TYPE, analysisType)
            )
        }
    }
}

/** Copies a picked file into the cache under its display name, for upload or rewriting. */
internal suspend fun copyToCache(context: Context, uri: Uri): File = withContext(Dispatchers.IO) {
    // The provider's display name is preferred, then the Uri's last path segment, then the literal
    // file.
    val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
    // Keeping only the last path component confines the copy to cacheDir/picked. For example,
    // a/b/c.mp3 becomes c.mp3, and an empty name, . or .. becomes file.
    val safeName = File(name).name.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "file"
    // A later pick with the same name overwrites the earlier copy.
    val file = File(context.cacheDir, "picked/$safeName").apply { parentFile?.mkdirs() }
    context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
    file
}

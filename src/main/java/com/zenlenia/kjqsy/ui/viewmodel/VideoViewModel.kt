/*
 * Holds the UI state for turning a shared link into video info and then saving that video.
 * parseVideo clears earlier state, rejects links containing the WeChat article host, calls
 * EncryptApiService.removeWatermark, and publishes either a VideoInfo or an error message.
 * downloadVideo picks app storage or the gallery by SaveDestination, copies each progress value
 * into two flows, and ends in Success or Error. Parse output uses LiveData, while loading, error
 * and download state use StateFlow. Both suspend functions run in the caller's coroutine.
 */
package com.zenlenia.kjqsy.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenlenia.app.common.widget.SaveDestination
import com.zenlenia.kjqsy.data.api.EncryptApiService
import com.zenlenia.kjqsy.data.api.VideoInfo
import com.zenlenia.kjqsy.utils.VideoDownloadHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class VideoViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "VideoViewModel"
    }

    /**
     * Null means no usable result. It is set to null at the start of each parse and by
     * resetParseResult.
     */
    private val _parseResult = MutableLiveData<VideoInfo?>()
    val parseResult: LiveData<VideoInfo?> = _parseResult

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Keeps the last message until clearError or the next parse. Null means there is no error.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    fun clearError() {
        _error.value = null
    }

    /**
     * True only when a non-picture VideoInfo was published. Every failure path sets it to false.
     */
    private val _parseSuccess = MutableLiveData<Boolean>()
    val parseSuccess: LiveData<Boolean> = _parseSuccess

    // 下载进度
    private val _downloadProgress = MutableStateFlow(0)
    val downloadProgress: StateFlow<Int> = _downloadProgress
    
    // 下载状态
    private val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    val downloadState: StateFlow<DownloadState> = _downloadState

    // 下载状态
    sealed class DownloadState {
        object Idle : DownloadState()
        data class Downloading(val progress: Int) : DownloadState()
        /**
         * path is whatever the helper returned in its own Success result.
         */
        data class Success(val path: String) : DownloadState()
        data class Error(val message: String) : DownloadState()
    }

    fun resetParseResult() {
        _parseResult.value = null
        _parseSuccess.value = false
    }

    // 视频解析
    suspend fun parseVideo(url: String) {
        // Clears the previous result and error first, so observers never see an old video next to
        // a new loading state.
        _isLoading.value = true
        _error.value = null
        _parseResult.value = null
        _parseSuccess.value = false
        
        // 检查是否为微信公众号链接
        if (isWeixinUrl(url)) {
            _isLoading.value = false
            _error.value = "暂不支持微信公众号链接视频去水印"
            return
        }

        // isLoading stays true while this call is suspended and is cleared before either branch of
        // the Result is handled.
        val result = EncryptApiService.removeWatermark(url)

        _isLoading.value = false
        result.onSuccess { videoInfo ->
            if (videoInfo.isPictureType()) {
                // Picture-set results are treated as failures, so parseResult stays null.
                _error.value = "暂不支持图片集视频去水印"
                _parseSuccess.value = false
            } else {
                _parseResult.value = videoInfo
                _parseSuccess.value = true
            }
        }.onFailure { throwable ->
            _error.value = throwable.message ?: "解析失败"
            _parseSuccess.value = false
        }
    }
    
    // 判断是否为微信公众号链接
    private fun isWeixinUrl(url: String): Boolean {
        // Case-insensitive substring match, so the host appearing anywhere in the text, such as
        // inside a query parameter, also causes a rejection.
        return url.contains("mp.weixin.qq.com", ignoreCase = true)
    }

    suspend fun downloadVideo(
        videoUrl: String,
        fileName: String,
        method: SaveDestination
    ) {
        Log.i(TAG, "downloadVideo start, method=$method, fileName=$fileName, urlLength=${videoUrl.length}")
        // Starts at Downloading(0) before the helper reports anything. downloadProgress itself is
        // not reset here and keeps its old value until the first callback.
        _downloadState.value = DownloadState.Downloading(0)

        val result = when (method) {
            SaveDestination.SAVE_TO_PHONE -> {
                // Both branches use the same callback, so both flows carry the same number: a
                // report of 40 gives downloadProgress 40 and Downloading(40).
                VideoDownloadHelper.downloadToAppStorage(videoUrl, fileName) { progress ->
                    _downloadProgress.value = progress
                    _downloadState.value = DownloadState.Downloading(progress)
                }
            }
            SaveDestination.SAVE_TO_GALLERY -> {
                VideoDownloadHelper.downloadToGallery(videoUrl, fileName) { progress ->
                    _downloadProgress.value = progress
                    _downloadState.value = DownloadState.Downloading(progress)
                }
            }
        }

        // Any other DownloadResult subtype leaves the state at its last Downloading value.
        when (result) {
            is VideoDownloadHelper.DownloadResult.Success -> {
                Log.i(TAG, "downloadVideo success, method=$method, path=${result.path}")
                _downloadState.value = DownloadState.Success(result.path)
            }
            is VideoDownloadHelper.DownloadResult.Error -> {
                Log.e(TAG, "downloadVideo error, method=$method, message=${result.message}")
                _downloadState.value = DownloadState.Error(result.message)
            }
            else -> {}
        }
    }

    // 重置下载状态
    fun resetDownload() {
        // Also zeroes downloadProgress, which downloadVideo never resets on its own.
        _downloadState.value = DownloadState.Idle
        _downloadProgress.value = 0
    }
}

/*
 * Hosts the butterfly extraction screen: it shows a tutorial video dialog the first time the
 * screen opens, links to the works history in MainActivity, and runs a start flow. The start flow
 * chains three steps in order: guest login, then a rewarded ad, then a backend request for a
 * service link that is opened with a view intent. The tutorial dialog is built in code, sized from
 * the display metrics by computeTutorialSize. It is tracked in tutorialDialog so that a repeat
 * request and onDestroy can dismiss it and stop its video.
 */
package com.zenlenia.kjqsy.ui.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import android.widget.VideoView
import androidx.lifecycle.lifecycleScope
import com.zenlenia.kjqsy.R
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.zenlenia.ad.AdUnlockManager
import com.zenlenia.kjqsy.data.api.ButterflyApiService
import com.zenlenia.kjqsy.databinding.ActivityButterflyBinding
import com.zenlenia.kjqsy.utils.GuestLoginManager
import com.zenlenia.kjqsy.utils.PrefsManager
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import kotlinx.coroutines.launch

class ButterflyActivity : BaseActivity<ActivityButterflyBinding>() {

    companion object {
        private const val TAG = "ButterflyActivity"
        /**
         * PrefsManager flag that records whether the tutorial has been shown automatically; the
         * tutorial text link ignores it.
         */
        private const val TUTORIAL_SHOWN_KEY = "butterfly_tutorial_shown"

        // 教程视频尺寸比例
        private const val WIDTH_RATIO = 0.94f
        private const val HEIGHT_RATIO = 0.90f
        /**
         * Target video width divided by height, so a 1000px tall area gets a 460px wide video.
         */
        private const val ASPECT_RATIO = 0.46f
        /**
         * Height reserved above the video for the 40dp close button; it is added back to the
         * window height when the dialog is laid out.
         */
        private const val CLOSE_BAR_HEIGHT_DP = 48
    }

    override fun createBinding(): ActivityButterflyBinding {
        return ActivityButterflyBinding.inflate(layoutInflater)
    }

    /**
     * Dialog currently showing, or null; the dismiss listener clears it only when it still points
     * to that same dialog.
     */
    private var tutorialDialog: Dialog? = null

    override fun initViews() {
        Log.d(TAG, "ButterflyActivity initViews")

        // 在布局完成后弹出教程（只弹一次）
        binding.root.post {
            // Posted so it runs after the first layout pass; by then the activity may be
            // finishing, which showTutorialOnce checks.
            showTutorialOnce()
        }
    }

    override fun initListeners() {
        // 返回按钮
        binding.backIcon.setOnDebouncedClickListener {
            requestBackNavigation()
        }

        // 使用教程
        binding.tutorialText.setOnDebouncedClickListener {
            showTutorialDialog()
        }

        // 我的作品 -> 返回 MainActivity 并切换到“我的作品”Tab（历史页）
        binding.myWorksText.setOnDebouncedClickListener {
            val intent = Intent(this, MainActivity::class.java).apply {
                putExtra("switchToHistory", true)
                // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing MainActivity in the
                // task instead of stacking a new copy on top of this screen.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivity(intent)
        }

        // 开始使用按钮：看激励视频 Reward_Android_ButterflyExtractUse
        // 看完后获取客服链接并打开
        binding.startButton.setOnDebouncedClickListener {
            startUseFlow()
        }
    }

    /**
     * 检查是否需要显示教程（只显示一次）
     */
    private fun showTutorialOnce() {
        if (isFinishing || isDestroyed) return
        if (PrefsManager.getBoolean(TUTORIAL_SHOWN_KEY, false)) {
            return
        }
        // The flag is saved before the dialog opens, so a failed video or an immediate close still
        // counts as shown.
        PrefsManager.saveBoolean(TUTORIAL_SHOWN_KEY, true)
        showTutorialDialog()
    }

    /**
     * 显示操作教程弹窗（视频准备好后自动播放）
     */
    private fun showTutorialDialog() {
        if (isFinishing || isDestroyed) return

        // 避免重复弹出
        tutorialDialog?.takeIf { it.isShowing }?.dismiss()

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val closeBarHeightPx = dpToPx(CLOSE_BAR_HEIGHT_DP)
        val videoSize = computeTutorialSize(closeBarHeightPx)

        // 包装容器：顶部关闭按钮 + 底部视频区域
        val wrapperLayout = FrameLayout(this).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }

        val videoUrl = "https://cdn.example/app/video/" +
            "%E8%9D%B4%E8%9D%B6%E5%8F%B7%E6%8F%90%E5%8F%96APP_x264.mp4"

        // 使用 VideoView 播放教程视频
        val videoView = VideoView(this).apply {
            setVideoURI(Uri.parse(videoUrl))
            setOnPreparedListener { mp ->
                mp.isLooping = false
                start()
            }
            setOnErrorListener { _, _, _ ->
                Toast.makeText(this@ButterflyActivity, "视频教程播放失败", Toast.LENGTH_SHORT).show()
                // Returning false leaves the error unhandled, so VideoView's own default error
                // handling still runs after the toast.
                false
            }
        }

        // 视频外层容器
        val videoRoot = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
        }
        val videoParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // 直接把 VideoView 填满容器
        videoRoot.addView(videoView, videoParams)

        // 顶部关闭按钮
        val closeView = ImageView(this).apply {
            setImageResource(R.drawable.close_icon)
            setBackgroundResource(R.drawable.close_button_background)
            scaleType = ImageView.ScaleType.CENTER
            setPadding(dpToPx(9), dpToPx(9), dpToPx(9), dpToPx(9))
            setOnClickListener {
                dialog.dismiss()
                GravityEngineAutoTrackHelper.trackViewOnClick(it)
            }
        }
        val closeLp = FrameLayout.LayoutParams(dpToPx(40), dpToPx(40)).apply {
            gravity = Gravity.TOP or Gravity.START
        }
        wrapperLayout.addView(closeView, closeLp)

        // 视频容器放在关闭按钮下方
        val videoLp = FrameLayout.LayoutParams(videoSize.width, videoSize.height).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // The window height is set to video height plus bar, so bottom gravity puts the video
            // directly under the bar.
            topMargin = closeBarHeightPx
        }
        wrapperLayout.addView(videoRoot, videoLp)

        dialog.setContentView(wrapperLayout)
        dialog.setOnDismissListener {
            // 停止视频播放，防止资源占用
            videoView.stopPlayback()
            // The identity check stops a replaced dialog's late dismiss from clearing the newer
            // dialog's reference.
            if (tutorialDialog === dialog) {
                tutorialDialog = null
            }
        }
        dialog.show()

        // Window size and background are applied after show(), once the window is set up for the
        // content.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val totalHeight = videoSize.height + closeBarHeightPx
            setLayout(videoSize.width, totalHeight)
            setGravity(Gravity.CENTER)
        }

        tutorialDialog = dialog
    }

    override fun initData() {
    }

    /**
     * 点击“开始使用”后的统一流程：
     * 1. 确保已登录
     * 2. 播放激励视频 Reward_Android_ButterflyExtractUse
     * 3. 看完视频后调用后端接口，返回微信链接，再用微信打开
     */
    private fun startUseFlow() {
        lifecycleScope.launch {
            // This suspends until login resolves; a false result ends the flow before any ad is
            // shown.
            val loggedIn = GuestLoginManager.ensureLogin(this@ButterflyActivity)
            if (!loggedIn) {
                Log.e(TAG, "startUseFlow aborted: ensureLogin failed")
                return@launch
            }

            // After login the rewarded ad is shown; only onUnlock continues to the link request,
            // and a cancel just logs.
            Log.d(
                TAG,
                "startUseFlow after ensureLogin, isLogin=${PrefsManager.isLoggedIn()}, " +
                    "isGuest=${PrefsManager.isGuestLogin()}, isMember=${PrefsManager.isVip()}"
            )

            // 统一激励视频 Key
            AdUnlockManager.showDirectRewardAd(
                activity = this@ButterflyActivity,
                location = "Reward_Android_ButterflyExtractUse",
                onUnlock = {
                    // 看完激励视频后再调用后端接口获取客服链接
                    fetchWechatServiceUrl()
                },
                onCancel = {
                    Log.d(TAG, "startUseFlow canceled on reward step")
                }
            )
        }
    }

    /**
     * 从后端获取微信客服链接
     */
    private fun fetchWechatServiceUrl() {
        Log.e(TAG, "start get wechat service url")
        lifecycleScope.launch {
            try {
                // The result wraps the link; a success can still carry a null or empty URL, which
                // is treated as a failure below.
                val result = ButterflyApiService.getUrlLink()
                if (result.isSuccess) {
                    val url = result.getOrNull()
                    Log.e(TAG, "get url success: $url")
                    if (!url.isNullOrEmpty()) {
                        openWechatService(url)
                    } else {
                        Toast.makeText(this@ButterflyActivity, "获取客服链接失败", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // An exception with no message yields an empty string, so the toast ends with
                    // a bare colon.
                    val message = result.exceptionOrNull()?.message ?: ""
                    Log.e(TAG, "get url failed: $message")
                    Toast.makeText(this@ButterflyActivity, "获取客服链接失败: $message", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Log.e(TAG, "get url exception", e)
                Toast.makeText(this@ButterflyActivity, "获取客服链接失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 用微信打开服务链接
     */
    private fun openWechatService(url: String) {
        try {
            Log.e(TAG, "open wechat service url: $url")
            // ACTION_VIEW lets the system choose the handler for the returned URL; if no app
            // accepts it, startActivity throws and the catch shows the install hint.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "open wechat service failed", e)
            Toast.makeText(this, "打开失败，请检查是否安装微信", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        // Dismissing here also fires the dismiss listener, which stops video playback before the
        // window goes away.
        tutorialDialog?.dismiss()
        tutorialDialog = null
        super.onDestroy()
    }

    // ================== 辅助函数 ==================

    private data class TutorialVideoSize(val width: Int, val height: Int)

    /**
     * Fits the largest 0.46 width-to-height video inside 94% of the screen width and 90% of its
     * height minus the bar. Example: 1080x2340 at density 3 gives a 144px bar, maxWidth 1015, and
     * maxHeight 2106-144=1962. The width from that height is 902, which is at most 1015, so the
     * size is 902x1962. If the width from height exceeds maxWidth, the height is derived from
     * maxWidth instead.
     */
    private fun computeTutorialSize(closeBarHeightPx: Int): TutorialVideoSize {
        val metrics = resources.displayMetrics
        val maxWidth = (metrics.widthPixels * WIDTH_RATIO).toInt()
        val maxHeightWithoutBar = (metrics.heightPixels * HEIGHT_RATIO).toInt()
        val maxHeight = maxHeightWithoutBar - closeBarHeightPx

        var videoWidth = maxWidth
        var videoHeight = maxHeight
        // 宽度按高度和比例计算，超出最大宽度时改为按宽度反推高度
        val widthFromHeight = (videoHeight * ASPECT_RATIO).toInt()
        if (widthFromHeight > maxWidth) {
            videoHeight = (maxWidth / ASPECT_RATIO).toInt()
        } else {
            videoWidth = widthFromHeight
        }
        return TutorialVideoSize(videoWidth, videoHeight)
    }

    private fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to nearest for positive values: 9dp at density 2.75
        // gives 24.75+0.5, which truncates to 25.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }
}

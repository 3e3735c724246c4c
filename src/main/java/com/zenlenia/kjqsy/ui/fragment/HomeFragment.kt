/*
 * Home screen that opens one of five feature activities when its entries are tapped (each tap
 * debounced), and shows a tutorial video popup from a separate button. The popup is built entirely
 * in code: a transparent FrameLayout holds a close button pinned top-start and a black video box
 * placed below a close row. The video box is sized by computeVideoSize, and the dialog window is
 * then set to that size plus the row height. The open dialog is kept in tutorialDialog, which is
 * cleared on dismiss and closed in onDestroyView.
 */
package com.zenlenia.kjqsy.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import android.widget.VideoView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.zenlenia.kjqsy.databinding.FragmentHomeBinding
import com.zenlenia.kjqsy.ui.activity.ButterflyActivity
import com.zenlenia.kjqsy.ui.activity.CopywritingActivity
import com.zenlenia.kjqsy.ui.activity.ImageWatermarkActivity
import com.zenlenia.kjqsy.ui.activity.Md5ModifyActivity
import com.zenlenia.kjqsy.ui.activity.VideoExtractActivity
import com.zenlenia.kjqsy.utils.base.BaseFragment
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import com.zenlenia.kjqsy.R

/**
 * 首页
 */
class HomeFragment : BaseFragment<FragmentHomeBinding>() {

    /**
     * Dialog currently open, kept so a second tap replaces it instead of stacking and so
     * onDestroyView can close it; null when none is open.
     */
    private var tutorialDialog: Dialog? = null

    /**
     * Passes false so the inflated root is not attached to container here; the fragment returns it
     * as its view instead.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(inflater, container, false)
    }

    override fun initListeners() {
        binding.btnTutorial.setOnDebouncedClickListener { showTutorialDialog() }
        binding.itemButterfly.setOnDebouncedClickListener {
            startActivity(Intent(requireContext(), ButterflyActivity::class.java))
        }
        binding.itemVideoExtract.setOnDebouncedClickListener {
            startActivity(Intent(requireContext(), VideoExtractActivity::class.java))
        }
        binding.itemMd5.setOnDebouncedClickListener {
            startActivity(Intent(requireContext(), Md5ModifyActivity::class.java))
        }
        binding.itemCopywriting.setOnDebouncedClickListener {
            startActivity(Intent(requireContext(), CopywritingActivity::class.java))
        }
        binding.itemImageWatermark.setOnDebouncedClickListener {
            startActivity(Intent(requireContext(), ImageWatermarkActivity::class.java))
        }
    }

    /**
     * 显示视频教程弹窗：左上角为关闭按钮，下方为按固定宽高比适配屏幕的视频区域。
     */
    private fun showTutorialDialog() {
        // Returns silently when detached, since building the Dialog and reading resources need a
        // live context.
        val ctx = context ?: return
        if (!isAdded) return
        // An earlier dialog still on screen is dismissed first; its dismiss listener clears the
        // field because the field still points to it.
        tutorialDialog?.takeIf { it.isShowing }?.dismiss()

        val dialog = Dialog(ctx)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Computed once and reused for the video size, the top margin and the window height so all
        // three agree.
        val closeRowHeightPx = dpToPx(CLOSE_BAR_HEIGHT_DP)
        val videoSize = computeVideoSize(closeRowHeightPx)
        val rootLayout = FrameLayout(ctx).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
        val videoView = VideoView(ctx).apply {
            setVideoURI(Uri.parse(TUTORIAL_VIDEO_URL))
            // Playback starts only once the stream is prepared; looping is off so the video plays
            // once.
            setOnPreparedListener { mediaPlayer ->
                mediaPlayer.isLooping = false
                start()
            }
            // Returning false leaves the error unhandled, so VideoView goes on with its own error
            // handling after the toast.
            setOnErrorListener { _, _, _ ->
                Toast.makeText(ctx, "视频教程播放失败", Toast.LENGTH_SHORT).show()
                false
            }
        }
        val videoContainer = FrameLayout(ctx).apply {
            setBackgroundColor(Color.BLACK)
            addView(videoView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
        val closeButton = ImageView(ctx).apply {
            setImageResource(R.drawable.close_icon)
            setBackgroundResource(R.drawable.close_button_background)
            scaleType = ImageView.ScaleType.CENTER
            val padding = dpToPx(CLOSE_BUTTON_PADDING_DP)
            setPadding(padding, padding, padding, padding)
            // Dismissing here also runs the dismiss listener, which stops playback.
            setOnClickListener {
                dialog.dismiss()
                GravityEngineAutoTrackHelper.trackViewOnClick(this)
            }
        }.also { closeButton ->
            val buttonParams = FrameLayout.LayoutParams(
                dpToPx(CLOSE_BUTTON_SIZE_DP),
                dpToPx(CLOSE_BUTTON_SIZE_DP),
                Gravity.TOP or Gravity.START
            )
            rootLayout.addView(closeButton, buttonParams)
        }
        val videoParams = FrameLayout.LayoutParams(
            videoSize.width,
            videoSize.height,
            Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        ).apply {
            // Reserves the close row so the video does not cover the button; with BOTTOM gravity
            // and a window of video height plus row, the video fills exactly the space below the
            // row.
            topMargin = closeRowHeightPx
        }
        rootLayout.addView(videoContainer, videoParams)
        dialog.setContentView(rootLayout)
        // The identity check stops an older dialog's late dismiss from clearing a newer dialog's
        // reference.
        dialog.setOnDismissListener {
            videoView.stopPlayback()
            if (tutorialDialog === dialog) {
                tutorialDialog = null
            }
        }
        dialog.show()
        dialog.window?.run {
            // The transparent window background removes the default dialog frame, so only the
            // close button and the black video box show.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(videoSize.width, videoSize.height + closeRowHeightPx)
            setGravity(Gravity.CENTER)
        }
        tutorialDialog = dialog
    }

    override fun onDestroyView() {
        // Dismissed before super so the dialog does not outlive the fragment's view.
        tutorialDialog?.dismiss()
        tutorialDialog = null
        super.onDestroyView()
    }

    /**
     * 高度取屏高比例减去关闭栏高度，宽度按宽高比推导；若超出屏宽比例上限，则以宽度为准反推高度。
     */
    private fun computeVideoSize(closeRowHeightPx: Int): TutorialVideoSize {
        // Example at 720x1800 px and density 2: the row is 96, maxWidth is 676 and maxHeight is
        // 1620-96=1524. The width 1524*0.46≈701 exceeds 676, so the size becomes 676 by
        // 676/0.46≈1469.
        val dm = resources.displayMetrics
        val maxWidth = (dm.widthPixels * VIDEO_WIDTH_RATIO).toInt()
        val maxHeight = (dm.heightPixels * MAX_VIDEO_HEIGHT_RATIO).toInt() - closeRowHeightPx
        var width = (maxHeight * VIDEO_FILM_ASPECT_RATIO).toInt()
        var height = maxHeight
        if (width > maxWidth) {
            width = maxWidth
            height = (width / VIDEO_FILM_ASPECT_RATIO).toInt()
        }
        return TutorialVideoSize(width, height)
    }

    private fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 9dp at density
        // 2.75 gives 24.75+0.5, which becomes 25.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Pixel size shared by the video container's layout params and the dialog window.
     */
    private data class TutorialVideoSize(val width: Int, val height: Int)

    companion object {
        /** 教程视频地址 */
        private const val TUTORIAL_VIDEO_URL =
            "https://cdn.example/app/video/tutorial_x264.mp4"
        /**
         * Largest share of the screen width the video box may take.
         */
        private const val VIDEO_WIDTH_RATIO = 0.94f
        /** 最大高度占屏比例 */
        private const val MAX_VIDEO_HEIGHT_RATIO = 0.90f
        /** 视频区域宽高比 */
        private const val VIDEO_FILM_ASPECT_RATIO = 0.46f
        /**
         * The close row is 48dp so that the 40dp close button fits inside it.
         */
        private const val CLOSE_BAR_HEIGHT_DP = 48
        private const val CLOSE_BUTTON_SIZE_DP = 40
        private const val CLOSE_BUTTON_PADDING_DP = 9
    }
}

/*
 * Shows a three-page onboarding walkthrough in a ViewPager2 whose pages are built in code, with
 * swiping turned off so only the buttons change pages. currentIndex is the state they share: the
 * next handler increments it, and showCurrentPage then moves the pager, sets the button label and
 * skip visibility, and rebuilds the dot indicators from it. Skipping, or pressing next on the last
 * page, marks first open as done in PrefsManager, starts MainActivity and finishes this activity.
 */
package com.zenlenia.kjqsy.ui.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.databinding.ActivityGuideBinding
import com.zenlenia.kjqsy.utils.PrefsManager
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener

/**
 * 功能引导页 Activity。
 *
 * 负责向用户介绍应用的核心功能亮点。
 * 用户点击"开始使用"或"跳过"后跳转到 MainActivity，
 * 并标记首次引导已完成。
 */
class GuideActivity : BaseActivity<ActivityGuideBinding>() {

    /** 引导项数据 */
    data class GuideItem(
        val title: String,
        val description: String,
        val imageRes: Int
    )

    /** 引导内容列表 */
    private val guideItems = listOf(
        GuideItem("视频解析", "支持抖音、快手等多平台视频链接解析", R.drawable.guide_illustration),
        GuideItem("图片去水印", "AI智能识别，一键去除图片水印", R.drawable.guide_illustration),
        GuideItem("干净分享", "纯净内容，分享无忧", R.drawable.guide_illustration)
    )

    /**
     * Index of the visible page. It stays within 0 to guideItems.size - 1 because the next handler
     * only increments it while it is below the last index.
     */
    private var currentIndex = 0

    override fun createBinding(): ActivityGuideBinding = ActivityGuideBinding.inflate(layoutInflater)

    override fun initViews() {
        // One page per guide item; the buttons move between them, so swiping is off to keep the
        // indicator and buttons in step.
        binding.viewPager.adapter = GuidePageAdapter()
        binding.viewPager.isUserInputEnabled = false
        showCurrentPage()
    }

    override fun initListeners() {
        // 跳过按钮
        binding.btnSkip.setOnDebouncedClickListener { goToMain() }

        // 下一步按钮
        binding.btnNext.setOnDebouncedClickListener {
            // With three items, indices 0 and 1 advance to the next page, while at index 2 the
            // same button leaves the guide.
            if (currentIndex < guideItems.size - 1) {
                currentIndex++
                showCurrentPage()
            } else {
                // 最后一页，点击"开始使用"
                goToMain()
            }
        }
    }

    // ==================== 私有方法 ====================

    private fun showCurrentPage() {
        val item = guideItems[currentIndex]
        binding.viewPager.currentItem = currentIndex

        // 最后一页按钮文字变为"开始使用"
        if (currentIndex == guideItems.size - 1) {
            // Hiding skip on the last page leaves "开始使用" as the only way out, and both buttons
            // lead to goToMain.
            binding.btnNext.text = "开始使用"
            binding.btnSkip.visibility = View.GONE
        } else {
            binding.btnNext.text = "下一步"
            binding.btnSkip.visibility = View.VISIBLE
        }

        // 更新指示器
        refreshIndicators()
    }

    private fun refreshIndicators() {
        // The dots are cleared and rebuilt on every page change, so their count always matches
        // guideItems and only the current index gets the selected drawable.
        binding.indicatorLayout.removeAllViews()
        for (i in guideItems.indices) {
            val dot = View(this).apply {
                // LinearLayout.LayoutParams takes pixels, so the current dot is 12 by 12 pixels,
                // the others are 8 by 8, and each has 4 pixels of side margin.
                layoutParams = LinearLayout.LayoutParams(
                    if (i == currentIndex) 12 else 8,
                    if (i == currentIndex) 12 else 8
                ).apply {
                    setMargins(4, 0, 4, 0)
                }
                setBackgroundResource(
                    if (i == currentIndex) R.drawable.indicator_selected else R.drawable.indicator_normal
                )
            }
            binding.indicatorLayout.addView(dot)
        }
    }

    /** Shows each item's image, title and description on its own page. */
    private inner class GuidePageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = guideItems.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val page = LinearLayout(parent.context).apply {
                // ViewPager2 requires each page to fill the pager in both directions, hence
                // MATCH_PARENT for width and height.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // onBindViewHolder reads the children by position (0 image, 1 title, 2
                // description), so this addView order must stay in step with it.
                addView(ImageView(context))
                addView(TextView(context).apply { gravity = Gravity.CENTER; textSize = 22f; setTextColor(getColor(R.color.text_primary)) })
                addView(TextView(context).apply { gravity = Gravity.CENTER; textSize = 15f; setTextColor(getColor(R.color.text_secondary)) })
            }
            return object : RecyclerView.ViewHolder(page) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = guideItems[position]
            // The cast holds because onCreateViewHolder always uses a LinearLayout as the
            // itemView.
            val page = holder.itemView as LinearLayout
            (page.getChildAt(0) as ImageView).setImageResource(item.imageRes)
            (page.getChildAt(1) as TextView).text = item.title
            (page.getChildAt(2) as TextView).text = item.description
        }
    }

    private fun goToMain() {
        // 标记首次引导完成
        PrefsManager.markFirstOpenDone()

        // finish removes the guide from the back stack, so pressing back in MainActivity does not
        // return here.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}

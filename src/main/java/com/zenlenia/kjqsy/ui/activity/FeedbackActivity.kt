/*
 * submit trims both fields, rejects empty content and disables the button while one sendAdvice
 * call runs. On success it records a survey event, thanks the user and finishes. On failure it
 * re-enables the button for another try.
 */
package com.zenlenia.kjqsy.ui.activity

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.ixvavik.inspection.BehaviorEvent
import com.zenlenia.app.common.InspectionManager
import com.zenlenia.kjqsy.data.api.LoginApiService
import com.zenlenia.kjqsy.data.api.sendAdvice
import com.zenlenia.kjqsy.databinding.ActivityFeedbackBinding
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import kotlinx.coroutines.launch

/**
 * 意见反馈：内容（必填）+ 联系方式，提交到 SendAdvice (10501)
 */
class FeedbackActivity : BaseActivity<ActivityFeedbackBinding>() {

    override fun createBinding(): ActivityFeedbackBinding = ActivityFeedbackBinding.inflate(layoutInflater)

    override fun initListeners() {
        binding.ivBack.setOnDebouncedClickListener { requestBackNavigation() }
        binding.btnSubmit.setOnDebouncedClickListener { submit() }
    }

    private fun submit() {
        val content = binding.etContent.text.toString().trim()
        val contact = binding.etContact.text.toString().trim()
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
            return
        }
        // Disabled so repeated taps cannot send duplicates while the request is pending.
        binding.btnSubmit.isEnabled = false
        lifecycleScope.launch {
            // Every feedback is sent with an empty url and type fixed to 1.
            val result = LoginApiService.sendAdvice(url = "", title = "意见反馈", type = "1", advice = content, contact = contact)
            // A failed call and a successful false reply are both treated as failure.
            if (result.getOrDefault(false)) {
                InspectionManager.trackEvent(BehaviorEvent.DEFAULT_SURVEY_SUBMIT, "feedback")
                Toast.makeText(this@FeedbackActivity, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                binding.btnSubmit.isEnabled = true
                // A false reply carries no exception, so nothing follows the colon in that case.
                Toast.makeText(this@FeedbackActivity, "提交失败: ${result.exceptionOrNull()?.message ?: ""}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}

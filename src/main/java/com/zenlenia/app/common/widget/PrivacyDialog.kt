/*
 * Presents the privacy consent prompt, which back presses and outside taps cannot close. Agree and
 * disagree only log a click event and invoke the listeners set through setAgreeListener and
 * setDisagreeListener. The dialog never dismisses itself, so closing it is left to those
 * listeners, and a tap with no listener set only logs. The two link texts open WebActivity with a
 * title and URL. Each time the dialog is shown, a shown event is logged through InspectionManager.
 */
package com.zenlenia.app.common.widget

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.Window
import com.ixvavik.inspection.BehaviorEvent
import com.zenlenia.app.common.InspectionManager
import com.zenlenia.kjqsy.databinding.DialogPrivacyBinding
import com.zenlenia.kjqsy.ui.activity.AboutActivity
import com.zenlenia.kjqsy.ui.activity.WebActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener

class PrivacyDialog(context: Context) : Dialog(context) {
    
    private lateinit var binding: DialogPrivacyBinding
    private var agreeListener: (() -> Unit)? = null
    private var disagreeListener: (() -> Unit)? = null
    
    /**
     * requestWindowFeature must run before setContentView, because the framework rejects feature
     * requests once content is added.
     */
    init {
        // 禁用默认标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        
        // 初始化 ViewBinding
        binding = DialogPrivacyBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        
        // 设置背景透明
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // 设置窗口大小（占屏幕85%）
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.85).toInt(),
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )
        
        // 设置为不可取消（必须点击按钮）
        setCancelable(false)
        
        // 监听Dialog显示
        setOnShowListener {
            InspectionManager.trackEvent(BehaviorEvent.PRIVACY_DIALOG_SHOWN, "privacy_dialog")
        }
        
        // 设置同意按钮点击事件
        binding.agreeButton.setOnDebouncedClickListener {
            InspectionManager.trackEvent(BehaviorEvent.BUTTON_CLICK, "privacy_dialog_agree")
            agreeListener?.invoke()
        }
        
        // 设置不同意按钮点击事件
        binding.disagreeButton.setOnDebouncedClickListener {
            InspectionManager.trackEvent(BehaviorEvent.BUTTON_CLICK, "privacy_dialog_disagree")
            disagreeListener?.invoke()
        }
        
        // 设置用户协议点击事件
        binding.userAgreementText.setOnDebouncedClickListener {
            InspectionManager.trackEvent(BehaviorEvent.VIEW_USER_AGREEMENT, "privacy_dialog")
            openWebView(context, "用户协议", AboutActivity.userAgreementUrl())
        }
        
        // 设置隐私政策点击事件
        binding.privacyPolicyText.setOnDebouncedClickListener {
            InspectionManager.trackEvent(BehaviorEvent.VIEW_PRIVACY_POLICY, "privacy_dialog")
            openWebView(context, "隐私政策", AboutActivity.privacyPolicyUrl())
        }
    }
    
    fun setAgreeListener(listener: () -> Unit) {
        this.agreeListener = listener
    }
    
    fun setDisagreeListener(listener: () -> Unit) {
        this.disagreeListener = listener
    }
    
    /**
     * Builds an explicit intent for WebActivity that carries the page title and URL under the
     * "title" and "url" extras.
     */
    private fun openWebView(context: Context, title: String, url: String) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }
}

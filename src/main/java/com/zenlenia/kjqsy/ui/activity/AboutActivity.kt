/*
 * An About screen that shows the app version, opens the contact, personal-info and web pages for
 * the privacy policy, user agreement and filing record, and reveals device identifiers after rapid
 * logo taps. Each web page is opened through WebActivity with a "title" and "url" extra taken from
 * the companion constants. The privacy and agreement entries first report a behavior event with
 * the source "settings". The two logo-tap fields form a small state machine that only
 * handleLogoClick reads and writes.
 */
package com.zenlenia.kjqsy.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.ixvavik.inspection.BehaviorEvent
import com.zenlenia.app.common.InspectionManager
import com.zenlenia.kjqsy.databinding.ActivityAboutBinding
import com.zenlenia.kjqsy.utils.AppInfo
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener

class AboutActivity : BaseActivity<ActivityAboutBinding>() {
    
    /**
     * Query strings and page addresses are kept here so other screens can reach them without an
     * instance of this activity.
     */
    companion object {
        // 工信部备案链接
        const val BEIAN_URL = "https://beian.miit.gov.cn/#"
        private const val LOGO_CLICK_LIMIT = 3
        private const val LOGO_CLICK_INTERVAL_MS = 1_200L

        val infoQuery = "app=蝴蝶号提取&abb=样本科技&c=样本科技集团&type=mix&appid=YOUR_APP_ID"
        val privacyUrl =
            "https://www.app-pages.example/newapp/default/#/pages/privacy/tool/privacy?app=蝴蝶号提取&c=样本科技集团&type=mix2&abb=样本科技&appid=YOUR_APP_ID"
        val homeUrl =
            "https://www.app-pages.example/newapp/default/#/?app=蝴蝶号提取&abb=样本科技&c=样本科技集团&type=mix&appid=YOUR_APP_ID"
        val agreementUrl =
            "https://www.app-pages.example/newapp/default/#/pages/agreement/agreement?app=蝴蝶号提取&abb=样本科技&c=样本科技集团&type=mix&appid=YOUR_APP_ID"

        /**
         * userAgreementUrl and getMemberAgreementUrl both return the same agreementUrl, so the
         * user and member agreements open one page.
         */
        fun userAgreementUrl() = agreementUrl

        fun privacyPolicyUrl() = privacyUrl

        fun getMemberAgreementUrl() = agreementUrl
    }

    /**
     * Taps counted inside the current window, which starts at firstLogoClickTime; both fields are
     * reset once the limit is reached.
     */
    private var logoClickCount = 0
    private var firstLogoClickTime = 0L
    
    override fun createBinding(): ActivityAboutBinding {
        return ActivityAboutBinding.inflate(layoutInflater)
    }
    
    /**
     * If the package lookup throws NameNotFoundException, the label falls back to the fixed text
     * 1.0.0 instead of leaving the version empty.
     */
    override fun initData() {
        // 获取版本信息
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            binding.versionText.text = "版本号：$versionName"
        } catch (e: PackageManager.NameNotFoundException) {
            binding.versionText.text = "版本号：1.0.0"
        }
    }
    
    override fun initViews() {
    }
    
    override fun initListeners() {
        // 返回按钮
        binding.backIcon.setOnDebouncedClickListener { backAction() }
        
        // 联系客服
        binding.contactMenu.setOnDebouncedClickListener { openContact() }
        
        // 隐私政策
        binding.privacyMenu.setOnDebouncedClickListener { openPrivacyPolicy() }
        
        // 用户协议
        binding.userAgreementMenu.setOnDebouncedClickListener { openUserAgreement() }
        
        // 个人信息
        binding.personalInfoMenu.setOnDebouncedClickListener { openPersonalInfo() }
        
        // 工信部备案链接
        binding.icpText.setOnDebouncedClickListener { openIcpRecord() }

        // 隐藏的设备标识入口
        binding.logoImage.setOnClickListener { view ->
            handleLogoClick()
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun backAction() {
        requestBackNavigation()
    }
    
    private fun openContact() {
        val intent = Intent(this, ContactActivity::class.java)
        startActivity(intent)
    }
    
    /**
     * The event is reported before the page is started, so it is recorded even if the web screen
     * fails to open.
     */
    private fun openPrivacyPolicy() {
        // 上报隐私政策查看行为
        InspectionManager.trackEvent(BehaviorEvent.VIEW_PRIVACY_POLICY, "settings")
        
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("title", "隐私政策")
        intent.putExtra("url", privacyUrl)
        startActivity(intent)
    }
    
    private fun openUserAgreement() {
        // 上报用户协议查看行为
        InspectionManager.trackEvent(BehaviorEvent.VIEW_USER_AGREEMENT, "settings")
        
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("title", "用户协议")
        intent.putExtra("url", agreementUrl)
        startActivity(intent)
    }
    
    private fun openPersonalInfo() {
        val intent = Intent(this, PersonalInfoActivity::class.java)
        startActivity(intent)
    }
    
    private fun openIcpRecord() {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("title", "备案信息")
        intent.putExtra("url", BEIAN_URL)
        startActivity(intent)
    }

    private fun handleLogoClick() {
        val now = System.currentTimeMillis()
        // The window is measured from the first tap, not the last. Because firstLogoClickTime
        // starts at 0, the first tap always opens a new window.
        if (now - firstLogoClickTime > LOGO_CLICK_INTERVAL_MS) {
            firstLogoClickTime = now
            logoClickCount = 0
        }

        logoClickCount += 1
        // Example: taps at 0, 500 and 900 ms bring the count to 3 and show the toast. If the third
        // tap comes at 1300 ms instead, the window resets and the count restarts at 1.
        if (logoClickCount < LOGO_CLICK_LIMIT) {
            return
        }

        // Clearing both fields means a fourth quick tap begins a new sequence rather than showing
        // the toast again at once.
        logoClickCount = 0
        firstLogoClickTime = 0L
        Toast.makeText(this, buildDeviceInfo(), Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds the toast text as four lines: channel, a fixed "release" package type, android_id and
     * oaid, each read from AppInfo.
     */
    private fun buildDeviceInfo(): String {
        val appInfo = AppInfo
        return buildString {
            append("渠道：")
            append(appInfo.getChannel())
            append("\n")
            append("包类型：")
            append("release")
            append("\n")
            append("android_id：")
            append(appInfo.getDeviceId())
            append("\n")
            append("oaid：")
            append(appInfo.getOaid())
        }
    }
}

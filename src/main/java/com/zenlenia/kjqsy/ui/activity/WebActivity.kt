/*
 * Hosts a WebView that loads the intent's url, walks back through page history before leaving, and
 * reports one behavior event when a privacy or agreement page is scrolled to its bottom; initViews
 * stores the title and url extras that the scroll check later matches against.
 */
package com.zenlenia.kjqsy.ui.activity

import android.webkit.WebViewClient
import com.ixvavik.inspection.BehaviorEvent
import com.zenlenia.app.common.InspectionManager
import com.zenlenia.kjqsy.databinding.ActivityWebBinding
import com.zenlenia.kjqsy.utils.base.BaseActivity

class WebActivity : BaseActivity<ActivityWebBinding>() {

    private var titleText: String = ""
    private var urlText: String = ""
    private var hasTrackedScrollBottom = false

    override fun createBinding(): ActivityWebBinding {
        return ActivityWebBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        titleText = intent.getStringExtra("title") ?: ""
        urlText = intent.getStringExtra("url") ?: ""

        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to another app.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = WebViewClient()
        binding.webView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            trackScrollBottom(scrollY)
        }

        if (urlText.isNotEmpty()) {
            binding.webView.loadUrl(urlText)
        }
    }

    override fun requestBackNavigation() {
        // Back first pops WebView history; the base handling runs only when there is no earlier
        // page.
        if (!shouldInterceptBack()) super.requestBackNavigation()
    }

    private fun shouldInterceptBack(): Boolean {
        return if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            true
        } else {
            false
        }
    }

    // Reports reaching the bottom of a privacy policy or user agreement page, once per screen
    private fun trackScrollBottom(scrollY: Int) {
        if (hasTrackedScrollBottom) {
            return
        }

        // contentHeight is in CSS pixels, so multiplying by scale converts it to the same screen
        // pixels as scrollY and height.
        val contentHeight = (binding.webView.contentHeight * binding.webView.scale).toInt()
        if (contentHeight <= 0) {
            return
        }

        val viewportBottom = scrollY + binding.webView.height
        // A 12-pixel tolerance: with contentHeight 2000 and height 800, scrollY 1190 gives 1990,
        // which passes because it is at least 1988.
        if (viewportBottom < contentHeight - 12) {
            return
        }

        // The privacy test runs first, so a title matching both groups reports the privacy event;
        // with no match the flag stays false and later scrolls are checked again.
        val eventType = when {
            titleText.contains("隐私") || urlText.contains("privacy", true) -> BehaviorEvent.SCROLL_PRIVACY_POLICY_BOTTOM
            titleText.contains("用户") || titleText.contains("协议") || urlText.contains("agreement", true) -> BehaviorEvent.SCROLL_USER_AGREEMENT_BOTTOM
            else -> null
        } ?: return
        hasTrackedScrollBottom = true
        InspectionManager.trackEvent(eventType)
    }
}

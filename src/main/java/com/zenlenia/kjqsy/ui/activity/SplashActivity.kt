/*
 * Shows a full-screen launch screen. On first launch it asks for privacy consent through
 * PrivacyDialog; otherwise it calls App.instance.initAll and starts the splash flow directly. The
 * flow calls GravityManager.trackSplashPage every 500 ms, arms a 5-second fallback, and calls an
 * aspect-wrapped method that leads to loadSplashAd. Every exit to MainActivity goes through
 * navigateToMain, where the hasNavigated flag lets only the first caller through and clears all
 * handler callbacks; onDestroy clears them too.
 */
package com.zenlenia.kjqsy.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import cn.gravity.android.GravityEngineIgnoreTrackAppViewScreen
import com.flyjingfish.android_aop_annotation.AndroidAopJoinPoint
import com.ixvavik.ad.aop.annotation.CheckSplashAd
import com.ixvavik.ad.aop.annotation.InitAdSDK
import com.zenlenia.app.common.App
import com.zenlenia.app.common.GravityManager
import com.zenlenia.app.common.widget.PrivacyDialog
import com.zenlenia.kjqsy.databinding.ActivitySplashBinding
import com.zenlenia.kjqsy.utils.PrefsManager
import com.zenlenia.kjqsy.utils.base.BaseActivity

@GravityEngineIgnoreTrackAppViewScreen
class SplashActivity : BaseActivity<ActivitySplashBinding>() {

    /**
     * Main-looper handler that holds both the retry loop and the timeout, so clearing it with a
     * null token drops both at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set once by navigateToMain and never reset; every delayed or repeated path checks it, so
     * MainActivity starts only once even if the ad and the timeout both finish.
     */
    private var hasNavigated = false

    /**
     * Stops a second PrivacyDialog from stacking on the first; it is reset on dismiss, so a later
     * call can show the dialog again.
     */
    private var privacyDialogShown = false

    /** 每 500ms 重放一次开屏页面事件，直到已跳转 */
    private val splashTrackRetry = object : Runnable {
        // Re-posts itself, so the loop ends only when hasNavigated is true or the handler is
        // cleared; with the 5000 ms timeout that is about ten replays.
        override fun run() {
            if (hasNavigated) return
            GravityManager.trackSplashPage()
            mainHandler.postDelayed(this, 500L)
        }
    }

    private fun navigateToMain() {
        // Makes navigation idempotent: the timeout, the ad callback and any repeat call after the
        // first one return here.
        if (hasNavigated) return
        hasNavigated = true
        mainHandler.removeCallbacksAndMessages(null)
        // Hides the splash content before the no-animation switch, so it is not seen again while
        // MainActivity starts.
        binding.root.alpha = 0f
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        finish()
        // Zero resources disable the closing transition too, matching FLAG_ACTIVITY_NO_ANIMATION
        // on the start.
        overridePendingTransition(0, 0)
    }

    /**
     * Draws edge to edge with transparent bars, then hides them; a swipe shows them briefly.
     */
    private fun hideSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    private fun showPrivacyDialog() {
        if (privacyDialogShown) return
        privacyDialogShown = true
        val dialog = PrivacyDialog(this)
        // Order matters: consent is saved before startSplashFlow runs, so the hasAgreedPrivacy
        // check in initData skips the dialog on later launches.
        dialog.setAgreeListener {
            PrefsManager.setPrivacyAgreed()
            // 用户确认同意后再初始化 SDK
            App.instance.initAll()
            Log.d(TAG, "privacy agreed, start splash ad flow")
            dialog.dismiss()
            startSplashFlow()
        }
        dialog.setDisagreeListener {
            // 用户不同意 → 直接退出应用
            finish()
        }
        // Back presses and outside taps cannot close the dialog, so the user must agree or
        // disagree.
        dialog.setCancelable(false)
        dialog.setOnDismissListener {
            privacyDialogShown = false
        }
        dialog.show()
    }

    /** 开屏流程：页面事件 + 重试 + 5 秒兜底 + 广告 */
    private fun startSplashFlow() {
        // 用户可见页面起点
        GravityManager.trackSplashPage()
        // 轻量重试：每 500ms 重放一次页面事件，直到 hasNavigated
        mainHandler.removeCallbacks(splashTrackRetry)
        mainHandler.postDelayed(splashTrackRetry, 500L)

        // 兜底：5 秒后仍未跳转 → 直接进首页
        mainHandler.postDelayed({
            if (!hasNavigated) {
                Log.d(TAG, "splash ad timeout, navigate directly")
                navigateToMain()
            }
        }, SPLASH_TIMEOUT_MS)

        // 广告切面：初始化广告 SDK → 加载开屏广告
        initAdAndLoadSplash()
    }

    /**
     * Both branches call App.instance.initAll before startSplashFlow; on the dialog branch this
     * happens only after the user agrees.
     */
    override fun initData() {
        if (!PrefsManager.hasAgreedPrivacy()) {
            // 首次启动：先弹隐私弹窗，用户同意后再初始化 SDK 并播放广告
            showPrivacyDialog()
        } else {
            // 已同意过：直接初始化 SDK 并播放广告
            App.instance.initAll()
            startSplashFlow()
        }
    }

    override fun initViews() {
        super.initViews()
        hideSystemBars()
    }

    override fun createBinding(): ActivitySplashBinding =
        ActivitySplashBinding.inflate(layoutInflater)

    /** 广告切面方法：由 @InitAdSDK 切面初始化广告 SDK 后执行，随后加载开屏广告 */
    @InitAdSDK
    private fun initAdAndLoadSplash() = AndroidAopJoinPoint(this, "initAdAndLoadSplash").joinPointExecute {
        // If the timeout has already navigated, the splash ad is not loaded.
        if (hasNavigated) return@joinPointExecute null
        GravityManager.trackSplashPage()
        Log.d(TAG, "ad SDK ready, load splash ad immediately")
        loadSplashAd()
    }

    /** 广告切面方法：由 @CheckSplashAd 切面在 splash_ad_container 中处理开屏广告，结束后跳主页 */
    @CheckSplashAd(containerId = "splash_ad_container")
    private fun loadSplashAd() = AndroidAopJoinPoint(this, "loadSplashAd").joinPointExecute {
        // Reached when the aspect proceeds into the body; the guard in navigateToMain turns a late
        // call after the timeout into a no-op.
        Log.d(TAG, "splash ad finished, navigate to main")
        navigateToMain()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the retry loop and the timeout so neither runs against a destroyed activity, for
        // example when the user leaves before navigation.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 未跳转前，onResume 时重放页面可见事件。
     */
    override fun onResume() {
        super.onResume()
        if (!hasNavigated) {
            GravityManager.trackSplashPage()
        }
    }

    companion object {
        private const val TAG = "SplashActivity"
        /**
         * Fallback delay in milliseconds, armed by startSplashFlow.
         */
        private const val SPLASH_TIMEOUT_MS = 5000L
    }
}

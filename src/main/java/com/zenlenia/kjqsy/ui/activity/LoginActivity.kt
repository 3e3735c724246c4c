/*
 * Offers three login paths behind one agreement checkbox, and every success ends in loginDone,
 * which returns RESULT_OK and finishes. Phone login delegates to PhoneLoginActivity and accepts
 * its RESULT_OK. One-key login gets a carrier token through the auth helper, exchanges it with
 * loginByOneKey and saves the profile here. WeChat login only sends the auth request, and later,
 * in onResume, treats a stored non-guest login as its success.
 */
package com.zenlenia.kjqsy.ui.activity

import android.content.Intent
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zenlenia.app.common.GravityManager
import com.zenlenia.kjqsy.data.api.LoginApiService
import com.zenlenia.kjqsy.databinding.ActivityLoginBinding
import com.zenlenia.kjqsy.utils.PrefsManager
import com.zenlenia.kjqsy.utils.WxPayManager
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import kotlinx.coroutines.launch

/**
 * 登录页：一键登录 / 手机号登录 / 微信登录。
 *
 * extra `only_login` = true：只登录后返回（游客会员绑定）。登录成功返回 RESULT_OK。
 * 游客已登录时，登录请求带上 guestid，服务端把游客权益绑定到登录账号。
 */
class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    companion object {
        private const val ONE_KEY_SDK_SECRET = "YOUR_ONE_KEY_SECRET"
        private const val ONE_KEY_TIMEOUT_MS = 5000
    }

    /** 已拉起微信授权，回到本页时检查 WXEntryActivity 是否已完成登录 */
    private var wxAuthPending = false

    /**
     * Any result other than RESULT_OK, such as a back press, leaves this screen open.
     */
    private val phoneLoginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) loginDone()
    }

    override fun createBinding(): ActivityLoginBinding = ActivityLoginBinding.inflate(layoutInflater)

    override fun initListeners() {
        binding.btnOneKeyLogin.setOnDebouncedClickListener {
            if (checkAgree()) oneKeyLogin()
        }
        binding.btnPhoneLogin.setOnDebouncedClickListener {
            if (checkAgree()) phoneLoginLauncher.launch(Intent(this, PhoneLoginActivity::class.java))
        }
        binding.btnWechatLogin.setOnDebouncedClickListener {
            if (checkAgree()) wechatLogin()
        }
        binding.tvPrivacyPolicy.setOnDebouncedClickListener { openWeb("隐私政策", AboutActivity.privacyUrl) }
        binding.tvUserAgreement.setOnDebouncedClickListener { openWeb("用户协议", AboutActivity.agreementUrl) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume but acts only after an auth request was sent, and only when the
        // stored state is a full, non-guest login.
        if (wxAuthPending && PrefsManager.isLoggedIn() && !PrefsManager.isGuestLogin()) loginDone()
    }

    private fun checkAgree(): Boolean {
        // Gates all three login buttons, while the policy links open without agreement.
        if (!binding.cbAgree.isChecked) {
            Toast.makeText(this, "请先阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun openWeb(title: String, url: String) {
        startActivity(Intent(this, WebActivity::class.java).putExtra("title", title).putExtra("url", url))
    }

    private fun loginDone() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK)
        finish()
    }

    /** 微信授权登录：授权码由 wxapi.WXEntryActivity 交给 UserViewModel.wxLogin */
    private fun wechatLogin() {
        WxPayManager.initWxApi(this)
        if (!WxPayManager.isWxAppInstalled()) {
            Toast.makeText(this, "未安装微信，请先安装微信", Toast.LENGTH_SHORT).show()
            return
        }
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "wechat_login"
        }
        // A null API or a send that returns false leaves the flag false, so onResume does nothing.
        wxAuthPending = WxPayManager.getApi()?.sendReq(req) == true
    }

    /** 一键登录：运营商 token → 手机号 → 登录 */
    private fun oneKeyLogin() {
        val helper = PhoneNumberAuthHelper.getInstance(this, object : TokenResultListener {
            override fun onTokenSuccess(ret: String) {
                val tokenRet = TokenRet.fromJson(ret)
                // Only code 600000 continues to the server login, and other codes in this callback
                // show nothing. The work moves to the UI thread before launching the coroutine and
                // touching views.
                if (tokenRet.code == "600000") runOnUiThread { loginByToken(tokenRet.token) }
            }

            override fun onTokenFailed(ret: String) {
                runOnUiThread {
                    Toast.makeText(this@LoginActivity, "一键登录失败，请使用其他方式登录", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Credentials are set before the token request below, which waits up to 5000 ms.
        helper.setAuthSDKInfo(ONE_KEY_SDK_SECRET)
        helper.getLoginToken(this, ONE_KEY_TIMEOUT_MS)
    }

    private fun loginByToken(token: String) {
        lifecycleScope.launch {
            // token → 手机号 (getPhoneNumFromAliToken) → 登录，均在 loginByOneKey 内
            LoginApiService.loginByOneKey(token).onSuccess { res ->
                PrefsManager.saveLoginInfo(
                    userId = res.userid,
                    memberId = res.userid,
                    phone = res.telephone,
                    nickname = res.name,
                    avatar = res.photo
                )
                // memberId is saved as the same userid. auth_type phone and the cleared guest flag
                // mark this as a full phone login before loginDone returns RESULT_OK.
                PrefsManager.saveString("auth_type", "phone")
                PrefsManager.clearGuestLoginFlag()
                GravityManager.trackLogin(res.userid)
                loginDone()
            }.onFailure { e ->
                Toast.makeText(this@LoginActivity, e.message ?: "登录失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}

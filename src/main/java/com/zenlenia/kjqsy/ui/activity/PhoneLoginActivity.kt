/*
 * Phone-number and verification-code login screen. Tapping send checks the number and asks
 * UserViewModel for a code. When sendCodeSuccess emits true, a 60-second countdown starts on the
 * send button. Tapping login checks both fields and the code through verifyAuthCode, then launches
 * viewModel.login. When loginSuccess emits true, the screen returns RESULT_OK and finishes.
 * countDownTimer is shared between the timer and the isLoading collector, and its non-null value
 * marks a running countdown.
 */
package com.zenlenia.kjqsy.ui.activity

import android.os.CountDownTimer
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.databinding.ActivityPhoneLoginBinding
import com.zenlenia.kjqsy.ui.viewmodel.UserViewModel
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import kotlinx.coroutines.launch

/**
 * 手机验证码登录界面
 */
class PhoneLoginActivity : BaseActivity<ActivityPhoneLoginBinding>() {
    
    companion object {
        /**
         * This fixed number, paired with TEST_CODE, lets sendVerifyCode and loginByPhone skip the
         * format checks, the network send and the local code check.
         */
        private const val TEST_PHONE = "12345678901"
        private const val TEST_CODE = "765432"
    }
    
    private val viewModel: UserViewModel by viewModels()
    
    /**
     * This is non-null only while a countdown runs, and onFinish sets it back to null.
     */
    private var countDownTimer: CountDownTimer? = null
    
    override fun createBinding(): ActivityPhoneLoginBinding {
        return ActivityPhoneLoginBinding.inflate(layoutInflater)
    }
    
    override fun initViews() {
    }
    
    override fun initListeners() {
        // 返回按钮 - 添加防抖
        binding.ivBack.setOnDebouncedClickListener {
            requestBackNavigation()
        }
        
        // 发送验证码按钮 - 添加防抖
        binding.btnSendCode.setOnDebouncedClickListener {
            sendVerifyCode()
        }
        
        // 登录按钮 - 添加防抖
        binding.btnLogin.setOnDebouncedClickListener {
            loginByPhone()
        }
    }
    
    override fun initData() {
        // 观察 ViewModel 状态
        observeViewModel()
    }
    
    /**
     * 发送验证码
     */
    private fun sendVerifyCode() {
        // Missing text becomes an empty string, so the isEmpty check below covers null input too.
        val phone = binding.etPhone.text?.toString()?.trim() ?: ""
        
        // 测试账号：跳过验证
        if (phone == TEST_PHONE) {
            // For the fixed number the countdown starts here without calling sendAuthCode, so the
            // sendCodeSuccess observer is not involved.
            Toast.makeText(this, R.string.code_sent, Toast.LENGTH_SHORT).show()
            startCountDown()
            return
        }
        
        // 验证手机号
        if (phone.isEmpty()) {
            Toast.makeText(this, R.string.please_enter_phone, Toast.LENGTH_SHORT).show()
            return
        }
        
        // This accepts exactly 11 digits, with 1 first and 3 to 9 second. For example, 13812345678
        // passes, 12812345678 fails on the second digit, and 1381234567 fails on length.
        if (!phone.matches(Regex("^1[3-9]\\d{9}$"))) {
            Toast.makeText(this, R.string.invalid_phone, Toast.LENGTH_SHORT).show()
            return
        }
        
        // 调用ViewModel发送验证码
        lifecycleScope.launch {
            // The countdown is not started here; it starts in the sendCodeSuccess observer once
            // the send succeeds.
            viewModel.sendAuthCode(phone)
        }
    }
    
    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        binding.btnSendCode.isEnabled = false
        // The timer runs 60000 ms with a tick every 1000 ms, and onTick divides by 1000 with
        // integer division, so 59400 ms left shows "59s".
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                binding.btnSendCode.text = "${seconds}s"
            }
            
            override fun onFinish() {
                binding.btnSendCode.isEnabled = true
                binding.btnSendCode.text = getString(R.string.get_code)
                // Clearing the field lets the isLoading collector enable the send button again on
                // its next emission.
                countDownTimer = null
            }
        }.start()
    }
    
    /**
     * 手机号登录
     */
    private fun loginByPhone() {
        val phone = binding.etPhone.text?.toString()?.trim() ?: ""
        val code = binding.etCode.text?.toString()?.trim() ?: ""
        
        // 测试账号：跳过验证
        if (phone == TEST_PHONE && code == TEST_CODE) {
            lifecycleScope.launch {
                viewModel.login(phone, code)
            }
            return
        }
        
        // 验证信息
        if (phone.isEmpty()) {
            Toast.makeText(this, R.string.please_enter_phone, Toast.LENGTH_SHORT).show()
            return
        }
        
        if (code.isEmpty()) {
            Toast.makeText(this, R.string.please_enter_code, Toast.LENGTH_SHORT).show()
            return
        }
        
        if (!phone.matches(Regex("^1[3-9]\\d{9}$"))) {
            Toast.makeText(this, R.string.invalid_phone, Toast.LENGTH_SHORT).show()
            return
        }
        
        // 验证验证码
        if (!viewModel.verifyAuthCode(code)) {
            Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 调用ViewModel进行登录
        lifecycleScope.launch {
            viewModel.login(phone, code)
        }
    }
    
    /**
     * 观察ViewModel状态
     */
    private fun observeViewModel() {
        // 验证码发送结果
        viewModel.sendCodeSuccess.observe(this) { success ->
            if (success) {
                Toast.makeText(this, R.string.code_sent, Toast.LENGTH_SHORT).show()
                startCountDown()
            }
        }
        
        // 登录结果
        viewModel.loginSuccess.observe(this) { success ->
            if (success) {
                Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show()
                // RESULT_OK lets the launching screen tell a completed login from a back press.
                setResult(RESULT_OK)
                finish()
            }
        }
        
        // 加载状态
        lifecycleScope.launch {
            viewModel.isLoading.collect { isLoading ->
                binding.btnLogin.isEnabled = !isLoading
                // The send button stays disabled after loading ends if a countdown is still
                // running.
                binding.btnSendCode.isEnabled = !isLoading && countDownTimer == null
            }
        }
        
        // 错误信息
        lifecycleScope.launch {
            viewModel.error.collect { error ->
                error?.let {
                    Toast.makeText(this@PhoneLoginActivity, it, Toast.LENGTH_SHORT).show()
                    viewModel.clearError()
                }
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from writing to the binding after the activity is
        // destroyed.
        countDownTimer?.cancel()
    }
}

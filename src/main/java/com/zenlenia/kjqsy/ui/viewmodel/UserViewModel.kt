/*
 * Holds the user's session and membership state for the UI as StateFlows, plus two LiveData fields
 * that report one-off results. Every login path (phone code, QQ, WeChat code, WeChat with profile)
 * runs the same sequence: raise loading, call the repository, then on success publish the user,
 * persist it to PrefsManager, clear the guest flag, report the login to GravityManager, signal
 * loginSuccess and chain fetchUserRight. The login and membership flags start from PrefsManager
 * and are written back to it, so refreshLoginState can resync them after prefs change elsewhere.
 * sendAuthCode keeps the code the server returns, and verifyAuthCode compares user input against
 * it.
 */
package com.zenlenia.kjqsy.ui.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.UserInfo
import app.model.UserRightResponse
import com.zenlenia.app.common.GravityManager
import com.zenlenia.kjqsy.data.api.LoginApiService
import com.zenlenia.kjqsy.data.repository.UserRepository
import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * UserViewModel - 用户会员状态管理 ViewModel
 *
 * 负责管理用户的登录状态、会员状态，并调用 UserRepository 获取用户信息。
 */
class UserViewModel : ViewModel() {

    private companion object {
        const val TAG = "UserViewModel"
    }

    /**
     * Created once per ViewModel; the membership rights call goes straight to LoginApiService
     * instead of through this repository.
     */
    private val repository = UserRepository()

    // 用户信息
    private val _userInfo = MutableStateFlow<UserInfo?>(null)
    val userInfo: StateFlow<UserInfo?> = _userInfo

    // 会员权益信息
    private val _userRight = MutableStateFlow<UserRightResponse?>(null)
    val userRight: StateFlow<UserRightResponse?> = _userRight

    // 登录状态
    private val _isLoggedIn = MutableStateFlow(PrefsManager.isLoggedIn())
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn

    // 会员状态
    private val _isMember = MutableStateFlow(PrefsManager.isVip())
    val isMember: StateFlow<Boolean> = _isMember

    // 加载状态
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    // 错误信息
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    // 登录结果 LiveData
    private val _loginSuccess = MutableLiveData<Boolean>()
    val loginSuccess: LiveData<Boolean> = _loginSuccess

    // 短信验证码发送结果 LiveData
    private val _sendCodeSuccess = MutableLiveData<Boolean>()
    val sendCodeSuccess: LiveData<Boolean> = _sendCodeSuccess

    // 服务端返回的验证码
    private var serverAuthCode: String? = null

    /**
     * 清除错误信息
     */
    fun clearError() {
        _error.value = null
    }

    /**
     * 获取当前登录用户信息
     */
    suspend fun fetchMyInfo() {
        // Checks the in-memory flag, so just after construction it reflects the prefs snapshot
        // taken at that time.
        if (!_isLoggedIn.value) return

        _isLoading.value = true
        val result = repository.getMyInfo()
        _isLoading.value = false
        // Only success is handled: on failure the previous user info, membership and error all
        // stay as they were.
        result
            .onSuccess { info ->
                _userInfo.value = info
                _isMember.value = info.isVipActive()
            }
    }

    /**
     * 获取用户会员权益信息
     */
    suspend fun fetchUserRight() {
        // Read from PrefsManager: a guest login made after this ViewModel was created counts too.
        if (!PrefsManager.isLoggedIn()) return

        _isLoading.value = true
        val result = LoginApiService.getUserRight()
        _isLoading.value = false
        // Unlike the login methods, the error is not cleared first, so an older message stays
        // until replaced or cleared.
        result
            .onSuccess { right ->
                _userRight.value = right
                _isMember.value = right.isVip()

                // 保存到 PrefsManager
                PrefsManager.saveBoolean("is_member", right.isVip())
                PrefsManager.saveLong("expire_time", right.vipendtimeStamp)
                PrefsManager.saveInt("vip_status", right.vipstatus)
                right.vipendtime?.let {
                    PrefsManager.saveString("vipendtime", it)
                }
            }
            .onFailure { e ->
                _error.value = e.message ?: "获取会员信息失败"
            }
    }

    /**
     * 手机号验证码登录
     */
    suspend fun login(phone: String, code: String) {
        _isLoading.value = true
        // Clearing first keeps a stale error from an earlier attempt from showing next to this
        // attempt's result.
        _error.value = null
        val result = repository.login(phone, code)
        // Loading drops before the success work runs and fetchUserRight raises it again, so
        // observers see it toggle twice in one login.
        _isLoading.value = false
        result
            .onSuccess { info ->
                _userInfo.value = info
                _isLoggedIn.value = true
                _isMember.value = info.isVipActive()

                PrefsManager.saveLoginInfo(
                    userId = info.userId,
                    memberId = info.userId,
                    phone = info.phone,
                    nickname = info.nickname,
                    avatar = info.avatar
                )
                PrefsManager.saveString("auth_type", "phone")

                // 清除游客模式标记
                PrefsManager.clearGuestLoginFlag()

                GravityManager.trackLogin(info.userId)

                // Signalled before the rights are fetched, so observers react to the login while
                // isMember still holds the value from info.isVipActive().
                _loginSuccess.value = true

                // 登录成功后获取会员权益
                fetchUserRight()
            }
            .onFailure { e ->
                _error.value = e.message ?: "登录失败"
                // The error is set before loginSuccess goes false, so an observer reacting to the
                // failure can already read the message.
                _loginSuccess.value = false
            }
    }

    /**
     * QQ 登录
     */
    suspend fun qqLogin(unionId: String, nickname: String?, avatar: String?, gender: String = "m") {
        _isLoading.value = true
        _error.value = null
        val result = repository.qqLogin(unionId, nickname, avatar, gender)
        _isLoading.value = false
        result
            .onSuccess { info ->
                _userInfo.value = info
                _isLoggedIn.value = true
                _isMember.value = info.isVipActive()

                PrefsManager.saveLoginInfo(
                    userId = info.userId,
                    memberId = info.userId,
                    phone = info.phone ?: "",
                    nickname = info.nickname ?: "",
                    avatar = info.avatar ?: ""
                )
                PrefsManager.saveString("auth_type", "qq")
                // Uses the nickname argument from the QQ side, not the one the server returned; a
                // null argument becomes an empty string.
                PrefsManager.saveString("auth_name", nickname ?: "")
                PrefsManager.saveString("union_id", unionId)
                // union_id and third_uid hold the same unionId.
                PrefsManager.saveString("third_uid", unionId)

                // 清除游客模式标记
                PrefsManager.clearGuestLoginFlag()

                GravityManager.trackLogin(info.userId)

                _loginSuccess.value = true

                // 登录成功后获取会员权益
                fetchUserRight()
            }
            .onFailure { e ->
                _error.value = e.message ?: "QQ登录失败"
                _loginSuccess.value = false
            }
    }

    /**
     * 刷新登录状态（从 PrefsManager 读取）
     */
    fun refreshLoginState() {
        // Pulls both flags back from PrefsManager, for example after a guest login or a logout
        // made outside this ViewModel.
        _isLoggedIn.value = PrefsManager.isLoggedIn()
        _isMember.value = PrefsManager.isVip()
    }

    /**
     * 登出（清除所有相关数据）
     */
    fun logout() {
        // Prefs are cleared first and the in-memory state is emptied after; no network call is
        // made.
        PrefsManager.clearUserInfo()

        _userInfo.value = null
        _userRight.value = null
        _isLoggedIn.value = false
        _isMember.value = false
    }

    /**
     * 发送短信验证码
     */
    suspend fun sendAuthCode(phone: String) {
        _isLoading.value = true
        _error.value = null
        val result = repository.sendAuthCode(phone)
        _isLoading.value = false
        result
            .onSuccess { authCode ->
                serverAuthCode = authCode
                Log.d(TAG, "验证码发送成功")
                _sendCodeSuccess.value = true
            }
            .onFailure { e ->
                _error.value = e.message ?: "发送验证码失败"
                _sendCodeSuccess.value = false
            }
    }

    /**
     * 验证输入的验证码是否正确
     */
    fun verifyAuthCode(inputCode: String): Boolean {
        // Before any successful send serverAuthCode is null, so every input returns false; after
        // that, only an exact, case-sensitive match passes.
        return serverAuthCode != null && inputCode == serverAuthCode
    }

    /**
     * 微信登录（使用授权码）
     * @param authCode 微信授权码
     */
    suspend fun wxLogin(authCode: String) {
        _isLoading.value = true
        _error.value = null
        val result = repository.wxLogin(authCode)
        _isLoading.value = false
        result
            .onSuccess { info ->
                _userInfo.value = info
                _isLoggedIn.value = true
                _isMember.value = info.isVipActive()

                PrefsManager.saveLoginInfo(
                    userId = info.userId,
                    memberId = info.userId,
                    phone = info.phone ?: "",
                    nickname = info.nickname ?: "",
                    avatar = info.avatar ?: ""
                )
                PrefsManager.saveString("auth_type", "weixin")
                // This path has only the authorization code, so auth_name comes from the server's
                // nickname, and union_id and third_uid are not written.
                PrefsManager.saveString("auth_name", info.nickname ?: "")

                // 清除游客模式标记
                PrefsManager.clearGuestLoginFlag()

                GravityManager.trackLogin(info.userId)

                _loginSuccess.value = true

                // 登录成功后获取会员权益
                fetchUserRight()
            }
            .onFailure { e ->
                _error.value = e.message ?: "微信登录失败"
                _loginSuccess.value = false
            }
    }

    /**
     * 微信OAuth登录（携带完整用户信息）
     * @param unionId 微信UnionID
     * @param nickname 微信昵称
     * @param avatar 微信头像URL
     * @param gender 性别，默认 m
     * @param accessToken 微信access_token
     */
    suspend fun wxLoginWithInfo(
        unionId: String,
        nickname: String,
        avatar: String,
        gender: String = "m",
        accessToken: String = ""
    ) {
        _isLoading.value = true
        _error.value = null
        // accessToken defaults to an empty string and goes to the repository unchanged.
        val result = repository.wxLoginWithInfo(unionId, nickname, avatar, gender, accessToken)
        _isLoading.value = false
        result
            .onSuccess { info ->
                _userInfo.value = info
                _isLoggedIn.value = true
                _isMember.value = info.isVipActive()

                PrefsManager.saveLoginInfo(
                    userId = info.userId,
                    memberId = info.userId,
                    phone = info.phone ?: "",
                    nickname = info.nickname ?: "",
                    avatar = info.avatar ?: ""
                )
                PrefsManager.saveString("auth_type", "weixin")
                // auth_name comes from the nickname argument, while the nickname saved through
                // saveLoginInfo comes from the server response.
                PrefsManager.saveString("auth_name", nickname)
                PrefsManager.saveString("union_id", unionId)
                PrefsManager.saveString("third_uid", unionId)

                // 清除游客模式标记
                PrefsManager.clearGuestLoginFlag()

                GravityManager.trackLogin(info.userId)

                _loginSuccess.value = true

                // 登录成功后获取会员权益
                fetchUserRight()
            }
            .onFailure { e ->
                _error.value = e.message ?: "微信登录失败"
                _loginSuccess.value = false
            }
    }
}

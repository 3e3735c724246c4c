/*
 * Wraps the backend user calls and turns every outcome into a Result<UserInfo> or Result<String>
 * instead of a thrown error. The profile lookup goes through a Retrofit-style ApiService and
 * checks both the HTTP status and the body's success flag. Each login path goes through
 * LoginApiService, which already returns a Result, and maps the login response into UserInfo. The
 * profile lookup and the login calls run on Dispatchers.IO.
 */
package com.zenlenia.kjqsy.data.repository

import app.model.UserInfo
import com.zenlenia.kjqsy.data.api.ApiClient
import com.zenlenia.kjqsy.data.api.ApiService
import com.zenlenia.kjqsy.data.api.LoginApiService
import com.zenlenia.kjqsy.data.api.loginByQQRequest
import com.zenlenia.kjqsy.data.api.sendAuthCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 用户数据仓库
 */
class UserRepository {
    
    /**
     * Created once per repository instance; only getMyInfo uses it, while the other methods call
     * LoginApiService directly.
     */
    private val apiService = ApiClient.createService(ApiService::class.java)
    
    /**
     * 获取我的信息
     */
    suspend fun getMyInfo(): Result<UserInfo> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getMyInfo()
            // Success needs both a 2xx status and isSuccess == true in the body, so a 200 reply
            // that reports a business error still takes the failure branch.
            if (response.isSuccessful && response.body()?.isSuccess == true) {
                // If data is null, the !! throws inside the try, and the catch below turns it into
                // a failure.
                Result.success(response.body()!!.data!!)
            } else {
                // The default message is used when the body is null (as on a non-2xx reply here)
                // or has no displayMessage.
                val errorMsg = response.body()?.displayMessage ?: "获取用户信息失败"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            // Network and parsing errors come back as a failure value instead of reaching the
            // caller as an exception.
            Result.failure(e)
        }
    }
    
    /**
     * 手机号+验证码登录
     */
    suspend fun login(phone: String, code: String): Result<UserInfo> = withContext(Dispatchers.IO) {
        // map transforms only a success and passes a failure through unchanged. Every login path
        // sets isMember = false and expireTime = 0L, whatever the server holds.
        LoginApiService.loginByPhone(phone, code).map { res ->
            UserInfo(
                userId = res.userid,
                nickname = res.name,
                phone = res.telephone,
                avatar = res.photo,
                isMember = false,
                expireTime = 0L
            )
        }
    }

    /**
     * QQ 登录
     */
    suspend fun qqLogin(unionId: String, nickname: String?, avatar: String?, gender: String): Result<UserInfo> = withContext(Dispatchers.IO) {
        LoginApiService.loginByQQRequest(unionId, nickname, avatar, gender).map { res ->
            UserInfo(
                userId = res.userid,
                nickname = res.name,
                phone = res.telephone,
                avatar = res.photo,
                isMember = false,
                expireTime = 0L
            )
        }
    }

    
    /**
     * 发送验证码
     */
    suspend fun sendAuthCode(phone: String): Result<String> {
        // Not wrapped in withContext, so it runs on the caller's dispatcher.
        return LoginApiService.sendAuthCode(phone)
    }
    
    /**
     * 微信登录
     */
    suspend fun wxLogin(authCode: String): Result<UserInfo> = withContext(Dispatchers.IO) {
        LoginApiService.loginByWeChat(authCode).map { res ->
            UserInfo(
                userId = res.userid,
                nickname = res.name,
                phone = res.telephone,
                avatar = res.photo,
                isMember = false,
                expireTime = 0L
            )
        }
    }
    
    /**
     * 微信登录（带用户信息）
     * 
     * @param unionId 微信 UnionId
     * @param nickname 用户昵称
     * @param avatar 头像
     * @param gender 性别
     * @param accessToken 微信 access token（可选）
     */
    suspend fun wxLoginWithInfo(
        unionId: String,
        nickname: String,
        avatar: String,
        gender: String,
        accessToken: String = ""
    ): Result<UserInfo> = withContext(Dispatchers.IO) {
        // The WeChat unionId also stands for the openid; accessToken is not sent.
        LoginApiService.loginByWeChatWithInfo(unionId, unionId, nickname, gender, avatar).map { res ->
            UserInfo(
                userId = res.userid,
                nickname = res.name,
                phone = res.telephone,
                avatar = res.photo,
                isMember = false,
                expireTime = 0L
            )
        }
    }
}

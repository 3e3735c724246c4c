/*
 * Three suspend Retrofit endpoints; each returns the raw Response, so callers can check the HTTP
 * status before reading the BaseResponse body with user info, the package list or the payment
 * result.
 */
package com.zenlenia.kjqsy.data.api

import app.model.AliPayRequest
import app.model.AliPayResult
import app.model.BaseResponse
import app.model.PayPackage
import app.model.UserInfo
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit interface on ApiClient (https://api.service.example) that UserRepository and VipRepository
 * build. No screen calls it; the live calls go through LoginApiService.
 */
interface ApiService {

    @GET("user/info")
    suspend fun getMyInfo(): Response<BaseResponse<UserInfo>>

    @GET("pay/list")
    suspend fun getPayList(): Response<BaseResponse<List<PayPackage>>>

    @POST("pay/alipay")
    suspend fun aliPay(@Body request: AliPayRequest): Response<BaseResponse<AliPayResult>>
}

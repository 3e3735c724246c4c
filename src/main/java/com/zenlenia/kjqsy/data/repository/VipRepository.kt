/*
 * Fetches VIP recharge packages and starts Alipay recharge orders through an API service that
 * ApiClient builds once per repository. Both methods switch to the IO dispatcher. Each one folds
 * the HTTP status, the presence of a body and the body's success flag into a Kotlin Result, so
 * exceptions from the request come back as failures.
 */
package com.zenlenia.kjqsy.data.repository

import app.model.AliPayRequest
import app.model.AliPayResult
import app.model.PayPackage
import com.zenlenia.kjqsy.data.api.ApiClient
import com.zenlenia.kjqsy.data.api.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * VIP 充值仓库
 */
class VipRepository {

    private val apiService = ApiClient.createService(ApiService::class.java)

    /**
     * 获取充值套餐列表
     *
     * @return Result 成功时包含套餐列表
     */
    suspend fun getPayList(): Result<List<PayPackage>> {
        return withContext(Dispatchers.IO) {
            try {
                val response = apiService.getPayList()
                val body = response.body()
                // All three checks must pass. A successful reply with null data becomes an empty
                // list, not a failure.
                if (response.isSuccessful && body != null && body.isSuccess) {
                    Result.success(body.data ?: emptyList())
                } else {
                    // The server's display message is used when a body exists; the fixed text is
                    // used only when there is no body.
                    Result.failure(Exception(body?.displayMessage ?: "获取套餐列表失败"))
                }
            } catch (e: Exception) {
                // Network and parsing exceptions become failures instead of propagating.
                Result.failure(e)
            }
        }
    }

    /**
     * 发起支付宝充值请求
     *
     * @param packageId 套餐 ID
     * @return Result 成功时包含支付结果
     */
    suspend fun aliPay(packageId: String): Result<AliPayResult> {
        return withContext(Dispatchers.IO) {
            try {
                val response = apiService.aliPay(AliPayRequest(packageId = packageId))
                val body = response.body()
                if (response.isSuccessful && body != null && body.isSuccess) {
                    Result.success(body.data!!)
                } else {
                    Result.failure(Exception(body?.displayMessage ?: "支付请求失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
}

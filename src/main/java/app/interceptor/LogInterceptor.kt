/*
 * Forwards each request down the OkHttp chain unchanged and returns its response as is.
 */
package app.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 日志拦截器
 */
class LogInterceptor : Interceptor {
    private val tag = "HttpLog"

    override fun intercept(chain: Interceptor.Chain): Response {
        // 原样转发请求
        return chain.proceed(chain.request())
    }
}

/*
 * Rebuilds each outgoing OkHttp request with auth and device headers read from PrefsManager, then
 * passes the copy on down the chain.
 */
package app.interceptor

import com.zenlenia.kjqsy.utils.PrefsManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 统一请求头拦截器
 * 自动附加 token、设备信息、版本号
 */
class AuthHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()

        // An empty token leaves the Authorization header off entirely.
        val token = PrefsManager.getString("token", "")
        if (token.isNotEmpty()) {
            builder.addHeader("Authorization", "Bearer $token")
        }
        // Device-Id is added even when the stored value is empty.
        builder.addHeader("Device-Id", PrefsManager.getString("device_id", ""))
        builder.addHeader("Device-Type", "Android")
        builder.addHeader("App-Version", "1.0.0")

        return chain.proceed(builder.build())
    }
}

/*
 * Holds one shared OkHttpClient and a Retrofit built on it, and hands out Retrofit service
 * implementations. init must run before createService or getOkHttpClient, because both read
 * lateinit fields that only init assigns. Inside init the client is built first, since
 * createRetrofit reads okHttpClient.
 */
package com.zenlenia.kjqsy.data.api

import app.interceptor.AuthHeaderInterceptor
import app.interceptor.LogInterceptor

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

object ApiClient {
    private const val BASE_URL = "https://api.service.example"
    private const val CONNECT_TIMEOUT = 30L
    private const val READ_TIMEOUT = 60L
    private const val WRITE_TIMEOUT = 60L

    private lateinit var okHttpClient: OkHttpClient

    private lateinit var retrofit: Retrofit

    /**
     * Connect times out after 30 seconds, and reads and writes after 60. Interceptors run in the
     * order they are added, so LogInterceptor is called from within AuthHeaderInterceptor's chain.
     */
    private fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(AuthHeaderInterceptor())
            .addInterceptor(LogInterceptor())
            .retryOnConnectionFailure(true)
            .build()
    }

    private fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    fun getOkHttpClient(): OkHttpClient {
        return okHttpClient
    }

    fun init() {
        okHttpClient = createOkHttpClient()
        retrofit = createRetrofit()
    }
}

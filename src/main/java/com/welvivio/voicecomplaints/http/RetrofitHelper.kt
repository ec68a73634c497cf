package com.welvivio.voicecomplaints.http

import com.cx.base.http.interceptor.HeaderInterceptor
import com.welvivio.voicecomplaints.http.cookies.CookieManager
import com.welvivio.voicecomplaints.http.interceptor.CacheInterceptor
import com.welvivio.voicecomplaints.http.interceptor.SaveCookieInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

object RetrofitHelper {

    var service: ApiService? = null
    private var retrofit: Retrofit? = null


    /**
     * Never assigned, so this returns null.
     */
    fun getRetrofit(): Retrofit? {
        return retrofit
    }

    private fun getOkHttpClient(): OkHttpClient {

        val builder = OkHttpClient()
            .newBuilder()

        val interceptor = HttpLoggingInterceptor()
        // Logging level NONE keeps request and response bodies out of the log.
        interceptor.level = HttpLoggingInterceptor.Level.NONE

        // Interceptors run in the order added, so headers are set before logging and cookie
        // saving.
        builder.addInterceptor(HeaderInterceptor())
        builder.addInterceptor(interceptor)
        builder.addInterceptor(SaveCookieInterceptor())
        builder.addInterceptor(CacheInterceptor())

        // Each phase gets 15 seconds; a slow response fails after that instead of hanging.
        builder.connectTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(15, TimeUnit.SECONDS)
        builder.writeTimeout(15, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(true)
        builder.cookieJar(CookieManager())
        return builder.build()
    }


    /**
     * Sets retrofit back to null; getService1 then works only while service is set.
     */
    fun resetRetrofit() {
        retrofit = null
    }


    // Returns the cached service if set, otherwise creates a new one without caching it.
    fun getService1(): ApiService {
        return if (service == null) {
            // The proxy created here is not stored in service, so each call builds a fresh one.
            getRetrofit()!!.create(ApiService::class.java)
        } else {
            service!!
        }
    }
}

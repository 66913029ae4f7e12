package com.talnemex.libokhttp

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkHttp {
    /** A plain client for the app's calls outside its API (feedback, logs). */
    @JvmStatic
    fun createDefaultOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()
}

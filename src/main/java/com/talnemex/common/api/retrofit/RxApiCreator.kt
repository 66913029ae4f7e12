package com.talnemex.common.api.retrofit

import com.talnemex.common.api.json.GSON
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit service of an interface that returns rx.Single, Call or suspend results. Rx
 * requests run on OkHttp's threads, so a subscriber that joins a running request shares it.
 */
class RxApiCreator<T>(serverUrl: String, client: OkHttpClient, private val service: Class<T>) {
    private val retrofit = Retrofit.Builder()
        .baseUrl(serverUrl)
        .client(client)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.createAsync())
        .addConverterFactory(GsonConverterFactory.create(GSON))
        .build()

    private val api: T by lazy { retrofit.create(service) }

    fun create(): T = api
}

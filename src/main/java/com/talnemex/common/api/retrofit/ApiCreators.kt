/*
 * Builds a Retrofit implementation of interface T for the given base URL and client, parsing
 * bodies with the shared GSON converter.
 */
package com.talnemex.common.api.retrofit

import com.talnemex.common.api.json.GSON
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

inline fun <reified T : Any> createCoroutineApi(serverUrl: String, client: OkHttpClient): T {
    return Retrofit.Builder()
        .baseUrl(serverUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(GSON))
        .build()
        .create(T::class.java)
}

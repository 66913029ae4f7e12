/*
 * Fetches the meta genre list with a single GET whose query is only the DefaultParams entries, and
 * returns the response as raw bytes.
 */
package ru.valvonex.mapi.retrofit.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

import ru.valvonex.mapi.retrofit.BaseUrl
import ru.valvonex.mapi.retrofit.params.DefaultParams

@BaseUrl(url = "https://api.streaming.example/mobileapi/")
interface MetaGenresApi {

    @GET("meta_genres/v5/")
    fun getMetaGenres(@QueryMap params: DefaultParams): Call<ByteArray>
}

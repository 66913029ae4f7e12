/*
 * Declares one GET call that fetches the topics of a help category from an external help-desk API
 * and returns the raw body bytes.
 */
package ru.valvonex.mapi.retrofit.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

import ru.valvonex.mapi.retrofit.BaseUrl
import ru.valvonex.mapi.retrofit.params.PartnerParams

@BaseUrl(url = "https://ivi.userecho.com/api/v2/")
interface UserEchoApi {

    /**
     * categoryId fills the path segment, while limit, fields, access_token and the PartnerParams
     * entries go into the query string.
     */
    @GET("categories/{categoryId}/topics.json")
    fun getFaq(@Path("categoryId") categoryId: Int,
               @Query("limit") limit: Int,
               @Query("fields") fields: String,
               @Query("access_token") accessToken: String,
               @QueryMap params: PartnerParams): Call<ByteArray>
}

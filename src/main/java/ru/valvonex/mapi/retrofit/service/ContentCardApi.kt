/*
 * Declares the content card calls: persons, background, info, watch time, videos from a
 * compilation, recommendations, matches and collections. Several paths contain a contentType that
 * Retrofit substitutes into the URL, so one method serves each content kind. Nullable query values
 * are skipped when null, so optional filters such as season or adv_order_id appear only when
 * given.
 */
package ru.valvonex.mapi.retrofit.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

import ru.valvonex.mapi.retrofit.BaseUrl
import ru.valvonex.mapi.retrofit.params.DefaultParams

@BaseUrl(url = "https://api.streaming.example/mobileapi/")
interface ContentCardApi {

    /**
     * contentType must be non-null at call time, because Retrofit throws IllegalArgumentException
     * for a null path value. Path values are percent-encoded, so "video" gives video/persons/v5/
     * and a slash inside the value becomes %2F.
     */
    @GET("{contentType}/persons/v5/")
    fun getPersons(@Path("contentType") contentType: String?,
                   @Query("id") id: Int,
                   @Query("fields") fields: String?,
                   @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("{contentType}/background/get/v7/")
    fun getBackground(@Path("contentType") contentType: String?,
                      @Query("id") id: Int,
                      @Query("fields") fields: String?,
                      @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * The template has no slash before info, so contentType is joined straight onto it: "video"
     * gives videoinfo/v7/. fake is dropped when null, while mark_as_purchased is always sent.
     */
    @GET("{contentType}info/v7/")
    fun getContentInfo(@Path("contentType") contentType: String?,
                       @Query("id") id: Int,
                       @Query("fake") fake: Boolean?,
                       @Query("mark_as_purchased") markAsPurchased: Boolean,
                       @Query("fields") fields: String?,
                       @Query("adv_order_id") advOrderId: Int?,
                       @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * season is omitted when null, while from and to always bound the range.
     */
    @GET("videofromcompilation/v7/")
    fun getVideoFromCompilation(@Query("id") id: Int,
                                @Query("season") season: Int?,
                                @Query("from") from: Int,
                                @Query("to") to: Int,
                                @Query("fake") fake: Boolean,
                                @Query("mark_as_purchased") markAsPurchased: Boolean,
                                @Query("fields") fields: String?,
                                @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("videoinfo/v7/")
    fun getVideoInfo(@Query("id") id: Int,
                     @Query("fake") fake: Boolean,
                     @Query("fields") fields: String?,
                     @Query("adv_order_id") advOrderId: Int?,
                     @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * Each element of ids becomes its own id parameter, so [3, 9] gives id=3&id=9.
     */
    @GET("{contentType}/watchtime/v6/")
    fun getContentWatchtime(@Path("contentType") contentType: String?,
                            @Query("id") ids: IntArray,
                            @Query("fake") fake: Boolean,
                            @Query("fields") fields: String?,
                            @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("hydra/get/recommendation/v7/")
    fun getHydraRecommendations(@Query("id") id: Int,
                                @Query("kind") kind: Int,
                                @Query("scenario_id") scenarioId: String,
                                @Query("top") top: Int,
                                @Query("fields") fields: String,
                                @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * Either identifier may be null and is then left out, so a call can send content_id,
     * compilation_id, both or neither. The argument named collectionId goes out as compilation_id.
     */
    @GET("hydra/match/v7/")
    fun getMatch(
        @Query("content_id") contentId: Int?,
        @Query("compilation_id") collectionId: Int?,
        @QueryMap params: DefaultParams,
    ): Call<ByteArray>

    /**
     * The argument named id is sent as content_id.
     */
    @GET("collections/v5/")
    fun getCollections(@Query("content_id") id: Int,
                       @Query("from") from: Int,
                       @Query("to") to: Int,
                       @Query("purchasable") purchasable: Boolean,
                       @Query("fields") fields: String?,
                       @QueryMap params: DefaultParams): Call<ByteArray>
}

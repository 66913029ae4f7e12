/*
 * Declares registration, login and session-merge calls keyed by a device identifier. The challenge
 * path serves two requests: a GET that sends only the identifier, and a POST that sends back seed,
 * size, count, expiry, xored, sign and collisions. All requests carry CustomParams entries and
 * return raw bytes.
 */
package ru.valvonex.mapi.retrofit.service

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

import ru.valvonex.mapi.retrofit.BaseUrl
import ru.valvonex.mapi.retrofit.params.CustomParams

@BaseUrl(url = "https://api.streaming.example/mobileapi/")
interface AuthVerimatrixApi {

    @GET("user/register/verimatrix/challenge/v5/")
    fun getChallengeVerimatrixRegister(@Query("verimatrix_id") verimatrixId: String, @QueryMap params: CustomParams): Call<ByteArray>

    /**
     * size, count, valid_thru and xored are non-null numbers, so they are always encoded as
     * decimal text; for example, count 3 becomes count=3. The argument validTill goes out as
     * valid_thru, and nullable strings are dropped when null.
     */
    @FormUrlEncoded
    @POST("user/register/verimatrix/challenge/v5/")
    fun registerVerimatrixChallenge(@Field("verimatrix_id") id: String?, @Field("seed") seed: String?, @Field("size") size: Int, @Field("count") count: Int, @Field("valid_thru") validTill: Long, @Field("xored") xored: Int, @Field("sign") sign: String?, @Field("collisions") collisions: String?, @Field("device") device: String?, @FieldMap params: CustomParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/register/devid/v5/")
    fun registerVerimatrixToken(@FieldMap params: CustomParams): Call<ByteArray>

    /**
     * Here the identifier is sent under the name verimatrix, not verimatrix_id as in the challenge
     * calls.
     */
    @GET("user/login/verimatrix/v5/")
    fun loginVerimatrix(@Query("verimatrix") id: String?, @Query("device") device: String?, @QueryMap params: CustomParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/merge/verimatrix/v5/")
    fun merge(@Field("session") session: String?, @Field("rightsession") rightSession: String?, @FieldMap params: CustomParams): Call<ByteArray>
}

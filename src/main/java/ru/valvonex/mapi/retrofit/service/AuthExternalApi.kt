/*
 * Declares the external-token calls of the mobile API: getting a token for a device and type,
 * confirming it, checking it, and reading auth method details and the available methods. The check
 * and details calls both take a required token1 and an optional token2. Every call also carries
 * CustomParams entries and returns the response as raw bytes.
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
interface AuthExternalApi {

    @FormUrlEncoded
    @POST("user/external_token/v5/")
    fun getExternalToken(@Field("device") device: String, @Field("type") extType: String, @FieldMap params: CustomParams): Call<ByteArray>

    /**
     * Retrofit uses a full URL in the annotation as it stands and ignores the interface base URL,
     * so this confirmation goes to another host. The argument named token is sent under the name
     * token1.
     */
    @GET("https://gates.streaming.example/get/mobileapi/user/external_token/confirm/v5/")
    fun confirmExternalToken(@Query("token1") token: String, @Query("device") device: String, @Query("type") extType: String, @QueryMap params: CustomParams): Call<ByteArray>

    /**
     * A null token2 is left out of the form, while token1 and device are non-null and always sent.
     */
    @FormUrlEncoded
    @POST("user/external_token/check/v5/")
    fun checkExternalToken(@Field("token1") token1: String, @Field("token2") token2: String?, @Field("device") device: String, @FieldMap params: CustomParams): Call<ByteArray>

    @GET("user/auth_method/details/v5/")
    fun getAuthMethodDetails(@Query("token1") token1: String, @Query("token2") token2: String?, @Query("device") device: String, @QueryMap params: CustomParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/auth_methods/v5/")
    fun getAuthMethods(@Field("device") device: String, @FieldMap params: CustomParams): Call<ByteArray>
}

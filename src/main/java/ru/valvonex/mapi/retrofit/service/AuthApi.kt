/*
 * Declares the authentication calls of the mobile API as a Retrofit service interface. Each method
 * only describes a request and returns an unexecuted Call whose body is raw bytes, which the
 * caller must parse. GET methods put their named values and the entries of params into the query
 * string. @FormUrlEncoded POST methods put them into a form body instead. The type of params
 * (CustomParams, DefaultParams or MasterParams) is part of each signature, so a call must be given
 * the map type that its method declares.
 */
package ru.valvonex.mapi.retrofit.service

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

import ru.valvonex.mapi.retrofit.BaseUrl
import ru.valvonex.mapi.retrofit.params.CustomParams
import ru.valvonex.mapi.retrofit.params.DefaultParams
import ru.valvonex.mapi.retrofit.params.MasterParams

/**
 * The annotation attaches this base URL to the interface, and every relative path below is written
 * against it.
 */
@BaseUrl(url = "https://api.streaming.example/mobileapi/")
interface AuthApi {
    /**
     * A null session is left out of the query, so a first request can omit it; device is non-null
     * and always sent.
     */
    @GET("user/auth_code/v5/")
	fun requestAuthCode(@Query("device") device: String, @Query("session") session: String?, @QueryMap params: CustomParams): Call<ByteArray>

	@FormUrlEncoded
	@POST("user/auth_code/check/v5/")
	fun checkAuthCode(@Field("code") code: String?, @Field("session") session: String?, @FieldMap params: CustomParams): Call<ByteArray>

	@FormUrlEncoded
	@POST("user/auth_code/v5/")
	fun confirmAuthCode(@Field("code") code: String?, @Field("device") device: String?, @FieldMap params: MasterParams): Call<ByteArray>

	@FormUrlEncoded
    @POST("user/login/ivi/v5/")
	fun loginIviUser(@Field("email") email: String?, @Field("password") password: String?, @Field("device") device: String?, @FieldMap params: DefaultParams): Call<ByteArray>

	@FormUrlEncoded
    @POST("user/login/vkontakte/v5/")
	fun loginUserVkontakte(@Field("device") device: String?, @Field("access_token") accessToken: String?, @FieldMap params: DefaultParams): Call<ByteArray>

	@FormUrlEncoded
    @POST("user/login/phone/v5/")
	fun loginUserByPhone(@Field("phone") phone: String?, @Field("code") code: String?, @Field("device") device: String?, @Field("delivery_method") method: String?, @FieldMap params: CustomParams): Call<ByteArray>

	@FormUrlEncoded
    @POST("user/login/session/v5")
	fun getNewSession(@Field("device") device: String?, @Field("session") session: String?, @FieldMap params: CustomParams): Call<ByteArray>

    /**
     * Two overloads share this path, and Kotlin picks one at compile time from the static type of
     * the params argument. Passing CustomParams sends session, while passing DefaultParams sends
     * fields.
     */
    @GET("user/info/v5/")
	fun getUserInfo(@Query("session") session: String?, @QueryMap params: CustomParams): Call<ByteArray>

    @GET("user/info/v5/")
	fun getUserInfo(@Query("fields") fields: String?, @QueryMap params: DefaultParams): Call<ByteArray>

	@FormUrlEncoded
    @POST("user/merge/v5/")
	fun mergeUser(@Field("session") session: String?, @Field("rightsession") rightsession: String?, @FieldMap params: CustomParams): Call<ByteArray>

	/**
	 * The fixed Signed-Request header goes with every call of this method. userPopup is a non-null
	 * Boolean, so it is always encoded as true or false.
	 */
	@FormUrlEncoded
	@Headers("Signed-Request: true")
    @POST("user/register/v6/")
	fun userRegister(@Field("email") email: String?, @Field("password") password: String?, @Field("password_repeat") passwordRepeat: String?, @Field("user_popup") userPopup: Boolean, @Field("device") device: String?, @FieldMap params: DefaultParams): Call<ByteArray>

	@FormUrlEncoded
	@Headers("Signed-Request: true")
    @POST("user/register/phone/v6/")
	fun userRegisterPhoneV6(@Field("phone") phone: String?, @Field("device") device: String?, @Field("delivery_method") deliveryMethod: String?, @FieldMap params: CustomParams): Call<ByteArray>

    /**
     * The v6 and v8 phone registrations take identical arguments and differ only in the path
     * version, so switching between them needs no change at the call site.
     */
    @FormUrlEncoded
	@Headers("Signed-Request: true")
    @POST("user/register/phone/v8/")
	fun userRegisterPhoneV8(@Field("phone") phone: String?, @Field("device") device: String?, @Field("delivery_method") deliveryMethod: String?, @FieldMap params: CustomParams): Call<ByteArray>

    /**
     * Unlike the registration calls, this one carries a fixed Skip-Recaptcha header rather than
     * Signed-Request. A null token is left out of the form.
     */
    @FormUrlEncoded
    @Headers("Skip-Recaptcha: true")
    @POST("captcha/verify/v5/")
    fun verifyCaptcha(@Field("grecaptcha") grecaptcha: String?, @FieldMap params: CustomParams): Call<ByteArray>

	/**
	 * Every form field comes from params, so an empty map posts an empty form body.
	 */
	@FormUrlEncoded
	@POST("user/register/storageless/v5/")
	fun registerStorageless(@FieldMap params: CustomParams): Call<ByteArray>

}

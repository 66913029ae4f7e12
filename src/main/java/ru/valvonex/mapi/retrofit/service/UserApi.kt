/*
 * Declares Retrofit endpoints for account and profile operations: checking a user value, PIN
 * codes, password reset, binding email and phone, session refresh and logout, user info and
 * properties, and managed profiles. Each method returns a Call that has not yet run, and its
 * response body comes back as raw bytes, so the caller does the parsing. Every request also merges
 * a params map (PartnerParams, DefaultParams or CustomParams) into the query string or form body,
 * next to the named fields. Several methods share one path and differ only in which fields they
 * send.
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
import ru.valvonex.mapi.retrofit.params.DefaultParams
import ru.valvonex.mapi.retrofit.params.PartnerParams

@BaseUrl(url = "https://api.valvonex.ru/mobileapi/")
interface UserApi {

    @GET("agecategories/v6")
    fun getAgeCategories(@Query("age") age: Int?,
                         @QueryMap params: PartnerParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/validate/v5/")
    fun validateUser(@Field("value") email: String,
                     @Field("expected_type") expectedType: String,
                     @FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * Sends nothing but the entries of the DefaultParams map.
     */
    @FormUrlEncoded
    @POST("user/pin/send/v7")
    fun sendPincode(@FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/pin/reset/v5")
    fun resetPincode(@Field("pin") pin: String,
                     @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/pin/set/v5")
    fun setPincode(@Field("pin") pin: String,
                   @FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * The device hash travels under the form key "device", not "device_hash".
     */
    @FormUrlEncoded
    @POST("user/reset/password/v5")
    fun resetPassword(@Field("email") email: String,
                      @Field("device") deviceHash: String,
                      @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/bind/email/begin/v6")
    fun emailBeginConfirmation(@Field("email") email: String,
                               @Field("device") device: String,
                               @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/bind/email/confirm/v6")
    fun emailConfirmation(@Field("code") code: String,
                          @FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * Boolean fields are written into the form as the text "true" or "false".
     */
    @FormUrlEncoded
    @POST("user/confirm/email/v5/")
    fun confirmEmail(@Field("device") deviceHash: String,
                     @Field("user_popup") userPopup: Boolean,
                     @Field("set_password") setPassword: Boolean,
                     @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/bind/phone/begin/v6")
    fun phoneBeginConfirmation(@Field("phone") phone: String,
                               @Field("device") device: String,
                               @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/bind/phone/confirm/v6")
    fun phoneConfirmation(@Field("code") code: String,
                          @FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * Unlike its neighbours, this call takes PartnerParams, and it passes the session explicitly.
     * appVersion is sent as decimal text.
     */
    @FormUrlEncoded
    @POST("user/session/refresh/v5/")
    fun refreshSession(@Field("app_version") appVersion: Int,
                       @Field("session") session: String,
                       @FieldMap params: PartnerParams): Call<ByteArray>

    /**
     * editNick, setProfileAvatar, saveUserInfo and saveUserOferta all post to user/info/v5/. Each
     * sends tz and lang plus its own fields, so the server receives only the fields of the method
     * called.
     */
    @FormUrlEncoded
    @POST("user/info/v5/")
    fun editNick(@Field("tz") tz: String,
                @Field("lang") lang: String,
                @Field("nick") newNick: String,
                @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/info/v5/")
    fun setProfileAvatar(@Field("tz") tz: String,
                @Field("lang") lang: String,
                @Field("avatar_id") avatarId: Int,
                @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/info/v5/")
    fun saveUserInfo(@Field("tz") tz: String,
                     @Field("lang") lang: String,
                     @Field("gender") gender: Int?,
                     @Field("push_token") pushToken: String,
                     @Field("device_id") deviceId: String,
                     @Field("device_type") deviceType: String,
                     @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/info/v5/")
    fun saveUserOferta(@Field("tz") tz: String,
                       @Field("lang") lang: String,
                       @Field("need_accept_oferta") needAcceptOferta: Boolean,
                       @FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * The properties path is shared with the next four methods. This one sends only what the
     * params map holds, so the caller chooses the property keys.
     */
    @FormUrlEncoded
    @POST("user/properties/v5/")
    fun saveUserProperty(@FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * Age is split into two integer fields, whole years and months, not a date.
     */
    @FormUrlEncoded
    @POST("user/properties/v5/")
    fun saveDateOfBirth(@Field("years_old") years: Int,
                        @Field("month_of_birth") months: Int,
                        @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/properties/v5/")
    fun saveOnboardingPassed(@Field("onboarding_passed") onboardingPassed: Boolean,
                             @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/properties/v5/")
    fun sendAgeRestriction(@Field("age_restriction_id") ageRestriction: Int,
                           @FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * The property to remove is named by "name". Path strings here differ in trailing slashes and
     * are requested exactly as written.
     */
    @FormUrlEncoded
    @POST("user/properties/v5/delete")
    fun deleteProperty(@Field("name") name: String,
                       @FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * logout and the profile calls take CustomParams and carry the session as their own field.
     */
    @FormUrlEncoded
    @POST("user/logout/v5/")
    fun logout(@Field("session") session: String,
               @Field("device") device: String,
               @FieldMap params: CustomParams): Call<ByteArray>

    /**
     * Being a GET, the session here goes into the query string, not a form body.
     */
    @GET("user/profiles/v6/")
    fun getProfiles(@Query("session") session: String,
                    @QueryMap params: CustomParams): Call<ByteArray>

    /**
     * uid is a Long, sent as decimal text, that picks which profile to delete.
     */
    @FormUrlEncoded
    @POST("user/profile/delete/v6/")
    fun deleteProfile(@Field("session") session: String,
                      @Field("uid") uid: Long,
                      @FieldMap params: CustomParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/profile/login/v6/")
    fun loginProfile(@Field("session") session: String,
                     @Field("uid") uid: Long,
                     @FieldMap params: CustomParams): Call<ByteArray>

    /**
     * gender is the only nullable field; if it is null it is omitted, and every other field is
     * always sent.
     */
    @FormUrlEncoded
    @POST("user/profile/v6/")
    fun createProfile(@Field("session") session: String,
                      @Field("kind") kind: String,
                      @Field("tz") tz: String,
                      @Field("lang") lang: String,
                      @Field("firstname") firstname: String,
                      @Field("lastname") lastname: String,
                      @Field("gender") gender: Int?,
                      @Field("nick") nick: String,
                      @Field("birthday") birthday: String,
                      @FieldMap params: CustomParams): Call<ByteArray>
}

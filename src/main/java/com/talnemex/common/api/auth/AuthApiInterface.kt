/*
 * Declares the coroutine-based Retrofit endpoints for authentication: OAuth token grants
 * (password, refresh, provider, authorization code, token assertion, account switch), sign-up with
 * confirmation, device registration and password recovery. Token grants post form fields with the
 * grant type fixed in the path's query string and return AccessTokenResponse. Account endpoints
 * take an extraArgs map that Retrofit appends as query parameters, and they return
 * BaseServerResponse or OneItemResponse wrappers. Every method is suspend, so it must be called
 * from a coroutine.
 */
package com.talnemex.common.api.auth

import com.talnemex.common.api.auth.device.Device
import com.talnemex.common.api.auth.dtos.UserAvailabilityDto
import com.talnemex.common.api.auth.items.DeviceToken
import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.users.dtos.CodeValidityDto
import com.talnemex.common.users.dtos.PasswordResetWithoutConfirmationStatusDto
import com.talnemex.common.users.dtos.UserConfirmationStatusDto

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface AuthApiInterface {
    /**
     * client_secret is filled from the parameter named appKey; both credentials travel in the form
     * body, not the URL.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=password")
    suspend fun signInByPassword(
        @Field("client_id") clientId: String,
        @Field("client_secret") appKey: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): AccessTokenResponse

    @FormUrlEncoded
    @POST("/oauth/token?grant_type=refresh_token")
    suspend fun refreshAccessToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") appKey: String,
        @Field("refresh_token") refreshToken: String
    ): AccessTokenResponse

    /**
     * The full endpoint comes from url at call time, so grant_type and assertion_type are sent as
     * form fields rather than fixed query values.
     */
    @FormUrlEncoded
    @POST
    suspend fun signInByProvider(
        @Url url: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") appKey: String,
        @Field("grant_type") grantType: String,
        @Field("assertion_type") assertionType: String
    ): AccessTokenResponse

    /**
     * Exchanges a social-login code for tokens; the redirect URI is the out-of-band value, so no
     * callback URL is involved.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=authorization_code&redirect_uri=urn:ietf:wg:oauth:2.0:oob")
    suspend fun signInBySocial(
        @Field("client_id") clientId: String,
        @Field("client_secret") appKey: String,
        @Field("code") code: String
    ): AccessTokenResponse

    /**
     * extraArgs become query parameters while the credentials go in the form body;
     * allow_notifications is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("/v1/users")
    suspend fun signUp(
        @QueryMap extraArgs: Map<String, String>,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("allow_notifications") allowNotifications: Boolean
    ): BaseServerResponse

    /**
     * The assertion field carries ftoken and is paired with user_id.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=assertion&assertion_type=msisdn")
    suspend fun signInByToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") appKey: String,
        @Field("assertion") ftoken: String,
        @Field("user_id") userId: String
    ): AccessTokenResponse

    /**
     * Sends the Device object as the request body rather than as form fields.
     */
    @POST("/v1/devices.json")
    suspend fun registerDevice(@Body deviceInfo: Device): OneItemResponse<DeviceToken>

    @GET("/v1/users/username_availability")
    suspend fun checkUserAvailability(
        @QueryMap extraArgs: Map<String, String>
    ): OneItemResponse<UserAvailabilityDto>

    @FormUrlEncoded
    @POST("/v1/users/passwords")
    suspend fun sendPassword(
        @QueryMap extraArgs: Map<String, String>,
        @Field("username") username: String
    ): BaseServerResponse

    @FormUrlEncoded
    @POST("/oauth/token?grant_type=assertion&assertion_type=same_account")
    suspend fun switchUser(
        @QueryMap extraArgs: Map<String, String>,
        @Field("user_id") userId: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("assertion") assertion: String?
    ): AccessTokenResponse

    @FormUrlEncoded
    @POST("/v1/users/confirmations/codes")
    suspend fun resendSignUpConfirmCode(
        @QueryMap extraArgs: Map<String, String>,
        @Field("username") username: String
    ): BaseServerResponse

    /**
     * A GET cannot carry form fields, so username goes in the query string alongside extraArgs.
     */
    @GET("/v1/users/confirmation_status")
    suspend fun checkSignUpConfirmStatus(
        @QueryMap extraArgs: Map<String, String>,
        @Query("username") username: String
    ): OneItemResponse<UserConfirmationStatusDto>

    @FormUrlEncoded
    @POST("/v1/users/confirmations")
    suspend fun confirmSignUp(
        @QueryMap extraArgs: Map<String, String>,
        @Field("username") username: String,
        @Field("code") code: String
    ): BaseServerResponse

    @FormUrlEncoded
    @POST("/v1/users/passwords/codes")
    suspend fun resendResetPasswordCode(
        @QueryMap extraArgs: Map<String, String>,
        @Field("username") username: String
    ): BaseServerResponse

    @GET("/v1/users/password_reset_without_confirmation_status")
    suspend fun checkResetPasswordStatus(
        @QueryMap extraArgs: Map<String, String>,
        @Query("username") username: String
    ): OneItemResponse<PasswordResetWithoutConfirmationStatusDto>

    @GET("/v1/users/passwords/codes/validity")
    suspend fun checkResetPasswordCode(
        @QueryMap extraArgs: Map<String, String>,
        @Query("username") username: String,
        @Query("code") code: String
    ): OneItemResponse<CodeValidityDto>

    /**
     * Two overloads share this PUT: this one submits a confirmation code, and the next one omits
     * it.
     */
    @FormUrlEncoded
    @PUT("/v1/users/passwords")
    suspend fun resetPassword(
        @QueryMap extraArgs: Map<String, String>,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("code") code: String
    ): BaseServerResponse

    /**
     * Code-less variant of the same request.
     */
    @FormUrlEncoded
    @PUT("/v1/users/passwords")
    suspend fun resetPassword(
        @QueryMap extraArgs: Map<String, String>,
        @Field("username") username: String,
        @Field("password") password: String
    ): BaseServerResponse
}

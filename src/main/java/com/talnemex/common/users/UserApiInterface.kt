/*
 * Declares the account, profile, device, PIN, watch-progress and promo-code HTTP calls as a
 * Retrofit interface of suspend functions. Each method is a single request whose parsed body comes
 * back as OneItemResponse, ListItemsResponse or BaseServerResponse. Fixed filters and expand
 * parameters are written into the path strings, and Retrofit appends the @Query arguments to them.
 * Most write calls also send their data as query parameters rather than in a request body, and
 * Retrofit leaves out any query parameter whose argument is null.
 */
package com.talnemex.common.users

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.watchprogress.WatchProgressDto
import com.talnemex.common.payments.products.dtos.PromoCodeDto
import com.talnemex.common.users.dtos.AccountDataDto
import com.talnemex.common.users.dtos.MsisdnDataDto
import com.talnemex.common.users.dtos.PinCodeValidityData
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.users.dtos.ViewsSummaryDto
import com.talnemex.common.users.profiles.dtos.ProfileData

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApiInterface {
    @GET("/v1/account")
    suspend fun currentAccount(): OneItemResponse<AccountDataDto>

    @GET("/v1/user.json?expand[user]=avatar.image")
    suspend fun currentProfile(): OneItemResponse<ProfileData>

    @GET("/v1/msisdn")
    suspend fun msisdn(): OneItemResponse<MsisdnDataDto>

    /**
     * This uses the same PATCH /v1/account as updateAccount, and the Boolean is sent as true or
     * false in the query.
     */
    @PATCH("/v1/account")
    suspend fun changeParentalControl(@Query("parental_control") enabled: Boolean): OneItemResponse<AccountDataDto>

    /**
     * Paging uses offset and limit, which the caller advances from page to page.
     * profilesForAccount pages the same way.
     */
    @GET("/v1/user/devices.json?expand[user_device]=device")
    suspend fun linkedDevices(@Query("page[offset]") offset: Int, @Query("page[limit]") limit: Int): ListItemsResponse<UserDeviceData>

    /**
     * Results are sorted by most recent update and limited to started items of the listed resource
     * types. A null ids drops the resource id filter.
     */
    @GET("/v1/user/watch_progress.json?sort=-updated_at&filter[resource_type_in]=parts,channels,episodes,movies&filter[started_true]=true")
    suspend fun watchProgress(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[resource_id_in]") ids: String?,
    ): ListItemsResponse<WatchProgressDto>

    @GET("/v1/account/view_summary")
    suspend fun viewSummary(): OneItemResponse<ViewsSummaryDto>

    /**
     * A null name leaves out the name parameter, so only the device id path is sent.
     */
    @PUT("/v1/user/devices/{id}.json")
    suspend fun updateDeviceName(@Path("id") deviceId: String, @Query("name") name: String?): BaseServerResponse

    @DELETE("/v1/user/devices/{id}.json")
    suspend fun unlinkDevice(@Path("id") deviceId: String): BaseServerResponse

    /**
     * This is the only form-encoded call, and the model argument is sent as the body field name.
     */
    @FormUrlEncoded
    @POST("/v1/user/devices.json")
    suspend fun linkDevice(@Field("name") model: String): BaseServerResponse

    /**
     * Only the non-null arguments reach the request, so callers can change a subset of the account
     * fields.
     */
    @PATCH("/v1/account")
    suspend fun updateAccount(
        @Query("email") email: String?,
        @Query("address_country") country: String?,
        @Query("address_postcode") postcode: String?,
        @Query("address_street") street: String?,
        @Query("address_city") city: String?
    ): OneItemResponse<AccountDataDto>

    @PUT("/v1/account/password")
    suspend fun changePassword(@Query("old_password") oldPassword: String, @Query("password") newPassword: String): BaseServerResponse

    @POST("/v1/account/security_pin")
    suspend fun createPin(@Query("pin") pin: String): BaseServerResponse

    /**
     * The current PIN and the password are both nullable, so a caller sends whichever one it has.
     * deletePin works the same way.
     */
    @PUT("/v1/account/security_pin")
    suspend fun updatePin(
        @Query("current_pin") oldPin: String?,
        @Query("password") password: String?,
        @Query("pin") newPin: String
    ): BaseServerResponse

    @DELETE("/v1/account/security_pin")
    suspend fun deletePin(
        @Query("current_pin") currentPin: String?,
        @Query("password") password: String?
    ): BaseServerResponse

    /**
     * Activation happens through a GET, with the code used as the path id and the promo expanded
     * in the result.
     */
    @GET("/v1/promo_codes/{id}.json?expand[promo_code]=promo")
    suspend fun activatePromoCode(@Path("id") promoCode: String): OneItemResponse<PromoCodeDto>

    @GET("/v1/account/security_pin/validity")
    suspend fun validatePin(@Query("pin") pinCode: String): OneItemResponse<PinCodeValidityData>

    @GET("/v1/account/users.json?expand[user]=avatar.image")
    suspend fun profilesForAccount(@Query("page[offset]") offset: Int, @Query("page[limit]") limit: Int): ListItemsResponse<ProfileData>

    /**
     * The kids flag is sent as a string, and the switch code goes into the metadata parameter.
     */
    @POST("/v1/account/users?expand[user]=avatar.image")
    suspend fun createProfile(
        @Query("name") name: String?,
        @Query("allowed_content") allowedContent: String?,
        @Query("kids") kidsProfile: String?,
        @Query("metadata[profile_switch_code]") switchCode: String?,
        @Query("avatar_id") avatarId: String?
    ): OneItemResponse<ProfileData>

    /**
     * Null arguments are omitted, so only the given profile fields are sent.
     */
    @PATCH("/v1/account/users/{id}?expand[user]=avatar.image")
    suspend fun updateProfile(
        @Path("id") profileId: String,
        @Query("name") name: String?,
        @Query("allowed_content") allowedContent: String?,
        @Query("kids") kidsProfile: String?,
        @Query("metadata[profile_switch_code]") switchCode: String?,
        @Query("avatar_id") avatarId: String?
    ): OneItemResponse<ProfileData>

    @DELETE("/v1/account/users/{id}")
    suspend fun deleteProfile(@Path("id") profileId: String): BaseServerResponse
}

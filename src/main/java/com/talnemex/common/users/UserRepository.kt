/*
 * Wraps the user-account endpoints of ApiSet.userApi as suspend functions that log their inputs
 * (with passwords and PINs masked), call the server and convert the returned DTOs into items such
 * as AccountItem and ProfileItem. Several methods also update the shared UserInfo state (account,
 * profile, token) from the results, so later readers of UserInfo see what the server returned.
 * Methods that must return an item throw the RuntimeException built by invalidResponse when the
 * response carries no data. The list loaders page through results using the server's nextOffset
 * until it reports no more data. watchProgresses splits ids into batches that are requested in
 * parallel.
 */
package com.talnemex.common.users

import android.content.res.Resources
import android.os.Build

import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventPromocodeConfirmed
import com.talnemex.common.R
import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.SignedOutEvent
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.content.watchprogress.WatchProgressDto
import com.talnemex.common.features.security.pinCode.FingerprintManager
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.users.dtos.MsisdnDataDto
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.users.dtos.ViewsSummaryDto
import com.talnemex.common.users.profiles.dtos.ProfileData
import com.talnemex.common.users.profiles.items.AccountItem
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.common.users.profiles.items.ContentAgeRestriction
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import java.net.HttpURLConnection

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import retrofit2.HttpException

object UserRepository {

    /**
     * Read once, when the object is first used, so ApplicationBase.instance must already be set by
     * then.
     */
    private val resources: Resources = ApplicationBase.instance.resources

    /**
     * Returns the converted item only for an available code; a missing data block ends in
     * invalidResponse.
     */
    suspend fun activatePromoCode(promoCode: String): PromoCodeItem {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "activatePromoCode() | promoCode=$promoCode.")
        }
        val response = ApiSet.userApi.activatePromoCode(
            promoCode = promoCode,
        )
        return response
            .data
            ?.let {
                // An unavailable code is reported as an HTTP 400 ApiError with a localized
                // message, so callers can handle it like a server rejection; in that case the
                // analytics event below is never sent.
                if (!it.available) {
                    throw ApiError(
                        null,
                        HttpURLConnection.HTTP_BAD_REQUEST,
                        messageText = resources.getString(R.string.unavailable_promo),
                    )
                }
                Analytics.sendEvent(eventPromocodeConfirmed(promoCode))
                PromoCodeItem.fromData(promoCode, it)
            }
            ?: throw invalidResponse()
    }

    /**
     * The account returned by the server replaces UserInfo.account, so the cached parental-control
     * flag matches the server.
     */
    suspend fun changeParentalControl(enabled: Boolean): AccountItem {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "changeParentalControl() | enabled=$enabled.")
        }
        return ApiSet.userApi
            .changeParentalControl(
                enabled = enabled,
            ).data
            ?.let { AccountItem.fromDto(it, resources) }
            ?.also { UserInfo.account = it }
            ?: throw invalidResponse()
    }

    suspend fun changePassword(oldPassword: String, newPassword: String) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "changePassword() | oldPassword=***, newPassword=***.")
        }
        // Nothing is cached for this call, so no local state changes; API errors reach the caller
        // unchanged.
        ApiSet.userApi.changePassword(
            oldPassword = oldPassword,
            newPassword = newPassword,
        )
    }

    suspend fun createPin(pin: String) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "createPin() | pin=***.")
        }
        ApiSet.userApi
            .createPin(pin = pin)
        // pinEnabled is set locally only after the request returns without throwing; a null cached
        // account stays null.
        UserInfo.apply {
            account = account?.copy(pinEnabled = true)
        }
    }

    suspend fun createProfile(
        name: String? = null,
        restriction: ContentAgeRestriction? = null,
        kidsProfile: Boolean? = null,
        switchCode: String? = null,
        avatar: AvatarItem? = null,
    ): ProfileItem {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(
                Log.createTag(),
                "createProfile() | name=$name, allowedContent=$restriction," +
                        "kidsProfile=$kidsProfile, switchCode=$switchCode, avatarId=${avatar?.id}."
            )
        }
        return ApiSet.userApi
            .createProfile(
                name = name,
                allowedContent = restriction?.code,
                kidsProfile = kidsProfile?.toString(),
                switchCode = switchCode,
                avatarId = avatar?.id,
            ).data
            ?.let { ProfileItem.fromData(it) }
            ?.also { profile ->
                UserInfo.apply {
                    // The cache is replaced only when the returned profile has the same id as the
                    // current profile; otherwise UserInfo.profile is left as is.
                    if (this.profile?.id == profile.id) {
                        this.profile = profile
                    }
                }
            }
            ?: throw invalidResponse()
    }

    /**
     * Fetches the account and replaces UserInfo.account with it, the same way the update methods
     * do.
     */
    suspend fun currentAccount(): AccountItem {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "currentAccount()")
        }
        return ApiSet.userApi.currentAccount()
            .data
            ?.let { AccountItem.fromDto(it, resources) }
            ?.also { UserInfo.account = it }
            ?: throw invalidResponse()
    }

    suspend fun deletePinByCurrentPin(currentPin: String) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "deletePinByCurrentPin() | currentPin=***.")
        }
        // The two delete methods differ only in which credential is sent; the other one is passed
        // as null.
        ApiSet.userApi.deletePin(
            currentPin = currentPin,
            password = null,
        )
        UserInfo.apply {
            account = account?.copy(pinEnabled = false)
        }
    }

    suspend fun deletePinByPassword(password: String) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "deletePinByPassword() | password=***.")
        }
        ApiSet.userApi.deletePin(
            currentPin = null,
            password = password,
        )
        UserInfo.apply {
            account = account?.copy(pinEnabled = false)
        }
    }

    suspend fun deleteProfile(profileId: String) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "deleteProfile() | profileId=$profileId.")
        }
        // UserInfo.profile is not touched here, even when profileId matches the current profile.
        ApiSet.userApi.deleteProfile(
            profileId = profileId,
        )
    }

    suspend fun linkedDevices(): List<UserDeviceData> {
        // Upper bound on the total number of devices returned, whatever the server holds.
        val maxItems = 30
        val devices = ArrayList<UserDeviceData>()
        var offset = 0
        // Loads pages of at most 100 items until the server has no more or maxItems is reached
        while (true) {
            val response = ApiSet.userApi.linkedDevices(
                offset = offset,
                limit = (maxItems - offset).coerceAtMost(ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL),
            )
            val meta = response.meta
            devices.addAll(response.data)
            // The next offset comes from the server's pagination data, not from the number of
            // items added.
            offset = meta.pagination.nextOffset
            if (!meta.pagination.hasMore || offset >= maxItems) {
                return devices
            }
        }
    }

    /**
     * Returns true on success, and false only for a too_many_devices error when allowTooMany is
     * false; with allowTooMany true that error propagates like any other.
     */
    suspend fun linkDevice(allowTooMany: Boolean = false): Boolean {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "linkDevice() | model=${Build.MODEL}.")
        }
        return try {
            ApiSet.userApi.linkDevice(
                model = Build.MODEL,
            )
            true
        } catch (e: HttpException) {
            // 304 is treated as a successful link
            if (e.code() == 304) {
                true
            } else {
                throw e
            }
        } catch (e: ApiError) {
            // Any other ApiError is rethrown.
            if (!allowTooMany && e.hasError("too_many_devices")) {
                false
            } else {
                throw e
            }
        }
    }

    suspend fun msisdn(): MsisdnDataDto {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "msisdn()")
        }
        // Returns the DTO as is; a null data block ends in invalidResponse.
        return ApiSet.userApi.msisdn()
            .data
            ?: throw invalidResponse()
    }

    /**
     * Unlike linkedDevices, there is no cap: every page is requested at the API maximum until
     * hasMore is false. The list is declared with nullable elements, so callers must allow for
     * null entries.
     */
    suspend fun profilesForAccount(): List<ProfileItem?> {
        val data = ArrayList<ProfileData>()
        var offset = 0
        // Loads pages of 100 items until the server reports no more
        while (true) {
            val response = ApiSet.userApi.profilesForAccount(
                offset = offset,
                limit = ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
            )
            val meta = response.meta
            data.addAll(response.data)
            offset = meta.pagination.nextOffset
            if (!meta.pagination.hasMore) {
                break
            }
        }
        return data
            .map(ProfileItem::fromData)
    }

    /**
     * Whatever ProfileItem.fromData yields, including null, overwrites UserInfo.profile.
     */
    suspend fun currentProfile(): ProfileItem? {
        return ApiSet
            .userApi
            .currentProfile()
            .data
            .let { dto -> ProfileItem.fromData(dto) }
            .also {
                UserInfo.profile = it
            }
    }

    /**
     * No logging and no cache update; returns the data block directly.
     */
    suspend fun viewSummary(): ViewsSummaryDto = ApiSet.userApi.viewSummary().data

    /**
     * Runs inside coroutineScope so that the batch requests started below are children of this
     * call and all finish before it returns.
     */
    suspend fun watchProgresses(ids: List<String>): List<WatchProgressDto> = coroutineScope {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "watchProgresses() | ids=[${ids.joinToString(",")}]")
        }
        // Skips the network when no user is signed in and returns an empty list.
        if (!UserInfo.isAuthorized()) return@coroutineScope emptyList()
        runCatching {
            // Each batch of at most 100 ids is one request. For example, 250 ids give three
            // parallel requests of 100, 100 and 50. The results are awaited in batch order, so
            // they come back grouped in the order of the ids.
            ids.chunked(100)
                .map {
                    async {
                        ApiSet.userApi.watchProgress(
                            offset = 0,
                            limit = 100,
                            ids = it.joinToString(","),
                        )
                    }
                }
                .flatMap { deferred -> deferred.await().data }
        }
            .onFailure {
                // Only an OfflineError is turned into an empty list below; every other failure
                // reaches the caller.
                if (it !is OfflineError) {
                    throw it
                }
            }
            .getOrElse { emptyList() }
    }

    /**
     * No server call is made. The local profile, the saved fingerprint PIN and the token are
     * cleared before the event is sent, so listeners already see a signed-out UserInfo.
     */
    suspend fun signOut() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "signOut()")
        }
        UserInfo.profile = null
        FingerprintManager.dropSavedPin()
        UserInfo.tokenInstance = null
        SignedOutEvent.sendEvent()
    }

    suspend fun unlinkDevice(device: UserDeviceData) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "unlinkDevice() | deviceId=${device.id}.")
        }
        // Uses the top-level device.id, while updateDeviceName uses the nested device.device.id.
        ApiSet.userApi.unlinkDevice(
            deviceId = device.id,
        )
    }

    suspend fun updateAccount(
        email: String? = null,
        country: String? = null,
        postcode: String? = null,
        street: String? = null,
        city: String? = null,
    ): AccountItem {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(
                Log.createTag(),
                "updateAccount() | email=$email, country=$country, postcode=$postcode,street=$street, city=$city."
            )
        }
        return ApiSet.userApi
            .updateAccount(
                email = email,
                country = country,
                postcode = postcode,
                street = street,
                city = city,
            ).data
            ?.let { AccountItem.fromDto(it, resources) }
            ?.also { UserInfo.account = it }
            ?: throw invalidResponse()
    }

    /**
     * The nested id is checked only after logging; when it is null, IllegalStateException is
     * thrown before any request is sent.
     */
    suspend fun updateDeviceName(device: UserDeviceData, name: String?) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "updateDeviceName() | deviceId=${device.device.id}, name=$name.")
        }
        ApiSet.userApi.updateDeviceName(
            deviceId = device.device.id ?: throw IllegalStateException("Device id must not be null."),
            name = name,
        )
    }

    suspend fun updatePinByCurrentPin(oldPin: String, newPin: String) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "updatePinByCurrentPin() | oldPin=***, newPin=***.")
        }
        // UserInfo is not changed because the PIN stays enabled; the two update methods differ
        // only in which credential is sent.
        ApiSet.userApi.updatePin(
            oldPin = oldPin,
            password = null,
            newPin = newPin,
        )
    }

    suspend fun updatePinByPassword(password: String, newPin: String) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "updatePinByPassword() | password=***, newPin=***.")
        }
        ApiSet.userApi.updatePin(
            oldPin = null,
            password = password,
            newPin = newPin,
        )
    }

    /**
     * Same caching rule as createProfile: editing the current profile refreshes UserInfo.profile,
     * while editing any other profile leaves it alone.
     */
    suspend fun updateProfile(
        profileId: String,
        name: String? = null,
        restriction: ContentAgeRestriction? = null,
        kidsProfile: Boolean? = null,
        switchCode: String? = null,
        avatar: AvatarItem? = null,
    ): ProfileItem {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(
                Log.createTag(),
                "updateProfile() | profileId=$profileId, name=$name," +
                        "allowedContent=$restriction,kidsProfile=$kidsProfile," +
                        " switchCode=$switchCode, avatarId=${avatar?.id}."
            )
        }
        return ApiSet.userApi
            .updateProfile(
                profileId = profileId,
                name = name,
                allowedContent = restriction?.code,
                kidsProfile = kidsProfile?.toString(),
                switchCode = switchCode,
                avatarId = avatar?.id,
            ).data
            ?.let { ProfileItem.fromData(it) }
            ?.also { profile ->
                UserInfo.apply {
                    if (this.profile?.id == profile.id) {
                        this.profile = profile
                    }
                }
            }
            ?: throw invalidResponse()
    }

    suspend fun validatePin(pin: String): Boolean {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "validatePin() | pin=***.")
        }
        // Returns the server's verdict; it neither caches the PIN nor changes UserInfo.
        return ApiSet.userApi.validatePin(pin)
            .data
            .valid
    }

    /**
     * Returns the exception instead of throwing it, so callers use it as throw invalidResponse()
     * after an elvis operator when data or its mapping is null.
     */
    private fun invalidResponse(): Throwable = RuntimeException("Invalid unexpected response data.")
}

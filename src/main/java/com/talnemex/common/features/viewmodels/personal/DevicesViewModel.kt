/*
 * A view model that loads the user's linked devices, unlinks a device and renames one, and
 * publishes every outcome through observable state fields. On creation it starts a loop that
 * fetches the device list until a fetch succeeds. Each action runs its repository call on the IO
 * dispatcher, refreshes the list without showing refresh errors, and only then publishes success.
 * Every failure is turned into a localized message by the same ordered chain of API error checks.
 * Load and unlink errors share devicesError, while rename errors go to updateNameError.
 */
package com.talnemex.common.features.viewmodels.personal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import java.util.concurrent.TimeUnit
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * isDeviceLimitReached decides whether unlinking a device is followed by linking the current one.
 */
class DevicesViewModel(
    val isDeviceLimitReached: Boolean,
    private val navigateToWhoIsWatching: Boolean = false
) : ViewModel() {

    /**
     * Starts as true so the UI can show progress before the init coroutine runs. It becomes false
     * only when the retry loop ends, either on success or when the scope is no longer active.
     */
    val loading = stateFlow(true)
    /**
     * Written by failed initial loads and by failed unlinks.
     */
    val devicesError = stateFlow<String?>(null)
    /**
     * Holds the filtered and sorted list from the last successful fetch. It stays empty until one
     * succeeds.
     */
    val devices = stateFlow(emptyList<UserDeviceData>().toImmutableList())
    /**
     * Holds the device most recently unlinked. It is set only after the follow-up refresh has run.
     */
    val unlinkDeviceSuccess = stateFlow<UserDeviceData?>(null)
    /**
     * Holds whatever linkDevice returned when the limit was reached. When the limit was not
     * reached, a successful unlink sets it to false.
     */
    val linkDeviceSuccess = stateFlow(false)
    val updateNameLoading = stateFlow(false)
    val updateNameError = stateFlow<String?>(null)
    /**
     * Unit marks a finished rename, and null means none has finished yet.
     */
    val updateNameSuccess = stateFlow<Unit?>(null)

    init {
        // Retry every 4 seconds until the device list loads or the scope is cancelled.
        viewModelScope.launch {
            loading.value = true
            // The body only checks cancellation, and the loop condition does the fetch. For
            // example, two failures then a success give two 4-second waits, about 8 seconds in
            // total, with loading true throughout.
            do {
                // The loop exits here if the coroutine is no longer active, and loading is cleared
                // so the UI does not spin forever.
                if (!isActive) {
                    loading.value = false
                    return@launch
                }
            } while (!tryUpdateDevices(showErrors = true).also {
                    // The wait happens only after a failed fetch, so a success leaves the loop at
                    // once.
                    if (!it) delay(
                        TimeUnit.SECONDS.toMillis(4L)
                    )
                })
            loading.value = false
        }
    }

    /**
     * Returns true when the fetch succeeded. On success it replaces devices, and on failure it
     * sets devicesError only if showErrors is true. Any exception from linkedDevices is caught by
     * runCatching rather than thrown.
     */
    private suspend fun tryUpdateDevices(showErrors: Boolean): Boolean {
        return withContext(Dispatchers.IO) { runCatching { RepoSet.user.linkedDevices() } }
            .also { result ->
                result.onSuccess {
                    // Entries missing an id, a name or model, OS text or an icon are dropped.
                    // sortedByDescending on a Boolean puts true first, and because it is a stable
                    // sort the other entries keep their fetched order. For example, A(false),
                    // B(current), C(false) becomes B, A, C.
                    devices.value =
                        it.filter {
                            it.device.id.isNullOrBlank().not() && it.nameOrModel.isNullOrBlank()
                                .not() && it.osDisplayable.isNullOrBlank()
                                .not() && it.typeIconRes != null
                        }
                            .sortedByDescending { it.device.isCurrentDevice }.toImmutableList()
                }
                // The refreshes that follow an unlink or a rename pass false, so a failed refresh
                // does not overwrite the screen with a list error.
                result.onFailure {
                    if (showErrors) {
                        devicesError.value = with(ApplicationBase.getInstance().resources) {
                            // ApiError gets a specific message, OfflineError gets the
                            // no-connection text, and any other exception gets the generic server
                            // error.
                            return@with when (it) {
                                is ApiError -> {
                                    // The checks run top to bottom and the first match wins. For
                                    // example, status 429 together with "too_many_devices" yields
                                    // too_many_tries. When nothing matches, the with block returns
                                    // a fallback string instead: status 500 whose first error is
                                    // "x" gives the unknown-server-error text followed by "(http
                                    // 500, x)", and with no errors just "(http 500)".
                                    val errorId = when {
                                        it.hasStatus(429) -> R.string.too_many_tries
                                        it.hasError("invalid_code") || it.hasError("invalid_confirmation_code") ->
                                            R.string.invalid_confirmation_code
                                        it.hasError("invalid_credentials") || it.hasError("invalid_username") ->
                                            R.string.invalid_username_or_password_error
                                        it.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                        it.hasError("invalid_password") -> R.string.invalid_password_error
                                        it.hasError("not_confirmed") -> R.string.user_not_confirmed
                                        it.hasError("invalid_api_parameter") || it.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                                        it.hasError("service_unavailable_in_country") ||
                                                it.hasError("restricted_by_geo") ||
                                                it.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                                        it.hasStatus(401) ||
                                                it.hasError("invalid_access_token") || it.hasError("user_authentication_required") -> R.string.authorization_required
                                        it.hasError("invalid_device_token") || it.hasError("device_authentication_required") -> R.string.unknown_device
                                        it.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                                        it.hasError("too_many_devices") -> R.string.devices_limit_reached
                                        it.hasError("cannot_delete_self") || it.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                                        it.hasError("pin_already_set") -> R.string.pin_already_set
                                        // The 404 check comes last, so any specific error code
                                        // present takes precedence over it.
                                        it.hasStatus(404) -> R.string.not_found
                                        else -> null
                                    } ?: return@with "${getString(R.string.unknown_server_error)} (http ${it.status}${
                                        it.errors?.firstOrNull()?.let { ", $it" } ?: ""
                                    })"

                                    // Reached only when one of the checks above matched.
                                    getString(errorId)
                                }

                                is OfflineError -> getString(R.string.no_internet_connection)
                                else -> getString(R.string.unknown_server_error)
                            }
                        }
                    }
                }
            }.isSuccess
    }

    /**
     * Unlinks the given device and, when the device limit was reached, links the current device
     * right after. Results go to linkDeviceSuccess and unlinkDeviceSuccess, and errors go to
     * devicesError.
     */
    fun unlinkDevice(userDevice: UserDeviceData) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                runCatching {
                    RepoSet.user.unlinkDevice(userDevice)
                    // Both calls share one runCatching. If unlinking throws, linking is never
                    // tried. If linking throws after the unlink succeeded, the whole result is a
                    // failure and an error is shown even though the device was removed.
                    if (isDeviceLimitReached) RepoSet.user.linkDevice() else false
                }
            }.also { result ->
                result.onSuccess {
                    // The list is refreshed before the success fields change, so observers
                    // reacting to them already see the updated devices.
                    tryUpdateDevices(showErrors = false)
                    linkDeviceSuccess.value = it
                    unlinkDeviceSuccess.value = userDevice
                }
                // This writes the same field as load errors, and it leaves loading unchanged.
                result.onFailure {
                    devicesError.value = with(ApplicationBase.getInstance().resources) {
                        return@with when (it) {
                            is ApiError -> {
                                // This is the same ordered mapping used for list loading, so both
                                // places should be changed together.
                                val errorId = when {
                                    it.hasStatus(429) -> R.string.too_many_tries
                                    it.hasError("invalid_code") || it.hasError("invalid_confirmation_code") ->
                                        R.string.invalid_confirmation_code
                                    it.hasError("invalid_credentials") || it.hasError("invalid_username") ->
                                        R.string.invalid_username_or_password_error
                                    it.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                    it.hasError("invalid_password") -> R.string.invalid_password_error
                                    it.hasError("not_confirmed") -> R.string.user_not_confirmed
                                    it.hasError("invalid_api_parameter") || it.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                                    it.hasError("service_unavailable_in_country") ||
                                            it.hasError("restricted_by_geo") ||
                                            it.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                                    it.hasStatus(401) ||
                                            it.hasError("invalid_access_token") || it.hasError("user_authentication_required") -> R.string.authorization_required
                                    it.hasError("invalid_device_token") || it.hasError("device_authentication_required") -> R.string.unknown_device
                                    it.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                                    it.hasError("too_many_devices") -> R.string.devices_limit_reached
                                    it.hasError("cannot_delete_self") || it.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                                    it.hasError("pin_already_set") -> R.string.pin_already_set
                                    it.hasStatus(404) -> R.string.not_found
                                    else -> null
                                } ?: return@with "${getString(R.string.unknown_server_error)} (http ${it.status}${
                                    it.errors?.firstOrNull()?.let { ", $it" } ?: ""
                                })"

                                getString(errorId)
                            }

                            is OfflineError -> getString(R.string.no_internet_connection)
                            else -> getString(R.string.unknown_server_error)
                        }
                    }
                }
            }
        }
    }

    /**
     * Renames a device and reports progress, success or error through the updateName fields.
     */
    fun editDeviceName(userDevice: UserDeviceData, newName: String) {
        // A blank name, or one equal to the current nameOrModel, returns without touching any
        // state. There is no trimming, so " TV" differs from "TV" and is sent.
        if (newName.isBlank() || userDevice.nameOrModel == newName) return

        viewModelScope.launch {
            // Any error left from an earlier attempt is cleared before the new request starts.
            updateNameError.value = null
            updateNameLoading.value = true
            withContext(Dispatchers.IO) {
                runCatching {
                    RepoSet.user.updateDeviceName(userDevice, newName)
                }
            }.also { result ->
                result.onSuccess {
                    // The refresh runs first, so the list shows the new name by the time loading
                    // ends and success is signalled.
                    tryUpdateDevices(showErrors = false)
                    updateNameLoading.value = false
                    updateNameSuccess.value = Unit
                }
                result.onFailure {
                    // Loading is cleared before the error is set, so the UI sees the spinner stop
                    // along with the message.
                    updateNameLoading.value = false
                    updateNameError.value = with(ApplicationBase.getInstance().resources) {
                        return@with when (it) {
                            is ApiError -> {
                                // This is the same ordered error mapping as above, but the
                                // resulting message goes to updateNameError.
                                val errorId = when {
                                    it.hasStatus(429) -> R.string.too_many_tries
                                    it.hasError("invalid_code") || it.hasError("invalid_confirmation_code") ->
                                        R.string.invalid_confirmation_code
                                    it.hasError("invalid_credentials") || it.hasError("invalid_username") ->
                                        R.string.invalid_username_or_password_error
                                    it.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                    it.hasError("invalid_password") -> R.string.invalid_password_error
                                    it.hasError("not_confirmed") -> R.string.user_not_confirmed
                                    it.hasError("invalid_api_parameter") || it.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                                    it.hasError("service_unavailable_in_country") ||
                                            it.hasError("restricted_by_geo") ||
                                            it.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                                    it.hasStatus(401) ||
                                            it.hasError("invalid_access_token") || it.hasError("user_authentication_required") -> R.string.authorization_required
                                    it.hasError("invalid_device_token") || it.hasError("device_authentication_required") -> R.string.unknown_device
                                    it.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                                    it.hasError("too_many_devices") -> R.string.devices_limit_reached
                                    it.hasError("cannot_delete_self") || it.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                                    it.hasError("pin_already_set") -> R.string.pin_already_set
                                    it.hasStatus(404) -> R.string.not_found
                                    else -> null
                                } ?: return@with "${getString(R.string.unknown_server_error)} (http ${it.status}${
                                    it.errors?.firstOrNull()?.let { ", $it" } ?: ""
                                })"

                                getString(errorId)
                            }

                            is OfflineError -> getString(R.string.no_internet_connection)
                            else -> getString(R.string.unknown_server_error)
                        }
                    }
                }
            }
        }
    }
}

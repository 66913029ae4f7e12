/*
 * Drives a device-management screen by loading the user's linked devices, unlinking a device, and
 * renaming one through UserRepository, and exposing the outcome of each as state flows the screen
 * observes. Loading starts in init and retries until the repository call succeeds.
 * tryUpdateDevices does the fetch, filtering and ordering, and the unlink and rename actions call
 * it again silently after they succeed so the list reflects the change. Each repository call runs
 * on the IO dispatcher inside runCatching, and the Result is handled back in viewModelScope, so
 * state is written outside the IO context. All three paths turn failures into display text with
 * the same ordered ApiError lookup, but rename errors go to their own flow while load and unlink
 * errors share devicesError.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * The Toothpick scope is used only at construction, to resolve the repository below.
 */
class DevicesViewModel(scope: Scope): ViewModel() {
    private val userRepository: UserRepository = scope.getInstance()

    val devicesLoading: MutableStateFlow<Boolean> = stateFlow(true)
    val devicesError: MutableStateFlow<String?> = stateFlow(null)
    val devices: MutableStateFlow<List<UserDeviceData>> = stateFlow(emptyList())
    /**
     * Holds the device most recently unlinked. This class never resets it to null, and it is set
     * only after the follow-up list refresh has been attempted.
     */
    val unlinkDeviceSuccess: MutableStateFlow<UserDeviceData?> = stateFlow(null)
    val updateNameLoading: MutableStateFlow<Boolean> = stateFlow(false)
    val updateNameError: MutableStateFlow<String?> = stateFlow(null)
    /**
     * Acts as a completion signal, not data. It stays null until the first successful rename.
     * Because a MutableStateFlow only emits when the new value differs from the old one, setting
     * Unit a second time produces no new emission unless something else first resets it to null.
     */
    val updateNameSuccess: MutableStateFlow<Unit?> = stateFlow(null)

    init {
        // Runs as soon as the view model is created. The loop only ends when a fetch succeeds or
        // the scope stops being active, so an unreachable server means retrying indefinitely with
        // an error shown after each failure.
        viewModelScope.launch {
            devicesLoading.value = true
            // If the scope is already inactive, the loading flag is cleared and no fetch is made.
            if (!isActive) {
                devicesLoading.value = false
                return@launch
            }
            // Retry every 4 seconds until the device list has been loaded
            while (!tryUpdateDevices()) {
                // Waits 4000 ms between attempts, so N consecutive failures take roughly 4·N
                // seconds plus request time before a success.
                delay(TimeUnit.SECONDS.toMillis(4))
                if (!isActive) {
                    devicesLoading.value = false
                    return@launch
                }
            }
            devicesLoading.value = false
        }
    }

    /**
     * Returns true only when the repository call succeeded, whatever the filter kept. Pass
     * showError = false after a mutation that has already succeeded, so a failed refresh doesn't
     * surface an error that belongs to a different step.
     */
    private suspend fun tryUpdateDevices(showError: Boolean = true): Boolean {
        // Exceptions from the repository are caught here and become a failed Result instead of
        // propagating, so the success and failure branches below always get a value to handle.
        withContext(Dispatchers.IO) {
            runCatching {
                userRepository.linkedDevices()
            }
        }.let { result: Result<List<UserDeviceData>> ->
            result.onSuccess {
                // Drops any entry missing an id, a name or model, OS text, or an icon resource, so
                // the screen only gets fully populated rows. If every entry is incomplete, the
                // published list is empty even though the call succeeded.
                val filteredDevices = it.filterTo(ArrayList<UserDeviceData>()) { device ->
                    !device.device.id.isNullOrBlank()
                            && !device.nameOrModel.isNullOrBlank()
                            && !device.osDisplayable.isNullOrBlank()
                            && device.typeIconRes != null
                }
                // Current device goes first
                if (filteredDevices.size > 1) {
                    // Comparing device1 to device0 sorts in descending order, and true ranks above
                    // false, so [false, true, false] becomes [true, false, false]. ArrayList
                    // sorting is stable, so the other devices keep the order the server returned.
                    // Lists of zero or one items skip the sort.
                    filteredDevices.sortWith { userDevice0, userDevice1 ->
                        compareValues(userDevice1.device.isCurrentDevice, userDevice0.device.isCurrentDevice)
                    }
                }
                // Replaces the whole list rather than merging, so a device removed on the server
                // disappears here too.
                devices.value = filteredDevices
            }
            result.onFailure { error ->
                if (showError) {
                    // Candidates are tried top to bottom and the first match wins. For example, a
                    // response with status 429 that also carries invalid_password shows
                    // too_many_tries. The leading null only starts the elvis chain.
                    val errorText = when (error) {
                        is ApiError -> (null
                            ?: R.string.too_many_tries.takeIf { error.hasStatus(429) }
                            ?: R.string.invalid_confirmation_code.takeIf {
                                error.hasError("invalid_code")
                                        || error.hasError("invalid_confirmation_code")
                            }
                            ?: R.string.invalid_username_or_password_error.takeIf {
                                error.hasError("invalid_credentials")
                                        || error.hasError("invalid_username")
                            }
                            ?: R.string.phone_or_email_already_registered.takeIf {
                                error.hasError("username_already_in_use")
                            }
                            ?: R.string.invalid_password_error.takeIf { error.hasError("invalid_password") }
                            ?: R.string.user_not_confirmed.takeIf { error.hasError("not_confirmed") }
                            ?: R.string.invalid_api_parameter_message.takeIf {
                                error.hasError("invalid_api_parameter")
                                        || error.hasError("invalid_param")
                            }
                            ?: R.string.unavailable_in_your_country.takeIf {
                                error.hasError("service_unavailable_in_country")
                                        || error.hasError("restricted_by_geo")
                                        || error.hasError("restricted_by_ip")
                            }
                            ?: R.string.authorization_required.takeIf {
                                error.hasStatus(401)
                                        || error.hasError("invalid_access_token")
                                        || error.hasError("user_authentication_required")
                            }
                            ?: R.string.unknown_device.takeIf {
                                error.hasError("invalid_device_token")
                                        || error.hasError("device_authentication_required")
                            }
                            ?: R.string.error_maximum_profiles_number.takeIf {
                                error.hasError("maximum_number_of_profiles_reached")
                            }
                            ?: R.string.cannot_delete_self_profile.takeIf {
                                error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator")
                            }
                            ?: R.string.not_found.takeIf { error.hasStatus(404) })
                            ?.let { ApplicationBase.getInstance().resources.getString(it) }
                            ?: "${ApplicationBase.getInstance().resources.getString(R.string.unknown_server_error)} (http ${error.status})"
                        is OfflineError -> ApplicationBase.getInstance().resources.getString(R.string.no_internet_connection)
                        else -> ApplicationBase.getInstance().resources.getString(R.string.unknown_server_error)
                    }
                    // Load failures overwrite any earlier text in devicesError. Nothing in this
                    // class clears it again after a later success.
                    devicesError.value = errorText
                }
            }
            // This returns from tryUpdateDevices itself, not only from the let block, and gives
            // the init loop its stop condition.
            return result.isSuccess
        }
    }

    /**
     * Has no loading flag of its own. Results show up only through the list, unlinkDeviceSuccess,
     * or devicesError.
     */
    fun unlinkDevice(userDevice: UserDeviceData) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                runCatching {
                    userRepository.unlinkDevice(userDevice)
                }
            }.let { result: Result<Unit> ->
                result.onSuccess {
                    // The refresh is awaited before the success signal, so the list is already
                    // updated when observers react to it. A failed refresh is silent, and the
                    // unlink is still reported as successful.
                    tryUpdateDevices(false)
                    unlinkDeviceSuccess.value = userDevice
                }
                // Unlink errors use the same mapping and the same flow as load errors, so the
                // screen shows them in the same place.
                result.onFailure { error ->
                    val errorText = when (error) {
                        is ApiError -> (null
                            ?: R.string.too_many_tries.takeIf { error.hasStatus(429) }
                            ?: R.string.invalid_confirmation_code.takeIf {
                                error.hasError("invalid_code")
                                        || error.hasError("invalid_confirmation_code")
                            }
                            ?: R.string.invalid_username_or_password_error.takeIf {
                                error.hasError("invalid_credentials")
                                        || error.hasError("invalid_username")
                            }
                            ?: R.string.phone_or_email_already_registered.takeIf {
                                error.hasError("username_already_in_use")
                            }
                            ?: R.string.invalid_password_error.takeIf { error.hasError("invalid_password") }
                            ?: R.string.user_not_confirmed.takeIf { error.hasError("not_confirmed") }
                            ?: R.string.invalid_api_parameter_message.takeIf {
                                error.hasError("invalid_api_parameter")
                                        || error.hasError("invalid_param")
                            }
                            ?: R.string.unavailable_in_your_country.takeIf {
                                error.hasError("service_unavailable_in_country")
                                        || error.hasError("restricted_by_geo")
                                        || error.hasError("restricted_by_ip")
                            }
                            ?: R.string.authorization_required.takeIf {
                                error.hasStatus(401)
                                        || error.hasError("invalid_access_token")
                                        || error.hasError("user_authentication_required")
                            }
                            ?: R.string.unknown_device.takeIf {
                                error.hasError("invalid_device_token")
                                        || error.hasError("device_authentication_required")
                            }
                            ?: R.string.error_maximum_profiles_number.takeIf {
                                error.hasError("maximum_number_of_profiles_reached")
                            }
                            ?: R.string.cannot_delete_self_profile.takeIf {
                                error.hasError("cannot_delete_self")
                                        || error.hasError("cannot_delete_account_creator")
                            }
                            ?: R.string.not_found.takeIf { error.hasStatus(404) })
                            ?.let { ApplicationBase.getInstance().resources.getString(it) }
                            ?: "${ApplicationBase.getInstance().resources.getString(R.string.unknown_server_error)} (http ${error.status})"
                        is OfflineError -> ApplicationBase.getInstance().resources.getString(R.string.no_internet_connection)
                        else -> ApplicationBase.getInstance().resources.getString(R.string.unknown_server_error)
                    }
                    devicesError.value = errorText
                }
            }
        }
    }

    /**
     * Does nothing and touches no flow when the new name is blank or exactly equal to the current
     * nameOrModel. The comparison is not trimmed, so "Phone " versus "Phone" still sends a
     * request.
     */
    fun editDeviceName(userDevice: UserDeviceData, newName: String) {
        if (newName.isBlank() || userDevice.nameOrModel == newName) return
        viewModelScope.launch {
            // Clears the previous error and raises the loading flag before the request, so the
            // screen doesn't show a stale error while it waits.
            updateNameError.value = null
            updateNameLoading.value = true
            withContext(Dispatchers.IO) {
                runCatching {
                    userRepository.updateDeviceName(userDevice, newName)
                }
            }.let { result: Result<Unit> ->
                result.onSuccess {
                    // Loading stays true through this silent refresh and drops only afterwards, so
                    // the list can update before the spinner disappears. The rename counts as
                    // successful even if the refresh fails.
                    tryUpdateDevices(false)
                    updateNameLoading.value = false
                    updateNameSuccess.value = Unit
                }
                result.onFailure { error ->
                    updateNameLoading.value = false
                    val errorText = when (error) {
                        is ApiError -> (null
                            ?: R.string.too_many_tries.takeIf { error.hasStatus(429) }
                            ?: R.string.invalid_confirmation_code.takeIf {
                                error.hasError("invalid_code")
                                        || error.hasError("invalid_confirmation_code")
                            }
                            ?: R.string.invalid_username_or_password_error.takeIf {
                                error.hasError("invalid_credentials")
                                        || error.hasError("invalid_username")
                            }
                            ?: R.string.phone_or_email_already_registered.takeIf {
                                error.hasError("username_already_in_use")
                            }
                            ?: R.string.invalid_password_error.takeIf { error.hasError("invalid_password") }
                            ?: R.string.user_not_confirmed.takeIf { error.hasError("not_confirmed") }
                            ?: R.string.invalid_api_parameter_message.takeIf {
                                error.hasError("invalid_api_parameter")
                                        || error.hasError("invalid_param")
                            }
                            ?: R.string.unavailable_in_your_country.takeIf {
                                error.hasError("service_unavailable_in_country")
                                        || error.hasError("restricted_by_geo")
                                        || error.hasError("restricted_by_ip")
                            }
                            ?: R.string.authorization_required.takeIf {
                                error.hasStatus(401)
                                        || error.hasError("invalid_access_token")
                                        || error.hasError("user_authentication_required")
                            }
                            ?: R.string.unknown_device.takeIf {
                                error.hasError("invalid_device_token")
                                        || error.hasError("device_authentication_required")
                            }
                            ?: R.string.error_maximum_profiles_number.takeIf {
                                error.hasError("maximum_number_of_profiles_reached")
                            }
                            ?: R.string.cannot_delete_self_profile.takeIf {
                                error.hasError("cannot_delete_self")
                                        || error.hasError("cannot_delete_account_creator")
                            }
                            ?: R.string.not_found.takeIf { error.hasStatus(404) })
                            ?.let { ApplicationBase.getInstance().resources.getString(it) }
                            ?: "${ApplicationBase.getInstance().resources.getString(R.string.unknown_server_error)} (http ${error.status})"
                        is OfflineError -> ApplicationBase.getInstance().resources.getString(R.string.no_internet_connection)
                        else -> ApplicationBase.getInstance().resources.getString(R.string.unknown_server_error)
                    }
                    // Rename errors go to updateNameError instead of devicesError, so they stay
                    // separate from list-loading failures.
                    updateNameError.value = errorText
                }
            }
        }
    }

}

/*
 * ViewModel behind a security settings screen that keeps state flows for the PIN, parental control
 * and biometric toggles. It seeds them from the cached account, then refreshes them from the user
 * repository. Collectors started in init react to toggle changes. PIN and parental control flips
 * emit events for the UI and are then reverted, while biometric flips are saved at once. The
 * shared areSecuritySettingsUpdating flag keeps collectors from reacting to writes made by code,
 * so every such write is wrapped by setting it true and then false.
 */
package com.talnemex.smartphone.screens.personal.security

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.features.security.BiometricUtils
import com.talnemex.common.users.profiles.items.AccountItem
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The default scope is a sub-scope of the root scope keyed by this class; callers may pass another
 * scope that provides BiometricUtils.
 */
class SecurityViewModel(scope: Scope = KTP.openRootScope().openSubScope(SecurityViewModel::class.java)) :
    ViewModel() {

    private val biometricUtils = scope.getInstance(BiometricUtils::class.java)

    /**
     * The biometric toggle is shown only when the hardware is available and the PIN is on; it
     * reads pinEnabled, so call it after that flow is updated.
     */
    private fun reloadBiometric() {
        biometricEnabled.value = biometricUtils.isBiometricEnabledByUser()
        biometricVisible.value =
            biometricUtils.isBiometricHardwareAvailable() && pinEnabled.value
    }

    val eventSetPin = eventFlow<Unit>()
    val eventDeletePin = eventFlow<Unit>()
    val eventSetParentalControl = eventFlow<Unit>()
    val eventRemoveParentalControl = eventFlow<Unit>()
    val eventParentalControlResult = eventFlow<String?>()

    val loading = stateFlow(false)
    val pinEnabled =
        stateFlow(UserInfo.account?.pinEnabled == true)
    val parentalControlVisible =
        stateFlow(UserInfo.account?.let { it.pinEnabled && it.parentalControlChangeSupported } == true)
    val parentalControlEnabled =
        stateFlow(UserInfo.account?.parentalControlEnabled == true)

    val biometricVisible = stateFlow(false)
    val biometricEnabled = stateFlow(false)

    private var lastQueryTimeMillis: Long? = null
    private var lastQueryJob: Job? = null

    /**
     * Returns false and does nothing when throttling is requested and under 750 ms have passed
     * since the last stamp. For example, calls at 1000 and 1500 give 500 < 750, so the second
     * returns false. Otherwise it cancels any running fetch, applies the cached account at once
     * and starts a new fetch.
     */
    fun reloadSecuritySettings(useThrottling: Boolean): Boolean {
        val newTime = SystemClock.elapsedRealtime()
        if (useThrottling && lastQueryTimeMillis?.let { newTime - it < 750 } == true) {
            return false
        }
        lastQueryTimeMillis = newTime
        lastQueryJob?.takeIf { it.isActive }?.cancel()
        // Wraps the writes in the flag so collectors treat them as code updates, not user toggles.
        val setNewSecuritySettings: (AccountItem) -> Unit = { account ->
            areSecuritySettingsUpdating = true
            pinEnabled.value = account.pinEnabled
            parentalControlVisible.value = account.pinEnabled && account.parentalControlChangeSupported
            parentalControlEnabled.value = account.parentalControlEnabled
            areSecuritySettingsUpdating = false
        }
        UserInfo.account?.let { setNewSecuritySettings(it) }
        lastQueryJob = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // A failed fetch is ignored, so the values from the cached account stay in place.
                runCatching { RepoSet.user.currentAccount() }
            }.onSuccess {
                setNewSecuritySettings(it)
                // The timestamp is taken again after a successful fetch, so the throttle window
                // starts from when the fetch finished.
                lastQueryTimeMillis = SystemClock.elapsedRealtime()
            }
            // Runs after both success and failure, so biometric visibility follows the pinEnabled
            // value that is now current.
            reloadBiometric()
        }
        return true
    }

    /**
     * True while code, not the user, writes the toggle flows; all three collectors skip their
     * reaction while it is set.
     */
    private var areSecuritySettingsUpdating = true

    /**
     * The user's toggle is only a request. The event lets the UI run its set or delete PIN flow,
     * and the value is then reverted so the switch shows the real setting until a later reload.
     */
    private fun onPinEnabledChanged() {
        viewModelScope.launch {
            if (pinEnabled.value) {
                eventSetPin.emit(Unit)
            } else {
                eventDeletePin.emit(Unit)
            }
            // Flip the value back without re-triggering the pinEnabled collector
            delay(1)
            areSecuritySettingsUpdating = true
            pinEnabled.value = !pinEnabled.value
            areSecuritySettingsUpdating = false
        }
    }

    /**
     * Same request-and-revert pattern as the PIN, using the parental control events.
     */
    private fun onParentalControlChanged() {
        viewModelScope.launch {
            if (parentalControlEnabled.value) {
                eventSetParentalControl.emit(Unit)
            } else {
                eventRemoveParentalControl.emit(Unit)
            }
            // Flip the value back without re-triggering the parentalControlEnabled collector
            delay(1)
            areSecuritySettingsUpdating = true
            parentalControlEnabled.value = !parentalControlEnabled.value
            areSecuritySettingsUpdating = false
        }
    }

    /**
     * Returns at once when parental control is hidden, meaning there is no account, the PIN is off
     * or changes are unsupported. A result event of null means success; otherwise it carries a
     * localized error message.
     */
    fun changeParentalControl(parentalControl: Boolean) {
        if (!parentalControlVisible.value) return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                runCatching {
                    RepoSet.user.changeParentalControl(parentalControl)
                }
            }.onSuccess {
                areSecuritySettingsUpdating = true
                parentalControlEnabled.value = it.parentalControlEnabled
                areSecuritySettingsUpdating = false
                eventParentalControlResult.emit(null)
            }.onFailure {
                areSecuritySettingsUpdating = true
                // On failure the toggle falls back to the cached account value, or false when
                // there is no account.
                parentalControlEnabled.value = UserInfo.account?.parentalControlEnabled == true
                areSecuritySettingsUpdating = false
                val resources = ApplicationBase.getInstance().resources
                val errorText = when (it) {
                    is ApiError -> {
                        // The first matching branch wins. A 429 status beats every error code, and
                        // a 404 is used only when no listed code matches. For example, status 404
                        // with "pin_already_set" gives the pin_already_set text.
                        val resId = when {
                            it.hasStatus(429) -> R.string.too_many_tries

                            it.hasError("invalid_code")
                                    || it.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code

                            it.hasError("invalid_credentials")
                                    || it.hasError("invalid_username") -> R.string.invalid_username_or_password_error

                            it.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered

                            it.hasError("invalid_password") -> R.string.invalid_password_error

                            it.hasError("not_confirmed") -> R.string.user_not_confirmed

                            it.hasError("invalid_api_parameter")
                                    || it.hasError("invalid_param") -> R.string.invalid_api_parameter_message

                            it.hasError("service_unavailable_in_country")
                                    || it.hasError("restricted_by_geo")
                                    || it.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country

                            it.hasStatus(401)
                                    || it.hasError("invalid_access_token")
                                    || it.hasError("user_authentication_required") -> R.string.authorization_required

                            it.hasError("invalid_device_token")
                                    || it.hasError("device_authentication_required") -> R.string.unknown_device

                            it.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number

                            it.hasError("too_many_devices") -> R.string.devices_limit_reached

                            it.hasError("cannot_delete_self")
                                    || it.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile

                            it.hasError("pin_already_set") -> R.string.pin_already_set

                            it.hasStatus(404) -> R.string.not_found

                            else -> null
                        }
                        if (resId != null) {
                            resources.getString(resId)
                        } else {
                            // For an unmatched ApiError, status 500 with errors ["x"] gives "...
                            // (http 500, x)", and with no errors it gives "(http 500)".
                            val second = it.errors?.firstOrNull()?.let { error -> ", $error" } ?: ""
                            "${resources.getString(R.string.unknown_server_error)} (http ${it.status}$second)"
                        }
                    }
                    is OfflineError -> resources.getString(R.string.no_internet_connection)
                    else -> resources.getString(R.string.unknown_server_error)
                }
                eventParentalControlResult.emit(errorText)
            }
        }
    }

    /**
     * reloadSecuritySettings(false) is never throttled and applies the cached account
     * synchronously before the collectors start.
     */
    init {
        reloadBiometric()

        reloadSecuritySettings(false)

        // A StateFlow gives its current value to each new collector. The flag is set so those
        // first values are ignored, and delay(1) lets the child collectors start and take them
        // before the flag is cleared.
        viewModelScope.launch {
            areSecuritySettingsUpdating = true
            launch {
                // Biometric visibility is reloaded on every pinEnabled value, including writes
                // made by code.
                pinEnabled.collect {
                    reloadBiometric()
                    if (!areSecuritySettingsUpdating)
                        onPinEnabledChanged()
                }
            }

            launch {
                parentalControlEnabled.collect {
                    if (!areSecuritySettingsUpdating)
                        onParentalControlChanged()
                }
            }
            launch {
                // Only changes made while the flag is clear are saved; the value emitted first on
                // collection is skipped.
                biometricEnabled.collect {
                    if (!areSecuritySettingsUpdating)
                        onBiometricChanged()
                }
            }
            delay(1)
            areSecuritySettingsUpdating = false
        }
    }

    /**
     * Biometric changes are saved directly through BiometricUtils, with no event and no revert.
     */
    private fun onBiometricChanged() {
        biometricUtils.setBiometricEnabledByUser(biometricEnabled.value)
    }

    companion object
}

/*
 * Takes a profile name typed by the user, creates the profile on an IO thread and reports the
 * result through flows. Success is a one-shot event on eventSuccess, and failure is a localized
 * message written to nameError. createProfile trims and checks the name, clears the old error,
 * then launches the request. Failures are turned into text by errorMessage, which asks
 * getResourceId for a known message first.
 */
package com.talnemex.smartphone.screens.personal.createprofile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateProfileViewModel : ViewModel() {
    val eventSuccess: MutableSharedFlow<Unit> = eventFlow()
    val name: MutableStateFlow<String> = stateFlow("")
    val nameError: MutableStateFlow<String> = stateFlow("")

    /**
     * Returning true only means the request was launched, not that it succeeded. A name of "  "
     * trims to "" and returns false without touching nameError.
     */
    fun createProfile(): Boolean {
        val name = name.value.trim()
        return if (name.isBlank()) {
            false
        } else {
            // Clears any earlier error before the new attempt, so a stale message is not shown
            // while the request runs.
            nameError.value = ""
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    runCatching {
                        RepoSet.user.createProfile(name)
                    }
                }.onFailure {
                    // The failure and success handlers run after withContext returns, back on the
                    // viewModelScope dispatcher.
                    nameError.value = it.errorMessage()
                }.onSuccess {
                    eventSuccess.emit(Unit)
                }
            }
            true
        }
    }
}

private fun Throwable.errorMessage(): String {
    val resources = ApplicationBase.getInstance().resources
    // If an ApiError has no known resource, it falls back to the generic text plus the status. For
    // example, status 500 with errors ["x"] gives "(http 500, x)", and with null or empty errors
    // it gives "(http 500)".
    return when (this) {
        is ApiError -> getResourceId()?.let { resources.getString(it) }
            ?: "${resources.getString(R.string.unknown_server_error)} (http $status${errors?.firstOrNull()?.let { ", $it" }.orEmpty()})"

        is OfflineError -> resources.getString(R.string.no_internet_connection)
        else -> resources.getString(R.string.unknown_server_error)
    }
}

// Maps known API error statuses and codes to user-facing message resources.
private fun ApiError.getResourceId(): Int? = when {
    // The first matching branch wins. A 429 status gives too_many_tries before any code is
    // checked. A 401 carrying invalid_credentials maps to the username/password message, because
    // that check comes before the 401 branch.
    hasStatus(429) -> R.string.too_many_tries
    hasError("invalid_code") || hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
    hasError("invalid_credentials") || hasError("invalid_username") -> R.string.invalid_username_or_password_error
    hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
    hasError("invalid_password") -> R.string.invalid_password_error
    hasError("not_confirmed") -> R.string.user_not_confirmed
    hasError("invalid_api_parameter") || hasError("invalid_param") -> R.string.invalid_api_parameter_message
    hasError("service_unavailable_in_country") ||
            hasError("restricted_by_geo") ||
            hasError("restricted_by_ip") -> R.string.unavailable_in_your_country

    hasStatus(401) ||
            hasError("invalid_access_token") ||
            hasError("user_authentication_required") -> R.string.authorization_required

    hasError("invalid_device_token") ||
            hasError("device_authentication_required") -> R.string.unknown_device

    hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
    hasError("too_many_devices") -> R.string.devices_limit_reached
    hasError("cannot_delete_self") ||
            hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile

    hasError("pin_already_set") -> R.string.pin_already_set

    hasStatus(404) -> R.string.not_found
    else -> null
}

/*
 * Drives a change-password screen: it holds both password fields as state, keeps a submit flag in
 * step with them, and sends the change request off the main thread. Edits to either field clear
 * the inline error and recompute the submit flag, and the loading flag recomputes it too, so
 * submit stays off while a request runs. On success the new password is stored with SmartLock
 * before the success event fires. On failure the exception is turned into a user-facing message,
 * which is emitted as an event and, for an invalid password, also shown inline.
 */
package com.talnemex.smartphone.screens.personal.changepassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import toothpick.Scope

/**
 * The launcher is only handed on to the SmartLock save, in case that save needs a resolution flow.
 */
class ChangePasswordViewModel(
    private val resolutionLauncher: SmartLockHelper.SmartLockLauncher,
    scope: Scope
) : ViewModel() {
    private val smartLockHelper = scope.getInstance(SmartLockHelper::class.java)
    private val authConfig = RepoSet.config.authConfig
    val eventPasswordChanged = eventFlow<Unit>()
    val eventPasswordError = eventFlow<String>()
    val loading = stateFlow(false)
    val passwordError = stateFlow<String?>(null)
    val oldPassword = stateFlow("")
    val newPassword = stateFlow("")
    val submitEnabled = stateFlow<Boolean>(false)

    /**
     * Each collector runs once for the starting value, so submitEnabled is set before any edit,
     * and then again on every later change.
     */
    init {
        viewModelScope.launch {
            launch { oldPassword.collectLatest { onPasswordsChanged() } }
            launch { newPassword.collectLatest { onPasswordsChanged() } }
            launch { loading.collectLatest { updateSubmitEnabled() } }
        }
    }

    /**
     * Returns false without starting anything when submit is disabled or a request is in flight;
     * true only means a request was launched, not that it succeeded.
     */
    fun tryChangePassword(): Boolean {
        if (!submitEnabled.value || loading.value) return false
        // Values are read before the coroutine starts, so edits made during the request do not
        // change what is sent or saved.
        val oldPassword = oldPassword.value
        val password = newPassword.value
        viewModelScope.launch {
            // Setting loading disables submit through the loading collector, which stops a second
            // tap from sending the request twice.
            passwordError.value = null
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    RepoSet.user.changePassword(oldPassword, password)
                }
            }
            if (result.isSuccess) {
                // Without a profile username the new password is not saved to SmartLock, but the
                // change still counts as a success.
                val login =  UserInfo.profile?.username
                // store the new credentials with SmartLock
                if (login != null) {
                    withContext(Dispatchers.IO) {
                        // A failed SmartLock save is caught and dropped here, so it never turns a
                        // successful change into an error.
                        runCatching {
                            smartLockHelper.saveCredentials(
                                login,
                                password,
                                UserInfo.profile?.avatar?.image,
                                resolutionLauncher
                            )
                        }
                    }
                }
            }
            // Loading is cleared only after the SmartLock save, so submit stays disabled until
            // that save has finished.
            loading.value = false
            if (result.isSuccess) {
                eventPasswordChanged.emit(Unit)
            }
            result.exceptionOrNull()?.let {
                val resources = ApplicationBase.getInstance().resources
                val message = when (it) {
                    is ApiError -> {
                        // Falls back in order: mapped string, then the generic text with status
                        // and first error, then generic text with status alone; for example, an
                        // unmapped status 500 with no errors gives the generic text plus " (http
                        // 500)".
                        apiErrorMessageRes(it)?.let { resId ->
                            resources.getString(resId)
                        } ?: it.errors?.firstOrNull()?.let { error ->
                            "${resources.getString(R.string.unknown_server_error)}"+
                            " (http ${it.status}, ${error})"
                        } ?: "${resources.getString(R.string.unknown_server_error)}"+
                            " (http ${it.status})"
                    }
                    is OfflineError -> resources.getString(R.string.no_internet_connection)
                    else -> resources.getString(R.string.unknown_server_error)
                }
                // Only an invalid_password error is shown inline; every error, this one included,
                // is also sent as an event.
                if (it is ApiError && it.hasError("invalid_password")) {
                    passwordError.value = message
                }
                eventPasswordError.emit(message)
            }
        }
        return true
    }

    /**
     * Any edit clears a shown inline error, because it may no longer apply to the new text.
     */
    private fun onPasswordsChanged() {
        passwordError.value = null
        updateSubmitEnabled()
    }

    private fun updateSubmitEnabled() {
        submitEnabled.value = !loading.value &&
                oldPassword.value.isPasswordValid() &&
                newPassword.value.isPasswordValid()
    }

    /**
     * Spaces at both ends do not count toward the length: with a minimum of 6, "  abc  " trims to
     * 3 characters and fails.
     */
    private fun String.isPasswordValid() = trim().length >= authConfig.passwordMinLength

    /**
     * The first matching branch wins, so an error with status 401 and invalid_password gets the
     * password message, because that check comes first; null means the caller builds the generic
     * text.
     */
    private fun apiErrorMessageRes(error: ApiError): Int? {
        return when {
            // User tried wrong code too many times
            error.hasStatus(429) -> R.string.too_many_tries
            // User passed wrong confirmation code
            error.hasError("invalid_code")
                    || error.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
            // User entered wrong email/phone or password
            error.hasError("invalid_credentials")
                    || error.hasError("invalid_username") -> R.string.invalid_username_or_password_error
            // User tried to register with phone or email, that is already in use
            error.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
            // Password don't pass validation
            error.hasError("invalid_password") -> R.string.invalid_password_error
            // Account is not verified. Verify it by email or phone
            error.hasError("not_confirmed") -> R.string.user_not_confirmed
            // Some api parameters was invalid
            error.hasError("invalid_api_parameter")
                || error.hasError("invalid_param") -> R.string.invalid_api_parameter_message
            // The service is unavailable in user's country
            error.hasError("service_unavailable_in_country") ||
                    error.hasError("restricted_by_geo") ||
                    error.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
            // Access token is invalid or user authentication is required
            error.hasStatus(401) ||
                    error.hasError("invalid_access_token") ||
                    error.hasError("user_authentication_required") ->
                R.string.authorization_required
            error.hasError("invalid_device_token") ||
                error.hasError("device_authentication_required") ->
                R.string.unknown_device
            // Maximum number of profiles reached
            error.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number

            error.hasError("too_many_devices") -> R.string.devices_limit_reached

            error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator") ->
                R.string.cannot_delete_self_profile

            error.hasError("pin_already_set") -> R.string.pin_already_set

            // Status 404 is checked last, so a 404 that carries any listed error code uses that
            // code's message instead.
            error.hasStatus(404) -> R.string.not_found

            else -> null
        }
    }
}

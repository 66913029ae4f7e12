/*
 * Holds the new-password form state for a password reset and submits it. resetPassword checks the
 * typed password against the configured minimum length, then launches a coroutine that calls the
 * auth repository on the IO dispatcher with the stored login and confirmation code. The outcome
 * becomes UI state: loading is toggled around the call, a failure turns into a localized message
 * in passwordError, and a success emits on eventResetPasswordSuccess. The credentials and code
 * come from the constructor, and the repository is taken from the given Toothpick scope.
 */
package com.talnemex.smartphone.screens.auth.resetpassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.features.analytics.AnalyticsManager
import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope

class ResetPasswordViewModel(
    val credentials: AuthCredentials,
    val confirmCode: String?,
    scope: Scope
) : ViewModel() {

    /**
     * Resolved once, when the view model is built. The null second argument asks Toothpick for the
     * unnamed binding.
     */
    private val authRepository = scope.getInstance(AuthRepository::class.java, null)

    /**
     * Read lazily, so the config is first fetched on first access and then kept for the life of
     * the view model.
     */
    val authConfig: AuthConfigItem by lazy { RepoSet.config.authConfig }

    /**
     * resetPassword reads the current value at call time, so edits made afterwards do not change a
     * request that has already been launched.
     */
    val password = stateFlow("")
    val loading = stateFlow(false)
    /**
     * An empty string means no error. It is cleared at the start of each attempt and set to a
     * localized message when the attempt fails.
     */
    val passwordError = stateFlow("")
    val eventResetPasswordSuccess = eventFlow<Unit>()

    fun resetPassword(): Boolean {
        // With a minimum of, say, 8, a 7-character password returns false at once and launches
        // nothing. A password of 8 or more characters goes ahead.
        val resetPassword = password.value.takeIf { it.length >= authConfig.passwordMinLength }
                ?: return false
        val unformattedLogin = credentials.unformattedLogin
        viewModelScope.launch(stubExceptionHandler) {
            passwordError.value = ""
            loading.value = true
            // The repository call and the analytics event run off the main thread, and the UI
            // flows are updated back on the launching context.
            withContext(Dispatchers.IO) {
                runCatching {
                    authRepository.resetPassword(unformattedLogin, resetPassword, confirmCode)
                    // The event is tracked only if resetPassword returns without throwing. If the
                    // tracker itself throws, that also counts as a failed reset.
                    AnalyticsManager.trackAuthPasswordReset()
                }
            }.also {
                // Loading is cleared before the outcome is handled, so it goes back to false after
                // both success and failure.
                loading.value = false
                // Only a failure sets a message. On success, passwordError stays the empty string
                // set at the start.
                it.exceptionOrNull()?.let { error ->
                    passwordError.value = when (error) {
                        is ApiError -> {
                            // Branches are tried top to bottom and the first match wins. A 429
                            // response always reports too many tries, and a 401 that carries
                            // invalid_credentials gets the username/password message rather than
                            // the authorization one.
                            when {
                                error.hasStatus(429) -> R.string.too_many_tries
                                error.hasError("invalid_code") ||
                                        error.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                                error.hasError("invalid_credentials") ||
                                        error.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                                error.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                error.hasError("invalid_password") -> R.string.invalid_password_error
                                error.hasError("not_confirmed") -> R.string.user_not_confirmed
                                error.hasError("invalid_api_parameter") -> R.string.invalid_api_parameter_message
                                error.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                                error.hasError("service_unavailable_in_country") ||
                                        error.hasError("restricted_by_geo") ||
                                        error.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                                error.hasStatus(401) ||
                                        error.hasError("invalid_access_token") ||
                                        error.hasError("user_authentication_required") -> R.string.authorization_required
                                error.hasError("invalid_device_token") ||
                                        error.hasError("device_authentication_required") -> R.string.unknown_device
                                error.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                                error.hasError("too_many_devices") -> R.string.devices_limit_reached
                                error.hasError("cannot_delete_self") ||
                                        error.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                                error.hasError("pin_already_set") -> R.string.pin_already_set
                                error.hasStatus(404) -> R.string.not_found
                                else -> null
                            }
                                    .let { messageRes ->
                                        ApplicationBase.getInstance().resources.run {
                                            // An unmapped API error falls back to generic text
                                            // plus the status and the first error code. For
                                            // example, status 500 with errors [x] gives the
                                            // unknown-error string followed by (http 500, x),
                                            // while an empty or null list gives just (http 500).
                                            if (messageRes == null) {
                                                getString(R.string.unknown_server_error) +
                                                        " (http ${error.status}${error.errors?.firstOrNull()?.let { ", $it" }.orEmpty()})"
                                            } else {
                                                getString(messageRes)
                                            }
                                        }
                                    }
                        }
                        is OfflineError -> {
                            // OfflineError gets its own connectivity message, and any other
                            // exception type gets the generic server error with no details.
                            ApplicationBase.getInstance().resources.getString(R.string.no_internet_connection)
                        }
                        else -> {
                            ApplicationBase.getInstance().resources.getString(R.string.unknown_server_error)
                        }
                    }
                }
            }.also { if (it.isSuccess) eventResetPasswordSuccess.emit(Unit) }
        }
        // True only means the request was started. The result arrives later through passwordError
        // or eventResetPasswordSuccess.
        return true
    }
}

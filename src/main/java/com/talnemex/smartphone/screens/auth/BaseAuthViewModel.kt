/*
 * Shared base for login and registration screens. It holds the login and password form state,
 * checks whether the typed login is available, and turns submit failures into user-facing
 * messages. Each change to the login flows through the collector in init into
 * updateUserAvailability, which debounces it. checkUserAvailability then fills userAvailability,
 * may rewrite the login to the server's format, and may emit registration events. Subclasses
 * supply loadingField and submit through confirmCredentials, whose Result drives submitError and
 * onSuccess. When no login is predefined, stored Smart Lock credentials can pre-fill the form.
 */
package com.talnemex.smartphone.screens.auth

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.AuthUtils
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.widgets.IImageBase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope

/**
 * Subclasses must provide loadingField. isRegistration picks the configured field type and flips
 * which availability answer counts as valid. A blank predefinedLogin is what allows the Smart Lock
 * lookup in init.
 */
abstract class BaseAuthViewModel(
    scope: Scope,
    private val resolutionLauncher: SmartLockHelper.SmartLockLauncher,
    private val isRegistration: Boolean,
    private val predefinedLogin: String = "",
    private val predefinedPassword: String = "") : ViewModel() {

    private val smartLockHelper: SmartLockHelper = scope.getInstance(SmartLockHelper::class.java, null)
    protected val resources: Resources = scope.getInstance(Resources::class.java, null)
    protected val authRepository: AuthRepository = scope.getInstance(AuthRepository::class.java, null)
    /**
     * Set by confirmCredentials and by authExceptionHandler, and read by
     * hasAvailabilityAndLoginAndPassword, so a running submit makes the form count as not ready.
     */
    protected abstract val loadingField : MutableStateFlow<Boolean>
    val authConfig = RepoSet.config.authConfig
    /**
     * The field type drives the login hint, the keyboard input type, the unknown-login error and
     * the phone prefix below.
     */
    private val fieldType = with(RepoSet.config.authConfig) {
        if (isRegistration) registrationFieldType else loginFieldType
    }
    private val formType = RepoSet.config.authConfig.loginFormType
    /**
     * Any exception that escapes a confirmCredentials coroutine (including one thrown by action or
     * onSuccess rather than returned as a failed Result) ends here. The when has only an else
     * branch, so every such exception shows the generic unknown_server_error text. Loading is
     * reset so the form can be used again.
     */
    private val authExceptionHandler = this.stubExceptionHandler + CoroutineExceptionHandler { _, e ->
        val message = when (e) {
            else -> resources.getString(com.talnemex.smartphone.R.string.unknown_server_error)
        }
        loginError.value = null
        submitError.value = message
        loadingField.value = false
    }
    val privacyText = authConfig.privacyText
    val loginHint = AuthUtils.getUserLoginHint(fieldType)
    val loginInputType = AuthUtils.getUserLoginInputType(fieldType)
    private val unknownError = AuthUtils.getInvalidPhoneOrEmailError(fieldType)
    /**
     * A prefix exists only for PHONE logins; for other types it stays null and is skipped when
     * choosing the initial login.
     */
    private val phonePrefix: String? = if (fieldType == AuthConfigItem.AuthType.PHONE) {
        authConfig.phonePrefix
    } else {
        null
    }

    val eventAlreadyRegistered = eventFlow<String>()
    val eventUnknownLogin = eventFlow<String>()
    /**
     * The initial login is chosen in order: a non-blank predefined login, else the phone prefix,
     * else "". For example, with a blank predefined login and a PHONE field type, the field starts
     * with just the prefix.
     */
    val login = stateFlow(predefinedLogin.ifBlank { null } ?: phonePrefix ?: "")
    val loginError = stateFlow<String?>(null)
    val loginErrorEnabled = stateFlow(false)
    val password = stateFlow(predefinedPassword)
    val passwordError = stateFlow<String?>(null)
    val passwordErrorEnabled = stateFlow(false)
    val submitError = stateFlow<String?>(null)
    val userAvailability = stateFlow<UserAvailabilityItem?>(null)
    /**
     * Dedup key for updateUserAvailability. It is reset to "" after a failed check, so the same
     * login is requested again on the next call.
     */
    private var lastCheckedLogin = ""
    private var loginDebounceJob: Job? = null

    init {
        if (predefinedLogin.isBlank()) {
            viewModelScope.launch {
                val smartLockLogin = withContext(Dispatchers.IO) {
                    // Any failure while fetching credentials becomes null, so the form simply
                    // keeps its initial values.
                    runCatching { smartLockHelper.awaitCredentials(resolutionLauncher) }.getOrNull()
                }
                if (smartLockLogin != null
                    && (predefinedLogin.isBlank() || predefinedLogin == smartLockLogin.login && predefinedPassword.isBlank())
                ) {
                    login.value = smartLockLogin.login
                    password.value = smartLockLogin.password
                    // Calling this before the login collector sees the new value sets
                    // lastCheckedLogin first. The collector's later call with the same login then
                    // returns early, so the check runs once and without the debounce delay.
                    updateUserAvailability(newLogin = login.value, withDelay = false)
                }
            }
        }
        viewModelScope.launch {
            // collectLatest cancels the previous block per value, but updateUserAvailability does
            // not suspend. Pending checks are therefore cancelled through loginDebounceJob
            // instead.
            login.collectLatest {
                updateUserAvailability(newLogin = it, withDelay = true)
            }
        }
        viewModelScope.launch {
            // Any password edit clears the length error. emitPasswordErrorIfNeeded only ever sets
            // it.
            password.collectLatest {
                passwordError.value = null
            }
        }
    }

    /**
     * Returns the availability only when the form is ready and the login is of a known type. For
     * non-IMPLICIT forms, the sign-up flag must also match the screen: registration with
     * isSingUpNeeded false yields null, meaning the user already exists.
     */
    fun getAvailabilityIfValid(checkPassword: Boolean = true): UserAvailabilityItem? {
        return userAvailability.value?.takeIf {
            hasAvailabilityAndLoginAndPassword(checkPassword) &&
                    it.type != UserAvailabilityItem.Type.UNKNOWN &&
                    when (formType) {
                        AuthConfigItem.LoginFormType.IMPLICIT -> true
                        else -> if (isRegistration)
                            it.isSingUpNeeded
                        else
                            !it.isSingUpNeeded
                    }
        }
    }

    /**
     * With checkPassword false, only the login length is checked. The login and password are both
     * trimmed before comparing to the configured minimum lengths.
     */
    fun hasAvailabilityAndLoginAndPassword(checkPassword: Boolean = true) = userAvailability.value != null &&
            !loadingField.value &&
            login.value.trim().length >= authConfig.loginMinLength &&
            (!checkPassword || password.value.trim().length >= authConfig.passwordMinLength)

    /**
     * Enabling error display re-evaluates the login at once, which may emit an unknown-login or
     * already-registered event.
     */
    fun setLoginErrorEnabled(enabled: Boolean) {
        loginErrorEnabled.value = enabled
        emitLoginErrorIfNeeded()
    }

    fun setPasswordErrorEnabled(enabled: Boolean) {
        passwordErrorEnabled.value = enabled
        emitPasswordErrorIfNeeded()
    }

    /**
     * Clears any previous submit error, then runs action on IO with loading on around it. The
     * failure message comes from onFailure if it returns non-null, otherwise from the built-in
     * mapping. onSuccess runs only when the Result succeeds.
     */
    protected fun confirmCredentials(action: suspend () -> Result<*>,
                                     onSuccess: suspend () -> Unit,
                                     onFailure: (suspend (Throwable) -> String?)? = null,
                                     onNotConfirmed: (suspend () -> Unit)? = null) {
        submitError.value = null
        viewModelScope.launch(authExceptionHandler) {
            loadingField.value = true
            val result = withContext(Dispatchers.IO) { action() }
            // If action throws instead of returning a failed Result, this line is skipped and
            // authExceptionHandler resets loading.
            loadingField.value = false

            result.exceptionOrNull()?.let { error ->
                val message = onFailure?.invoke(error) ?: run {
                    val resources = ApplicationBase.getInstance().resources
                    when (error) {
                        is ApiError -> {
                            val commonMessage = when {
                                // First pass: credential errors use text chosen by the login type
                                // from the last availability check, or UNKNOWN when there is none.
                                error.hasError("invalid_credentials") ||
                                        error.hasError("invalid_username") ||
                                        error.hasError("invalid_password") -> {
                                    val type =
                                        userAvailability.value?.type ?: UserAvailabilityItem.Type.UNKNOWN
                                    AuthUtils.getInvalidCredentialsError(type)
                                }

                                // With a callback, not_confirmed runs it and yields "", which is
                                // non-null, so the second pass is skipped and submitError becomes
                                // empty.
                                error.hasError("not_confirmed") && onNotConfirmed != null -> {
                                    onNotConfirmed()
                                    ""
                                }

                                else -> null
                            } ?: when {
                                // Second pass is ordered and the first match wins. For example,
                                // status 429 gives too_many_tries even if an error code is also
                                // present.
                                error.hasStatus(429) -> R.string.too_many_tries
                                error.hasError("invalid_code") ||
                                        error.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                                error.hasError("invalid_credentials") ||
                                        error.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                                error.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                error.hasError("invalid_password") -> R.string.invalid_password_error
                                error.hasError("not_confirmed") -> R.string.user_not_confirmed
                                error.hasError("invalid_api_parameter") ||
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
                            }?.let(resources::getString)

                            // Fallback when nothing matched. Status 500 with first error "x"
                            // becomes the unknown_server_error text followed by " (http 500, x)".
                            // Without errors, it is just " (http 500)".
                            commonMessage ?: buildString {
                                append(resources.getString(R.string.unknown_server_error))
                                append(" (http ")
                                append(error.status)
                                error.errors?.firstOrNull()?.let { e ->
                                    append(", ")
                                    append(e)
                                }
                                append(')')
                            }
                        }

                        is OfflineError -> resources.getString(R.string.no_internet_connection)
                        else -> resources.getString(R.string.unknown_server_error)
                    }
                }
                submitError.value = message
            }
            // Runs after loading is cleared. On failure, only submitError is set and onSuccess is
            // not called.
            if (result.isSuccess) {
                onSuccess()
            }
        }
    }

    /**
     * Save failures are ignored. The default image is the current profile's avatar image, if any.
     */
    protected suspend fun saveSmartLockCredentials(userLogin: String,
                                                   userPassword: String,
                                                   image: IImageBase? = UserInfo.profile?.avatar?.image) {
        runCatching { smartLockHelper.saveCredentials(userLogin, userPassword, image, resolutionLauncher) }
    }

    private suspend fun checkUserAvailability(newLogin: String) {
        val result = withContext(Dispatchers.IO) {
            runCatching { authRepository.checkUserAvailability(newLogin) }
        }
        val availability = result.getOrNull()
        // A failed request leaves userAvailability null, as cleared by updateUserAvailability, and
        // re-arms the dedup key.
        if (availability == null) {
            lastCheckedLogin = ""
        } else {
            userAvailability.value = availability

            if (availability.type == UserAvailabilityItem.Type.UNKNOWN) {
                loginError.value = unknownError
            } else if (availability.format != null) {
                // Writing the server-formatted login back re-triggers the login collector with the
                // formatted value.
                login.value = availability.format!!
            }
            emitLoginErrorIfNeeded()
        }
    }

    open fun updateUserAvailability(newLogin: String, withDelay: Boolean) {
        // Repeated calls with an unchanged login do nothing, so neither state is reset nor a
        // request sent.
        if (lastCheckedLogin == newLogin) {
            return
        }
        lastCheckedLogin = newLogin

        // The pending check is cancelled and old availability and error are cleared before any new
        // request. A login shorter than loginMinLength after trimming gets no request, so
        // availability stays null and the form is not ready.
        loginDebounceJob?.cancel()
        loginDebounceJob = null
        loginError.value = null
        userAvailability.value = null
        if (newLogin.trim().length >= authConfig.loginMinLength) {
            loginDebounceJob = viewModelScope.launch(this.stubExceptionHandler) {
                // Debounce typing before the request
                if (withDelay) {
                    // Typing debounce: each keystroke cancels the previous job. Only a login that
                    // stays unchanged for 1000 ms is checked.
                    delay(1000L)
                }
                // Skip the request if the login already is the formatted one that was checked
                if (login.value != newLogin || userAvailability.value?.format != newLogin) {
                    checkUserAvailability(newLogin)
                }
            }
        }
    }

    /**
     * Returns false when error display is off, or when a non-IMPLICIT form has no known
     * availability. Emitting runs in a coroutine because the event flows' emit suspends. Login
     * screens get eventUnknownLogin when sign-up is needed, and registration screens get
     * eventAlreadyRegistered when it is not.
     */
    private fun emitLoginErrorIfNeeded(): Boolean {
        if (loginErrorEnabled.value) {
            when (formType) {
                AuthConfigItem.LoginFormType.IMPLICIT -> return true
                else -> {
                    val availability = userAvailability.value
                    if (availability == null || availability.type == UserAvailabilityItem.Type.UNKNOWN) {
                        return false
                    }
                    viewModelScope.launch {
                        if (!isRegistration && availability.isSingUpNeeded) {
                            eventUnknownLogin.emit(AuthUtils.getRegisterPrompt(fieldType, availability.type))
                        } else if (isRegistration && !availability.isSingUpNeeded) {
                            eventAlreadyRegistered.emit(AuthUtils.getAlreadyRegisteredMessage(availability.type))
                        }
                    }
                    return true
                }
            }
        } else {
            return false
        }
    }

    /**
     * Returns whether error display is enabled. A password shorter than the minimum after trimming
     * gets the length error.
     */
    private fun emitPasswordErrorIfNeeded(): Boolean {
        return if (passwordErrorEnabled.value) {
            val minLength = authConfig.passwordMinLength
            if (password.value.trim().length < minLength) {
                passwordError.value = AuthUtils.getPasswordLengthError(minLength)
            }
            true
        } else {
            false
        }
    }

    /**
     * Resets the dedup key and cancels any pending availability check when the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        lastCheckedLogin = ""
        loginDebounceJob?.cancel()
        loginDebounceJob = null
        loginError.value = null
    }

    companion object
}

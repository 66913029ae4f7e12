/*
 * Runs the confirmation screen for a sign-up or a password reset. On creation it picks SMS-code or
 * phone-call confirmation from the login kind and the auth config. If neither applies, it
 * completes the sign-up at once. In call mode, resumeConfirmationAwait polls the repository every
 * five seconds until the server reports the login confirmed. In SMS mode, confirmCode sends a
 * four-digit code, and resendCode can start a one-minute countdown that resumeResendCodeTimer
 * ticks down each second. Both modes end in onSuccess, which either signs in and emits
 * eventSignUpCompleted or emits the code on eventResetPasswordAllowed.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.common.features.viewmodels.personal.auth.LoginConfirmTarget
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.ktp.KTP
import java.util.concurrent.TimeUnit

/**
 * The default scope is a Toothpick sub-scope of the root keyed by the LoginConfirmViewModel class
 * from the common viewmodels package, not by this class, and only AuthRepository is read from it.
 */
class LoginConfirmViewModel(
    val confirmTarget: LoginConfirmTarget,
    val credentials: AuthCredentials,
    scope: Scope = KTP.openRootScope()
        .openSubScope(com.talnemex.common.features.viewmodels.personal.auth.LoginConfirmViewModel::class.java)
) : ViewModel() {
    /**
     * Passing null as the name asks the scope for the unnamed AuthRepository binding.
     */
    private val authRepository: AuthRepository = scope.getInstance(AuthRepository::class.java, null)
    /**
     * Read lazily from RepoSet on first use, which happens in the init block when the confirmation
     * type is chosen.
     */
    val authConfig by lazy {
        RepoSet.config.authConfig
    }

    /**
     * Each job field holds its running loop so a repeated resume does not start a second loop and
     * a pause can cancel the one that runs.
     */
    private var resendCodeTimerJob: Job? = null
    private var confirmationJob: Job? = null
    /**
     * SystemClock.elapsedRealtime in milliseconds at the last successful resend that asked for a
     * countdown; null means no countdown is pending, and the timer loop resets it to null once the
     * minute is over.
     */
    private var lastCodeSendTimestamp: Long? = null

    /**
     * Carries whether the automatic sign-in after confirmation succeeded; it is false also when no
     * password is stored.
     */
    val eventSignUpCompleted = eventFlow<Boolean>()
    /**
     * Carries the entered code, so the next step of the reset can reuse it.
     */
    val eventResetPasswordAllowed = eventFlow<String>()

    /**
     * True while a code check or a sign-in request is in flight.
     */
    val loading = stateFlow(false)
    /**
     * Stays null until init decides, and remains null when neither call nor SMS confirmation
     * applies, which turns every resume, pause, resend and confirm call into a no-op.
     */
    val type = stateFlow<ConfirmType?>(null)
    val email = stateFlow(false)
    val code = stateFlow("")
    val codeError = stateFlow("")
    /**
     * Seconds left before a resend is offered again; 0 means no countdown is running.
     */
    val resendDelay = stateFlow(0L)
    val resendError = stateFlow("")

    enum class ConfirmType {
        TYPE_SMS,
        TYPE_CALL
    }

    companion object {}

    /**
     * The first coroutine collects code for the view model's lifetime, so any edit of the code
     * clears the shown code error.
     */
    init {
        viewModelScope.launch {
            code.collect {
                codeError.value = ""
            }
        }
        viewModelScope.launch {
            // && binds tighter than ||, so the second branch reads as (email and CODE) or (phone
            // and SMS); for example, an email login with another confirmation type falls to else,
            // which completes sign-up at once whatever the confirm target.
            type.value = when {
                credentials.userAvailability.type == UserAvailabilityItem.Type.MSISDN &&
                    authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.CALL -> ConfirmType.TYPE_CALL
                credentials.userAvailability.type == UserAvailabilityItem.Type.EMAIL &&
                    authConfig.emailConfirmationType == AuthConfigItem.EmailConfirmationType.CODE ||
                    credentials.userAvailability.type == UserAvailabilityItem.Type.MSISDN &&
                    authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.SMS -> ConfirmType.TYPE_SMS
                else -> {
                    submitSignUpConfirmed()
                    null
                }
            }
            // Set after the when, so in the else branch it is written only once the sign-in
            // attempt has finished.
            email.value = credentials.userAvailability.type == UserAvailabilityItem.Type.EMAIL
        }
    }

    /**
     * Stops both loops; each pause returns early unless type matches its mode.
     */
    override fun onCleared() {
        pauseConfirmationAwait()
        pauseResendCodeTimer()
    }

    /**
     * Call mode only: starts the polling loop unless a live one exists.
     */
    fun resumeConfirmationAwait() {
        if (type.value != ConfirmType.TYPE_CALL) return
        if (confirmationJob?.isActive != true)
            confirmationJob = viewModelScope.launch(stubExceptionHandler) {
                val confirmed = withContext(Dispatchers.IO) {
                    var confirmed = false
                    // The delay comes before each check, so the first request goes out five
                    // seconds after resume; a failed request counts as not confirmed and polling
                    // goes on, while isActive ends the loop once pauseConfirmationAwait cancels
                    // the job.
                    while (!confirmed && isActive) {
                        delay(5000)
                        confirmed = runCatching {
                            val unformattedLogin = credentials.unformattedLogin
                            when (confirmTarget) {
                                LoginConfirmTarget.TARGET_SIGN_UP -> authRepository.checkSignUpConfirmStatus(unformattedLogin)
                                LoginConfirmTarget.TARGET_RESET_PASSWORD ->
                                    authRepository.checkResetPasswordStatus(unformattedLogin)
                            }
                        }.getOrDefault(false)
                    }
                    confirmed
                }
                // onSuccess runs back on the view model's scope, outside the IO context, after the
                // poll has reported confirmation.
                if (confirmed) onSuccess()
            }
    }

    /**
     * Clearing the job lets the next resume start a fresh loop, which again waits five seconds
     * before its first check.
     */
    fun pauseConfirmationAwait() {
        if (type.value != ConfirmType.TYPE_CALL) return
        if (confirmationJob?.isActive == true) confirmationJob?.cancel()
        confirmationJob = null
    }

    /**
     * SMS mode only: each tick recomputes the remaining seconds from lastCodeSendTimestamp instead
     * of counting down, so a pause and resume keeps the right value.
     */
    fun resumeResendCodeTimer() {
        if (type.value != ConfirmType.TYPE_SMS) return
        if (resendCodeTimerJob?.isActive != true)
            resendCodeTimerJob = viewModelScope.launch(stubExceptionHandler) {
                while (isActive) {
                    delay(1000)
                    // Example: a code sent at 10000 ms and a tick at 40500 ms leave 60000 - 30500
                    // = 29500 ms, which toSeconds truncates to 29; below 1000 ms the value
                    // truncates to 0, so takeIf fails and the timestamp is cleared.
                    resendDelay.value = lastCodeSendTimestamp
                        ?.let {
                            TimeUnit.MILLISECONDS.toSeconds(
                                TimeUnit.MINUTES.toMillis(1) -
                                    (SystemClock.elapsedRealtime() - it)
                            ).takeIf { it > 0 } ?: run {
                                lastCodeSendTimestamp = null
                                0L
                            }
                        } ?: run {
                        lastCodeSendTimestamp = null
                        0L
                    }
                }
            }
    }

    /**
     * Only the job is dropped; lastCodeSendTimestamp stays, so a later resume continues the same
     * countdown.
     */
    fun pauseResendCodeTimer() {
        if (type.value != ConfirmType.TYPE_SMS) return
        if (resendCodeTimerJob?.isActive == true) resendCodeTimerJob?.cancel()
        resendCodeTimerJob = null
    }

    /**
     * SMS mode only: asks the server for a new code for the current target; startTimer false sends
     * without starting a countdown.
     */
    fun resendCode(startTimer: Boolean) {
        if (type.value != ConfirmType.TYPE_SMS) return
        viewModelScope.launch(stubExceptionHandler) {
            // Clears any old message before the request, so a later success leaves no stale error.
            resendError.value = ""
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    val unformattedLogin = credentials.unformattedLogin
                    when (confirmTarget) {
                        LoginConfirmTarget.TARGET_SIGN_UP -> authRepository.resendSignUpConfirmCode(unformattedLogin)
                        LoginConfirmTarget.TARGET_RESET_PASSWORD ->
                            authRepository.resendResetPasswordCode(unformattedLogin)
                    }
                }
            }
            val exceptionOrNull = result.exceptionOrNull()
            // Any failure is turned into a user-facing string; success leaves resendError empty.
            if (exceptionOrNull != null) resendError.value =
                with(ApplicationBase.getInstance().resources) {
                    when (exceptionOrNull) {
                        is ApiError -> {
                            // mapOf keeps insertion order and firstOrNull takes the first true
                            // entry, so earlier entries win; for example, a 429 that also carries
                            // invalid_code yields too_many_tries. Every condition is evaluated
                            // while the map is built.
                            mapOf(
                                R.string.too_many_tries to (exceptionOrNull.hasStatus(429)),
                                R.string.invalid_confirmation_code to (
                                    exceptionOrNull.hasError("invalid_code") ||
                                        exceptionOrNull.hasError("invalid_confirmation_code")
                                    ),
                                R.string.invalid_username_or_password_error to (
                                    exceptionOrNull.hasError("invalid_credentials") ||
                                        exceptionOrNull.hasError("invalid_username")
                                    ),
                                R.string.phone_or_email_already_registered to
                                    exceptionOrNull.hasError("username_already_in_use"),
                                R.string.invalid_password_error
                                    to exceptionOrNull.hasError("invalid_password"),
                                R.string.user_not_confirmed
                                    to exceptionOrNull.hasError("not_confirmed"),
                                R.string.invalid_api_parameter_message to (
                                    exceptionOrNull.hasError("invalid_api_parameter") ||
                                        exceptionOrNull.hasError("invalid_param")
                                    ),
                                R.string.unavailable_in_your_country to (
                                    exceptionOrNull.hasError("service_unavailable_in_country") ||
                                        exceptionOrNull.hasError("restricted_by_geo") ||
                                        exceptionOrNull.hasError("restricted_by_ip")
                                    ),
                                R.string.authorization_required to (
                                    exceptionOrNull.hasStatus(401) ||
                                        exceptionOrNull.hasError("invalid_access_token") ||
                                        exceptionOrNull.hasError("user_authentication_required")
                                    ),
                                R.string.unknown_device to (
                                    exceptionOrNull.hasError("invalid_device_token") ||
                                        exceptionOrNull.hasError("device_authentication_required")
                                    ),
                                R.string.error_maximum_profiles_number
                                    to exceptionOrNull.hasError("maximum_number_of_profiles_reached"),
                                R.string.devices_limit_reached to
                                    exceptionOrNull.hasError("too_many_devices"),
                                R.string.cannot_delete_self_profile to (
                                    exceptionOrNull.hasError("cannot_delete_self") ||
                                        exceptionOrNull.hasError("cannot_delete_account_creator")
                                    ),
                                R.string.pin_already_set to
                                    exceptionOrNull.hasError("pin_already_set"),
                                R.string.not_found to exceptionOrNull.hasStatus(404)
                            )
                                .entries
                                .firstOrNull { it.value == true }
                                ?.key
                                ?.let { getString(it) }
                                ?: run {
                                    // Fallback for an ApiError that matches no entry; status 500
                                    // with errors ["x"] gives the unknown-error text followed by "
                                    // (http 500, x)", and with no errors " (http 500)".
                                    getString(R.string.unknown_server_error) +
                                        " (http ${exceptionOrNull.status}" +
                                        ((exceptionOrNull.errors?.firstOrNull())?.let { ", $it" }
                                            ?: "") +
                                        ")"
                                }
                        }
                        is OfflineError -> getString(R.string.no_internet_connection)
                        else -> getString(R.string.unknown_server_error)
                    }
                }
            // The countdown starts only after a successful send; resendDelay jumps to 60 at once,
            // and it only counts down while resumeResendCodeTimer has a loop running.
            if (result.isSuccess && startTimer) {
                resendDelay.value = TimeUnit.MINUTES.toSeconds(1)
                lastCodeSendTimestamp = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * Used when a code arrives from outside the input field; the result of confirmCode is ignored,
     * so a code that is not four characters long is stored but not sent.
     */
    fun applyCode(smsCode: String) {
        code.value = smsCode
        confirmCode()
    }

    /**
     * Returns true once a check is launched and false when the mode is not SMS or the code is not
     * exactly four characters; the outcome arrives later through loading, codeError and the
     * events. The code and login are captured before launch, so edits made during the request do
     * not change it.
     */
    fun confirmCode(): Boolean {
        if (type.value != ConfirmType.TYPE_SMS) return false
        val smsCode = code.value
        if (smsCode.length != 4) return false
        val login = credentials.unformattedLogin
        viewModelScope.launch(stubExceptionHandler) {
            codeError.value = ""
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    when (confirmTarget) {
                        // For sign-up, a call that does not throw counts as success; for a reset,
                        // the repository's answer is compared with true below.
                        LoginConfirmTarget.TARGET_SIGN_UP -> {
                            authRepository.confirmSignUp(login, smsCode)
                            true
                        }
                        LoginConfirmTarget.TARGET_RESET_PASSWORD ->
                            authRepository.checkResetPasswordCode(login, smsCode)
                    }
                }
            }
            // Cleared before any message is set, on success and on failure alike.
            loading.value = false
            val exceptionOrNull = result.exceptionOrNull()
            if (exceptionOrNull != null) codeError.value =
                with(ApplicationBase.getInstance().resources) {
                    when (exceptionOrNull) {
                        is ApiError -> {
                            mapOf(
                                R.string.too_many_tries to (exceptionOrNull.hasStatus(429)),
                                R.string.invalid_confirmation_code to (
                                    exceptionOrNull.hasError("invalid_code") ||
                                        exceptionOrNull.hasError("invalid_confirmation_code")
                                    ),
                                R.string.invalid_username_or_password_error to (
                                    exceptionOrNull.hasError("invalid_credentials") ||
                                        exceptionOrNull.hasError("invalid_username")
                                    ),
                                R.string.phone_or_email_already_registered to
                                    exceptionOrNull.hasError("username_already_in_use"),
                                R.string.invalid_password_error to
                                    exceptionOrNull.hasError("invalid_password"),
                                R.string.user_not_confirmed to
                                    exceptionOrNull.hasError("not_confirmed"),
                                R.string.invalid_api_parameter_message to (
                                    exceptionOrNull.hasError("invalid_api_parameter") ||
                                        exceptionOrNull.hasError("invalid_param")
                                    ),
                                R.string.unavailable_in_your_country to (
                                    exceptionOrNull.hasError("service_unavailable_in_country") ||
                                        exceptionOrNull.hasError("restricted_by_geo") ||
                                        exceptionOrNull.hasError("restricted_by_ip")
                                    ),
                                R.string.authorization_required to (
                                    exceptionOrNull.hasStatus(401) ||
                                        exceptionOrNull.hasError("invalid_access_token") ||
                                        exceptionOrNull.hasError("user_authentication_required")
                                    ),
                                R.string.unknown_device to (
                                    exceptionOrNull.hasError("invalid_device_token") ||
                                        exceptionOrNull.hasError("device_authentication_required")
                                    ),
                                R.string.error_maximum_profiles_number
                                    to exceptionOrNull.hasError("maximum_number_of_profiles_reached"),
                                R.string.devices_limit_reached to
                                    exceptionOrNull.hasError("too_many_devices"),
                                R.string.cannot_delete_self_profile to (
                                    exceptionOrNull.hasError("cannot_delete_self") ||
                                        exceptionOrNull.hasError("cannot_delete_account_creator")
                                    ),
                                R.string.pin_already_set
                                    to exceptionOrNull.hasError("pin_already_set"),
                                R.string.not_found to exceptionOrNull.hasStatus(404)
                            )
                                .entries
                                .firstOrNull { it.value == true }
                                ?.key
                                ?.let { getString(it) }
                                ?: run {
                                    getString(R.string.unknown_server_error) +
                                        " (http ${exceptionOrNull.status}" +
                                        ((exceptionOrNull.errors?.firstOrNull())?.let { ", $it" }
                                            ?: "") +
                                        ")"
                                }
                        }
                        is OfflineError -> getString(R.string.no_internet_connection)
                        else -> getString(R.string.unknown_server_error)
                    }
                }
            // A reset check that returns false without an error shows the invalid-code message;
            // only true proceeds to onSuccess.
            if (result.isSuccess)
                if (result.getOrNull() == true) onSuccess() else codeError.value =
                    ApplicationBase.getInstance().resources
                        .getString(R.string.invalid_confirmation_code)
        }
        return true
    }

    /**
     * Other confirm target values do nothing.
     */
    private suspend fun onSuccess() {
        when (confirmTarget) {
            LoginConfirmTarget.TARGET_SIGN_UP -> submitSignUpConfirmed()
            LoginConfirmTarget.TARGET_RESET_PASSWORD -> submitResetPasswordAllowed()
            else -> Unit
        }
    }

    /**
     * Tries to sign in with the stored password and reports the result; a null or blank password
     * skips the request and emits false. It is also called from init when no confirmation step
     * applies.
     */
    private suspend fun submitSignUpConfirmed() {
        var success = false
        val unformattedLogin = credentials.unformattedLogin
        val password = credentials.password
        // This local type is the login kind passed to sign-in, not the confirmation-type state of
        // the view model, which it shadows here.
        val type = credentials.userAvailability.type
        if (!password.isNullOrBlank()) {
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    authRepository.signInByPassword(unformattedLogin, password, type)
                }
            }
            loading.value = false
            success = result.isSuccess
        }
        eventSignUpCompleted.emit(success)
    }

    private suspend fun submitResetPasswordAllowed() {
        // Reads code.value when it emits, which is the code just checked unless the user edited it
        // while the check was running.
        eventResetPasswordAllowed.emit(code.value)
    }
}

package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.viewModelScope
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventSignInPageOpened
import com.talnemex.common.RepoSet
import com.talnemex.common.api.Api
import com.talnemex.common.api.network.NetworkInfoDto
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthUtils
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.configs.ConfigItem
import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.common.users.dtos.MsisdnDataDto
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.isLeanback
import com.talnemex.common.utils.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.smartphone.screens.auth.BaseAuthViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import toothpick.ktp.KTP

/**
 * A view model for the sign in screen.
 *
 * View model provides the following flow events:
 * - [eventAuthCompleted] - emitted after successful authorization or when the user is already
 *   authorized.
 * - [eventShowProviderDialog] - emitted on leanback devices when the current network supports
 *   IPTV authorization.
 * - [eventShowConfirmation] - by receiving this event screen should launch the confirmation step.
 *
 * Sign in can be performed by [signInByPassword] or [signInByMsisdn], and a password can be
 * requested by [requestPassword].
 *
 * @param resolutionLauncher Instance of resolution launcher, used by smart lock.
 * @param predefinedLogin A login value passed as seed data while creating a view model.
 */
class SignInViewModel(
    resolutionLauncher: SmartLockHelper.SmartLockLauncher,
    predefinedLogin: String,
) : BaseAuthViewModel(
    KTP.openRootScope().openSubScope(SignInViewModel::javaClass),
    resolutionLauncher,
    false,
    predefinedLogin
) {
    /**
     * Resolved lazily, so the config is only fetched when it is first read.
     */
    val baseConfig: ConfigItem by lazy { KTP.openRootScope().getInstance(ConfigItem::class.java) }

    val eventShowProviderDialog = eventFlow<Unit>()
    val eventAuthCompleted = eventFlow<Unit>()
    val eventShowConfirmation = eventFlow<AuthCredentials>()

    /**
     * Loading state of the screen.
     */
    val loading = stateFlow(false)

    /**
     * The base class drives the same loading flow that the screen observes.
     */
    override val loadingField = loading

    /**
     * Cellular authorization data, filled only if both msisdn and token are present.
     */
    val msisdn = stateFlow<MsisdnDataDto?>(null)

    /**
     * Remaining seconds until the password can be requested again, or null if no countdown runs.
     */
    val countDownTimer = stateFlow<Int?>(null)

    /**
     * For an unauthorized user checks IPTV support (leanback only) and cellular authorization
     * data; for an authorized user completes the authorization right away.
     */
    init {
        Analytics.sendEvent(eventSignInPageOpened())
        if (!UserInfo.isAuthorized) {
            if (isLeanback()) {
                // Without a configured IPTV auth URL, the network check is skipped entirely.
                if (!baseConfig.iptvAuthUrl.isNullOrBlank()) {
                    viewModelScope.launch(stubExceptionHandler) {
                        // The network check runs on the IO dispatcher. The dialog is shown only
                        // when IPTV support is exactly true, so null counts as unsupported.
                        if (withContext(Dispatchers.IO) { fetchNetworkInfo() }.isIptvSupported == true) {
                            eventShowProviderDialog.emit(Unit)
                        }
                    }
                }
            }
            if (authConfig.cellularAuthEnabled) {
                viewModelScope.launch(stubExceptionHandler) {
                    withContext(Dispatchers.IO) { fetchMsisdn() }
                        .getOrNull()
                        ?.takeIf { it.msisdn.isNotBlank() && it.token.isNotBlank() }
                        ?.let { msisdnData ->
                            msisdn.value = msisdnData
                            // The fetched number only fills an empty login field, so text the user
                            // has already typed is kept.
                            if (login.value.isBlank()) {
                                login.value = msisdnData.msisdn
                            }
                        }
                }
            }
        } else {
            // The completion event waits for the screen to collect it, as it comes during init.
            viewModelScope.launch {
                eventAuthCompleted.subscriptionCount.first { it > 0 }
                eventAuthCompleted.emit(Unit)
            }
        }
    }

    /**
     * Tries to sign in the user by password and username.
     * If login or password fields are not valid it enables loginErrorEnabled and
     * passwordErrorEnabled.
     * Note: Saves password and username in smart lock after successful sign in.
     *
     * @returns If making request to the backend was started or not.
     */
    fun signInByPassword(): Boolean {
        val availability = getAvailabilityIfValid()
        if (availability == null) {
            setLoginErrorEnabled(true)
            setPasswordErrorEnabled(true)
            return false
        } else {
            val login = login.value
            // The raw login is kept for smart lock and the confirmation step. Only the processed
            // login is sent to the backend.
            val processedLogin = AuthUtils.removeFormattingIfNeeded(login)
            val password = password.value
            confirmCredentials(
                action = {
                    runCatching {
                        authRepository.signInByPassword(processedLogin, password, availability.type)
                    }.onSuccess {
                        // Credentials are saved only when the request itself succeeded.
                        saveSmartLockCredentials(login, password)
                    }
                },
                onSuccess = { eventAuthCompleted.emit(Unit) },
                onNotConfirmed = {
                    eventShowConfirmation.emit(
                        AuthCredentials(login, processedLogin, password, availability)
                    )
                }
            )
            return true
        }
    }

    /**
     * Signs in user using cellular network authorization. View model must contain filled [msisdn]
     * field in order for this method to work.
     *
     * @returns If making request to the backend was started or not.
     */
    fun signInByMsisdn(): Boolean {
        val msisdnData = msisdn.value
        val pair =
            if (msisdnData != null) msisdnData.msisdn to msisdnData.token else null
        if (pair != null) {
            // These locals shadow the msisdn state flow inside this branch.
            val (msisdn, token) = pair
            confirmCredentials(
                action = { runCatching { authRepository.signInByToken(msisdn, token) } },
                onSuccess = { eventAuthCompleted.emit(Unit) },
                onFailure = { authConfig.cellularAuthText },
            )
            return true
        } else {
            return false
        }
    }

    /**
     * Requests the password(OTP)
     *
     * @returns If making request to the backend was started or not.
     */
    fun requestPassword(): Boolean {
        // Only the login is validated here, so only the login error is raised and the password
        // field is left untouched.
        if (getAvailabilityIfValid(false) == null) {
            setLoginErrorEnabled(true)
            return false
        } else {
            val login = login.value
            val processedLogin = AuthUtils.removeFormattingIfNeeded(login)
            viewModelScope.launch(Dispatchers.IO) {
                launch {
                    // Counts down from 60000 ms in 1000 ms steps, so the timer shows 60, 59, … 1
                    // and then null. It runs in a child coroutine alongside the password request
                    // rather than after it.
                    var remaining = PASSWORD_RESEND_INTERVAL_MS
                    while (remaining > 0) {
                        countDownTimer.value = TimeUnit.MILLISECONDS.toSeconds(remaining).toInt()
                        delay(COUNTDOWN_INTERVAL_MS)
                        remaining -= COUNTDOWN_INTERVAL_MS
                    }
                    countDownTimer.value = null
                }
                runCatching { authRepository.sendPassword(processedLogin) }
            }
            return true
        }
    }

    /**
     * Signs in through the TV provider of the current network.
     */
    fun signInByProvider() {
        val url = baseConfig.iptvAuthUrl?.takeIf { it.isNotBlank() } ?: return
        confirmCredentials(
            action = { runCatching { authRepository.signInByProvider(url) } },
            onSuccess = { eventAuthCompleted.emit(Unit) },
        )
    }

    /**
     * The forgot-password action: asks for a one-time password while none is pending.
     */
    fun requestOrResetPassword(): Boolean = countDownTimer.value == null && requestPassword()

    /**
     * Asks for a one-time password for the cellular number that the network reported.
     */
    fun requestPasswordWithMsisdn(): Boolean {
        msisdn.value?.let { login.value = it.msisdn }
        return requestPassword()
    }

    private suspend fun fetchMsisdn(): Result<MsisdnDataDto> = runCatching { RepoSet.user.msisdn() }

    private suspend fun fetchNetworkInfo(): NetworkInfoDto = Api().getNetworkInfo()

    companion object {
        private val PASSWORD_RESEND_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1)
        private val COUNTDOWN_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1)
    }
}

/*
 * Holds the state of a login confirmation screen. It picks the confirmation type from the
 * credentials' availability type and the auth config, and clears the code error whenever the code
 * changes. Its repository and helper come from a Toothpick subscope opened under the root scope.
 * The confirmation job and the resend-timer job are kept in fields and cancelled by the two pause
 * methods, which onCleared also calls.
 */
package com.talnemex.common.features.viewmodels.personal.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talnemex.common.RepoSet
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.externallink.UrlContentHelper

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class LoginConfirmViewModel(
        private val confirmTarget: LoginConfirmTarget,
        val credentials: AuthCredentials,
        private val resolutionLauncher: SmartLockHelper.SmartLockLauncher? = null,
        scope: Scope = KTP.openRootScope().openSubScope(LoginConfirmViewModel::class.java)
) : ViewModel() {

    private val authRepository: AuthRepository = scope.getInstance()
    private val smartLockHelper: SmartLockHelper = scope.getInstance()
    val authConfig = RepoSet.config.authConfig

    /**
     * The privacy text is split once, when the view model is built, so it keeps the config value
     * read at that time.
     */
    private val privacyText = UrlContentHelper.splitTextWithHtmlLinks(authConfig.privacyText)

    private val eventResetPasswordAllowed = eventFlow<String>()

    private val eventFinish = eventFlow<Unit>()

    private val eventAuthCompleted = eventFlow<Unit>()

    private val loading = stateFlow(false)

    val type = stateFlow<ConfirmType?>(null)

    val email = stateFlow(false)

    private var confirmationJob: Job? = null
    private var resendCodeTimerJob: Job? = null

    val code = stateFlow("")

    val codeError = stateFlow("")

    private val resendDelay = stateFlow(0L)

    private val resendError = stateFlow("")

    init {
        viewModelScope.launch {
            // Each value collected from code resets codeError, so a stale error goes away as soon
            // as the user edits the code.
            code.collect {
                codeError.value = ""
            }
        }

        viewModelScope.launch {
            val availabilityType = credentials.userAvailability.type
            // MSISDN with CALL config gives TYPE_CALL. EMAIL with CODE config, or MSISDN with SMS
            // config, gives TYPE_SMS. Any other pairing, such as EMAIL with a non-CODE setting,
            // leaves type null.
            type.value = when {
                availabilityType == UserAvailabilityItem.Type.MSISDN && authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.CALL -> ConfirmType.TYPE_CALL
                availabilityType == UserAvailabilityItem.Type.EMAIL && authConfig.emailConfirmationType == AuthConfigItem.EmailConfirmationType.CODE
                        || availabilityType == UserAvailabilityItem.Type.MSISDN && authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.SMS -> ConfirmType.TYPE_SMS
                else -> null
            }

            email.value = availabilityType == UserAvailabilityItem.Type.EMAIL
        }
    }

    override fun onCleared() {
        pauseConfirmationAwait()
        pauseResendCodeTimer()
    }

    fun pauseConfirmationAwait() {
        confirmationJob?.apply {
            if (isActive) cancel()
        }
        // The field is cleared even when the job had already finished or was never set.
        confirmationJob = null
    }

    fun pauseResendCodeTimer() {
        // Only an SMS confirmation has its resend timer cancelled here. With TYPE_CALL or a null
        // type, the stored job is left untouched.
        if (type.value != ConfirmType.TYPE_SMS) return

        resendCodeTimerJob?.apply {
            if (isActive) cancel()
        }
        resendCodeTimerJob = null
    }

    enum class ConfirmType {
        TYPE_SMS, TYPE_CALL
    }

    companion object
}

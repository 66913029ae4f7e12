package com.talnemex.smartphone.screens.auth.logincheck

import androidx.lifecycle.viewModelScope
import com.talnemex.common.api.auth.AuthUtils
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.smartphone.screens.auth.BaseAuthViewModel
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * Checks the login of an existing account before its password is reset by a confirmation code.
 */
class LoginCheckViewModel(
    resolutionLauncher: SmartLockHelper.SmartLockLauncher,
    val checkTarget: LoginCheckTarget,
    predefinedLogin: String,
) : BaseAuthViewModel(
    KTP.openRootScope().openSubScope(LoginCheckViewModel::class.java),
    resolutionLauncher,
    false,
    predefinedLogin
) {
    val loading = stateFlow(false)
    override val loadingField = loading

    val enterLabel: String = AuthUtils.getSignUpPrompt(authConfig.loginFieldType)

    val eventResetPasswordConfirmation = eventFlow<AuthCredentials>()

    /**
     * Hands a known login on to the confirmation step; returns false and shows the login's error
     * when the login is not valid yet.
     */
    fun applyCredentialsToConfirm(): Boolean {
        val availability = getAvailabilityIfValid(false)
        if (availability == null) {
            setLoginErrorEnabled(true)
            return false
        }
        val login = login.value
        viewModelScope.launch {
            eventResetPasswordConfirmation.emit(
                AuthCredentials(login, AuthUtils.removeFormattingIfNeeded(login), null, availability)
            )
        }
        return true
    }
}

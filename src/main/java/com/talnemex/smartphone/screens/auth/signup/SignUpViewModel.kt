package com.talnemex.smartphone.screens.auth.signup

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
 * The sign-up screen: a new login and password, accepted EULA, then confirmation by code.
 */
class SignUpViewModel(
    resolutionLauncher: SmartLockHelper.SmartLockLauncher,
    predefinedLogin: String,
) : BaseAuthViewModel(
    KTP.openRootScope().openSubScope(SignUpViewModel::class.java),
    resolutionLauncher,
    true,
    predefinedLogin
) {
    val loading = stateFlow(false)
    override val loadingField = loading

    /** Whether the user agrees to receive notifications. */
    val notifications = stateFlow(false)

    val eventShowEula = eventFlow<Unit>()
    val eventCredentialsReady = eventFlow<Pair<String, String>?>()
    val eventLoginConfirm = eventFlow<AuthCredentials>()

    /**
     * Asks for the EULA once the login and password are valid for a new account; otherwise shows
     * the fields' errors. Returns whether the EULA is asked for.
     */
    fun tryShowEulaDialog(): Boolean {
        if (getAvailabilityIfValid() == null) {
            setLoginErrorEnabled(true)
            setPasswordErrorEnabled(true)
            return false
        }
        viewModelScope.launch { eventShowEula.emit(Unit) }
        return true
    }

    /**
     * Creates the account, then hands the credentials on to the confirmation step.
     */
    fun trySignUpByPassword() {
        val availability = getAvailabilityIfValid() ?: return
        val login = login.value
        val processedLogin = AuthUtils.removeFormattingIfNeeded(login)
        val password = password.value
        confirmCredentials(
            action = {
                runCatching { authRepository.signUp(processedLogin, password, notifications.value, availability.type) }
            },
            onSuccess = {
                eventCredentialsReady.emit(login to password)
                eventLoginConfirm.emit(AuthCredentials(login, processedLogin, password, availability))
            }
        )
    }

    fun saveCredentials(login: String, password: String) {
        viewModelScope.launch { saveSmartLockCredentials(login, password) }
    }
}

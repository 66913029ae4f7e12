/*
 * Gates and shows a biometric prompt for a fragment, reporting outcomes through flows the caller
 * owns. Both checks must pass before a prompt appears: hardware support for weak biometrics, and
 * the user's opt-in, which is kept as a boolean in shared preferences. The prompt callback writes
 * error text into a state flow and signals success through a shared flow, so the caller collects
 * both to react.
 */
package com.talnemex.common.features.security

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import com.talnemex.common.R
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.tools.preferences.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class BiometricUtils(private val context: Context) {

    fun isBiometricHardwareAvailable(): Boolean {
        // Only BIOMETRIC_SUCCESS counts, so any other status, such as no enrolled biometrics,
        // gives false.
        return BiometricManager.from(context).canAuthenticate(BIOMETRIC_AUTHENTICATOR) ==
                BiometricManager.BIOMETRIC_SUCCESS
    }

    fun isBiometricEnabledByUser(): Boolean {
        // A missing preferences object and a missing key both read as disabled.
        return Preferences.getInstance().sharedPreferences?.getBoolean(
            "KEY_BIOMETRIC_ENABLED_BY_USER",
            false
        ) ?: false
    }

    fun setBiometricEnabledByUser(isBiometricEnabledByUser: Boolean) {
        // If preferences are absent, the setting is silently not stored.
        Preferences.getInstance().sharedPreferences
            ?.edit()
            ?.putBoolean("KEY_BIOMETRIC_ENABLED_BY_USER", isBiometricEnabledByUser)
            ?.apply()
    }

    fun showBiometricDialog(
        fragment: Fragment,
        errorFlow: MutableStateFlow<String?>,
        successFlow: MutableSharedFlow<Unit>
    ): Boolean {
        // Returns false without showing anything when either check fails, letting the caller fall
        // back to another path.
        return if (isBiometricHardwareAvailable() && isBiometricEnabledByUser()) {
            val callback = object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errorString: CharSequence) {
                    // Cancel and user dismissal are not treated as errors, so errorFlow keeps its
                    // previous value.
                    when (errorCode) {
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON,
                        BiometricPrompt.ERROR_USER_CANCELED -> {}
                        else -> errorFlow.value = errorString.toString()
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // Clears earlier failure text before success is signalled.
                    errorFlow.value = null
                    // Try emitting non blocking immediately
                    if (successFlow.tryEmit(Unit).not()) {
                        // If it can not be emitted immediately then fallback to Main immediate dispatcher
                        CoroutineScope(Dispatchers.Main.immediate).launch {
                            successFlow.emit(Unit)
                        }
                    }
                }

                override fun onAuthenticationFailed() {
                    // A failed match does not close the prompt; the user can retry, and each
                    // failure sets the same text.
                    errorFlow.value = context.string(R.string.biometric_not_recognized)
                }
            }

            val info = BiometricPrompt.PromptInfo.Builder()
                .setTitle(context.string(R.string.biometric_promt_title))
                .setNegativeButtonText(context.string(android.R.string.cancel))
                .setAllowedAuthenticators(BIOMETRIC_AUTHENTICATOR)
                .setConfirmationRequired(true)
                .build()

            // True only means the prompt was started, not that authentication succeeded.
            BiometricPrompt(fragment, callback).authenticate(info)
            true
        } else {
            false
        }
    }

    companion object {
        private const val BIOMETRIC_AUTHENTICATOR =
            BiometricManager.Authenticators.BIOMETRIC_WEAK
    }
}

/*
 * Sets whether the forgot-password button is enabled and refreshes its label from the fragment.
 */
package com.talnemex.smartphone.screens.auth.signin

import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.smartphone.databinding.FragmentSignInBinding

internal class SendPasswordButtonStateUpdater(
    private val binding: FragmentSignInBinding,
    private val fragment: SignInFragment
) : () -> Unit {
    override operator fun invoke() {
        // Any form type other than IMPLICIT always enables the button. IMPLICIT also needs
        // hasAvailabilityAndLoginAndPassword(false) to hold and countDownTimer's value to be null.
        val forgotPasswordEnabled =
            fragment.data.authConfig.loginFormType != AuthConfigItem.LoginFormType.IMPLICIT ||
                    (fragment.data.hasAvailabilityAndLoginAndPassword(false) &&
                            fragment.data.countDownTimer.value == null)
        binding.signInForgotPassword.isEnabled = forgotPasswordEnabled
        binding.signInForgotPassword.text = fragment.getForgotPasswordText()
    }
}

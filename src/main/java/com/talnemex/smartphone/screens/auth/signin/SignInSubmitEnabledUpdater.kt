/*
 * Enables submit when hasAvailabilityAndLoginAndPassword() holds, then runs the injected
 * send-password updater so both buttons refresh together on each invoke.
 */
package com.talnemex.smartphone.screens.auth.signin

import com.talnemex.smartphone.databinding.FragmentSignInBinding

internal class SignInSubmitEnabledUpdater(
    private val binding: FragmentSignInBinding,
    private val fragment: SignInFragment,
    private val updateSendPasswordButtonState: () -> Unit
) : () -> Unit {
    override operator fun invoke() {
        binding.signInSubmit.isEnabled = fragment.data.hasAvailabilityAndLoginAndPassword()
        updateSendPasswordButtonState()
    }
}

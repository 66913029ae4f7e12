/*
 * Pushes the password error from the fragment's data onto the password input layout and returns
 * that layout, so callers can chain further changes.
 */
package com.talnemex.smartphone.screens.auth.signin

import com.google.android.material.textfield.TextInputLayout
import com.talnemex.smartphone.databinding.FragmentSignInBinding

internal class PasswordErrorLayoutUpdater(
    private val binding: FragmentSignInBinding,
    private val fragment: SignInFragment
) : () -> TextInputLayout {
    override operator fun invoke(): TextInputLayout {
        return binding.signInPasswordLayout.apply {
            error = fragment.data.passwordError.value
            // The error text is always assigned, but it is displayed only when the flag is on and
            // the text is neither null nor blank.
            isErrorEnabled =
                fragment.data.passwordErrorEnabled.value && fragment.data.passwordError.value.isNullOrBlank()
                    .not()
        }
    }
}

/*
 * Sets the sign-up submit error text and shows the view only when there is some.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.core.view.isVisible
import com.talnemex.smartphone.databinding.FragmentSignUpBinding

internal fun FragmentSignUpBinding.showSignUpSubmitError(error: String?) {
    // Null, empty or whitespace-only text hides the view.
    signUpSubmitError.isVisible = error.isNullOrBlank().not()
    signUpSubmitError.text = error
}

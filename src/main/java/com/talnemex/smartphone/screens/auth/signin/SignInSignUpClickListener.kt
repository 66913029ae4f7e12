/*
 * Click listener that moves from sign-in to sign-up and carries over the login the user typed.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import kotlin.jvm.internal.Ref

class SignInSignUpClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Debounced against the shared LongRef: a click 399 ms after the last accepted one is
        // ignored, while one at 400 ms passes.
        if (SystemClock.elapsedRealtime() - shareClickTime.element >= 400L) {
            shareClickTime.element = SystemClock.elapsedRealtime()
            val enteredTextLogin = fragment.data.login.value
            fragment.findNavController().navigate(
                SignInFragmentDirections.actionSignInToSignUp(enteredTextLogin)
            )
        }
    }
}

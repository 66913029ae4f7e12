/*
 * Handles the forgot-password click. After a 400 ms debounce on a LongRef shared with other
 * listeners, it sends an analytics event. It then either requests a password in place or navigates
 * to the login check screen with the reset-password target.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventForgotPasswordButtonPressed
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.smartphone.screens.auth.logincheck.LoginCheckTarget
import kotlin.jvm.internal.Ref

class SignInForgotPasswordClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (SystemClock.elapsedRealtime() - shareClickTime.element >= 400L) {
            shareClickTime.element = SystemClock.elapsedRealtime()
            // The login is read before branching so that the check screen starts with what the
            // user typed.
            val enteredTextLogin = fragment.data.login.value
            Analytics.sendEvent(eventForgotPasswordButtonPressed())
            // The IMPLICIT form requests the password through the data object without leaving this
            // screen.
            if (fragment.data.authConfig.loginFormType == AuthConfigItem.LoginFormType.IMPLICIT) {
                fragment.data.requestPassword()
            } else {
                fragment.findNavController().navigate(
                    SignInFragmentDirections.actionSignInToLoginCheck(
                        LoginCheckTarget.TARGET_RESET_PASSWORD,
                        enteredTextLogin
                    )
                )
            }
        }
    }
}

/*
 * Click listener that opens social sign-in for Odnoklassniki.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import com.talnemex.common.api.auth.config.SocialType
import kotlin.jvm.internal.Ref

class SignInOdnoklassnikiClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The 400 ms window is measured with elapsedRealtime, which ignores wall-clock changes.
        // The ref is updated before navigating, so a rapid second tap is dropped.
        if (SystemClock.elapsedRealtime() - shareClickTime.element >= 400L) {
            shareClickTime.element = SystemClock.elapsedRealtime()
            fragment.findNavController()
                .navigate(SignInFragmentDirections.actionSignInToSocialSignIn(SocialType.ODNOKLASSNIKI))
        }
    }
}

/*
 * Click listener that opens social sign-in for VK, debounced by the shared click time.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import com.talnemex.common.api.auth.config.SocialType
import kotlin.jvm.internal.Ref

class SignInVkClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The time is recorded before navigate, so a quick second tap during the transition falls
        // within 400 ms and is dropped.
        if (SystemClock.elapsedRealtime() - shareClickTime.element >= 400L) {
            shareClickTime.element = SystemClock.elapsedRealtime()
            fragment.findNavController()
                .navigate(SignInFragmentDirections.actionSignInToSocialSignIn(SocialType.VK))
        }
    }
}

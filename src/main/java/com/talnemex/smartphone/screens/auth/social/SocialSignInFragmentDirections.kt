/*
 * Exposes the argument-free navigation action that leads from the social sign-in screen to the
 * sign-in screen.
 */
package com.talnemex.smartphone.screens.auth.social

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talnemex.smartphone.R

class SocialSignInFragmentDirections private constructor() {
    companion object {
        @JvmStatic
        fun actionSocialSignInToSignIn(): NavDirections =
                ActionOnlyNavDirections(R.id.actionSocialSignInToSignIn)
    }
}

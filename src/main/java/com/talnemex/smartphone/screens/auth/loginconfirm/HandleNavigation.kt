package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.navigation.fragment.findNavController
import com.talnemex.smartphone.R

// Leaves the auth flow when confirmed, otherwise goes to sign-in with the entered login.
internal fun handleNavigation(isDone: Boolean, fragment: LoginConfirmFragment) = fragment.apply {
    if (isDone) {
        // Uses the router's main nav controller, not this fragment's own, to pop the whole auth
        // flow.
        router.mainNavController.navigate(R.id.actionPopUpAuthFlow)
    } else {
        findNavController().navigate(
            LoginConfirmFragmentDirections.actionLoginConfirmToSignIn(data.credentials.formattedLogin)
        )
    }
}

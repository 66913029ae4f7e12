/*
 * Turns each emitted credentials value into navigation from the sign-in screen to login
 * confirmation, marked as the sign-up target. The lifecycle gate comes from one fragment, while
 * the navigation controller is looked up from the separate sign-in fragment argument.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.common.features.viewmodels.personal.auth.LoginConfirmTarget
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

// Opens the sign-up login confirmation for every credentials value while the fragment is in the given state.
internal suspend fun Flow<AuthCredentials>.collectSignUpConfirmWhenResumed(
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    signInFragment: SignInFragment
) {
    // Only the lifecycle gate limits delivery; each value that gets through issues exactly one
    // navigate call with those credentials.
    flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest { credentials ->
            signInFragment.findNavController().navigate(
                SignInFragmentDirections.actionSignInToLoginConfirm(
                    LoginConfirmTarget.TARGET_SIGN_UP,
                    credentials
                )
            )
        }
}

/*
 * Navigates from sign-up to login confirmation each time the flow emits AuthCredentials, passing
 * them along with the sign-up target; collection runs only while the fragment's lifecycle is at
 * least the given state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.common.features.viewmodels.personal.auth.LoginConfirmTarget
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class CollectWhenResumedLoginConfirm(
    private val collectWhen: Flow<Any>,
    private val fragment: MvvmBaseFragment,
    private val state: Lifecycle.State,
    private val signUpFragment: SignUpFragment,
) {
    suspend fun run() {
        collectWhen
            .flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest { credentials ->
                credentials as AuthCredentials
                // The nav controller comes from signUpFragment, while the lifecycle gating uses
                // fragment; a value that is not AuthCredentials throws ClassCastException before
                // any navigation.
                signUpFragment.findNavController().navigate(
                    SignUpFragmentDirections.actionSignUpToLoginConfirm(
                        LoginConfirmTarget.TARGET_SIGN_UP,
                        credentials
                    )
                )
            }
    }
}

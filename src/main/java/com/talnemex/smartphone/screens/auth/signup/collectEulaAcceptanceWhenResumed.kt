/*
 * Shows the sign-up fragment's EULA acceptance dialog for each value the flow emits, collecting
 * only while the fragment's lifecycle is at least resumedState.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun <T> collectEulaAcceptanceWhenResumed(
    flow: Flow<T>,
    fragment: MvvmBaseFragment,
    resumedState: Lifecycle.State,
    signUpFragment: SignUpFragment
) {
    flow.flowWithLifecycle(fragment.lifecycle, resumedState)
        .collectLatest {
            signUpFragment.showEulaAcceptanceDialog()
        }
}

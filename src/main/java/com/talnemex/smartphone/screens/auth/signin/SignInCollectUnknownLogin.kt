/*
 * Shows the unknown-login dialog for each login string emitted while the fragment's lifecycle is
 * at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * The lifecycle is taken from fragment, and the dialog from signInFragment.
 */
internal suspend fun Flow<String>.collectUnknownLoginWhenResumed(
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    signInFragment: SignInFragment
) {
    flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest {
            signInFragment.showUnknownLoginDialog(it)
        }
}

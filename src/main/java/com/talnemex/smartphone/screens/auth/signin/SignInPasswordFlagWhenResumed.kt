/*
 * Calls onPasswordErrorChanged for each emission of a Boolean flow, collecting only while the
 * fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment.passwordFlagWhenResumed(
    flow: Flow<Boolean>,
    state: Lifecycle.State,
    onPasswordErrorChanged: () -> Unit
) {
    // Only the emission matters; the emitted value itself is ignored.
    flow.flowWithLifecycle(lifecycle, state).collectLatest {
        // collectLatest cancels an unfinished block on a newer emission, but this callback is not
        // suspending, so each call runs to completion.
        onPasswordErrorChanged()
    }
}

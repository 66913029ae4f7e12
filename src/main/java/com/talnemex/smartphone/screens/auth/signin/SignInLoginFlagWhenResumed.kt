/*
 * Calls onLoginErrorChanged for each emission of a Boolean flow, collecting only while the
 * fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Suspends until the flow completes or the caller's coroutine is cancelled; dropping below state
 * pauses collection instead of returning.
 */
suspend fun MvvmBaseFragment.loginFlagWhenResumed(
    flow: Flow<Boolean>,
    state: Lifecycle.State,
    onLoginErrorChanged: () -> Unit
) {
    // Only the emission matters; the emitted value itself is ignored.
    flow.flowWithLifecycle(lifecycle, state).collectLatest {
        onLoginErrorChanged()
    }
}

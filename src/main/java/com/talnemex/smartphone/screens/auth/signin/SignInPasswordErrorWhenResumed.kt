/*
 * Calls onPasswordErrorChanged for each emission of a nullable-string flow, collecting only while
 * the fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment.passwordErrorWhenResumed(
    flow: Flow<String?>,
    state: Lifecycle.State,
    onPasswordErrorChanged: () -> Unit
) {
    // Only the emission matters; the emitted value itself is ignored.
    flow.flowWithLifecycle(lifecycle, state).collectLatest {
        // Upstream is collected again after every return to state, so a flow replaying its latest
        // value, such as a StateFlow, triggers this again.
        onPasswordErrorChanged()
    }
}

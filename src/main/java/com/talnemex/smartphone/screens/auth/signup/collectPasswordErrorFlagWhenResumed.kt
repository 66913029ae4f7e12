/*
 * Calls onPasswordErrorChanged for each Boolean the flow emits while the fragment's lifecycle is
 * at least resumedState.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun collectPasswordErrorFlagWhenResumed(
    flow: Flow<Boolean>,
    fragment: MvvmBaseFragment,
    resumedState: Lifecycle.State,
    onPasswordErrorChanged: () -> Unit
) {
    flow
        .flowWithLifecycle(fragment.lifecycle, resumedState)
        .collectLatest {
            onPasswordErrorChanged()
        }
}

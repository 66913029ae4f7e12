/*
 * Invokes the callback for every value of the flow, collecting only while the fragment is at least
 * in the given lifecycle state.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectProfileChanged(
    flow: Flow<Boolean>,
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    onErrorOrAccountOrProfileChanged: () -> Unit
) {
    // Below that state collection is cancelled, and it restarts once the state is reached again.
    flow
        .flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest { onErrorOrAccountOrProfileChanged() }
}

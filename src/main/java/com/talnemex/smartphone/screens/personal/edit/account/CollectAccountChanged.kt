/*
 * Calls the callback on each flow emission while the fragment's lifecycle is at least the given
 * state.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectAccountChanged(
    flow: Flow<Boolean>,
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    onErrorOrAccountOrProfileChanged: () -> Unit
) {
    // The emitted Boolean is ignored, so false triggers the callback too.
    flow
        .flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest { onErrorOrAccountOrProfileChanged() }
}

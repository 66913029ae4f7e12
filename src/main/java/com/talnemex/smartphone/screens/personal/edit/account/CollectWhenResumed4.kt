/*
 * Drains a Boolean flow, ignoring every value, while the fragment's lifecycle is at least the
 * given state.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun Flow<Boolean>.collectWhenResumed(fragment: MvvmBaseFragment, state: Lifecycle.State) {
    // Falling below the state cancels upstream collection; regaining it restarts collection.
    flowWithLifecycle(fragment.lifecycle, state).collectLatest { _: Boolean -> }
}

/*
 * Invokes a callback on every emission of a Boolean flow while the fragment's lifecycle is at
 * least the given state.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun Flow<Boolean>.collectWhenResumed(
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    onErrorOrPhoneChanged: () -> Unit
) {
    // The emitted value itself is ignored.
    flowWithLifecycle(fragment.lifecycle, state).collectLatest { onErrorOrPhoneChanged() }
}

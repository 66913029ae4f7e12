/*
 * Hands each flow value to the collector from collectWhenResumed7Collector, but only while the
 * fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun EditAccountCollectWhenResumed7(
    flow: Flow<Boolean>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State
) {
    // collectLatest cancels a still-running collector call when a newer value arrives.
    flow
        .flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest(collectWhenResumed7Collector())
}

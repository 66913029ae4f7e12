package com.talnemex.smartphone.screens.contentDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the flow while [fragment] is at least in [state],
 * running [action] on [vodFragment] for the latest value.
 */
private suspend fun <T> CoroutineScope.collectWhenResumed(
    flow: Flow<T>,
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    vodFragment: VodContentDetailsFragment,
    action: suspend VodContentDetailsFragment.(T) -> Unit
) {
    // Collection stops when the lifecycle falls below state and restarts on return; collectLatest
    // cancels an unfinished action when a newer value arrives.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest { value ->
        with(vodFragment) {
            action(value)
        }
    }
}

package com.talnemex.smartphone.screens.contentDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the favorites state while [fragment] is at least in [state]
 * and passes the latest value to the actions holder.
 */
private suspend fun CoroutineScope.collectWhenResumed(
    flow: Flow<Boolean>,
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    vodFragment: VodContentDetailsFragment
) {
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest { value ->
        with(vodFragment) {
            // isAuthEnabled is read only when a value arrives, so a change to it is reflected only
            // after the next emission.
            actionsHolder.updateFavorites(isAuthEnabled, value)
        }
    }
}

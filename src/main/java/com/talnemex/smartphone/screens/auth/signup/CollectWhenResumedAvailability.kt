/*
 * Calls the given callback each time the flow emits a UserAvailabilityItem, and collects only
 * while the fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class CollectWhenResumedAvailability(
    private val collectWhen: Flow<Any>,
    private val fragment: MvvmBaseFragment,
    private val state: Lifecycle.State,
    private val onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit,
) {
    suspend fun run() {
        collectWhen
            .flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest {
                // The cast only checks the type and the item goes unused; a value of any other
                // type throws ClassCastException.
                it as UserAvailabilityItem
                onLoadingOrAvailabilityOrLoginOrPasswordChanged.invoke()
            }
    }
}

/*
 * Feeds loading flags from a flow into a LoadingStateHandler while the fragment's lifecycle is at
 * least the given state. Collection stops below that state and starts again when it returns.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class LoadingStateFlowCollector(
    private val flow: Flow<Boolean>,
    private val baseFragment: MvvmBaseFragment<*, *>,
    private val state: Lifecycle.State,
    private val fragment: AccountProfilesFragment,
    private val onErrorOrLoading: () -> Unit,
) {
    suspend fun collect() {
        flow
            .flowWithLifecycle(baseFragment.lifecycle, state)
            .collectLatest(LoadingStateHandler(fragment, onErrorOrLoading)::handle)
    }
}

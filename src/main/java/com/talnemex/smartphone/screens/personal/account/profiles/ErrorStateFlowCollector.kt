/*
 * Feeds account error values from a flow into an ErrorStateHandler, but only while the fragment's
 * lifecycle is at least the given state. Collection stops below that state and starts again when
 * the state is reached.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.features.viewmodels.personal.AccountError
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ErrorStateFlowCollector(
    private val flow: Flow<AccountError?>,
    private val baseFragment: MvvmBaseFragment<*, *>,
    private val state: Lifecycle.State,
    private val fragment: AccountProfilesFragment,
    private val onErrorOrLoading: () -> Unit,
) {
    suspend fun collect() {
        flow
            .flowWithLifecycle(baseFragment.lifecycle, state)
            .collectLatest(ErrorStateHandler(fragment, onErrorOrLoading)::handle)
    }
}

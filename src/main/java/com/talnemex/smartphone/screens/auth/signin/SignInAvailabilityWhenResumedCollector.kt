/*
 * Calls the callback on every flow emission while the fragment's lifecycle is at least the given
 * state; emitted values, null included, are ignored.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SignInAvailabilityWhenResumedCollector(
    private val fragment: MvvmBaseFragment<*, *>,
    private val flow: Flow<Any?>,
    private val onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit,
    private val state: Lifecycle.State,
) {
    /**
     * Suspends until the flow completes or the caller is cancelled.
     */
    suspend fun collect() {
        flow.flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest {
                onLoadingOrAvailabilityOrLoginOrPasswordChanged()
            }
    }
}

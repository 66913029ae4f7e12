/*
 * Triggers the callback for each String the flow emits, ignoring its content, and pauses
 * collection whenever the fragment's lifecycle falls below state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SignInLoginWhenResumedCollector(
    private val fragment: MvvmBaseFragment<*, *>,
    private val flow: Flow<String>,
    private val onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit,
    private val state: Lifecycle.State,
) {
    /**
     * Returns only after the flow completes or the calling coroutine is cancelled.
     */
    suspend fun collect() {
        flow.flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest {
                onLoadingOrAvailabilityOrLoginOrPasswordChanged()
            }
    }
}

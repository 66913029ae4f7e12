/*
 * Runs the callback whenever the Boolean flow emits, true or false alike, collecting only while
 * the fragment's lifecycle stays at or above state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SignInLoadingWhenResumedCollector(
    private val fragment: MvvmBaseFragment<*, *>,
    private val flow: Flow<Boolean>,
    private val onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit,
    private val state: Lifecycle.State,
) {
    /**
     * Dropping below state cancels collection; returning to it restarts the flow from scratch.
     */
    suspend fun collect() {
        flow.flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest {
                onLoadingOrAvailabilityOrLoginOrPasswordChanged()
            }
    }
}

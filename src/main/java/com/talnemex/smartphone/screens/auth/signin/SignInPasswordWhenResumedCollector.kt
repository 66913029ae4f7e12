/*
 * Invokes the callback on each String emission, whatever its text, only while the fragment's
 * lifecycle is at least state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SignInPasswordWhenResumedCollector(
    private val fragment: MvvmBaseFragment<*, *>,
    private val flow: Flow<String>,
    private val onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit,
    private val state: Lifecycle.State,
) {
    suspend fun collect() {
        flow.flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest {
                onLoadingOrAvailabilityOrLoginOrPasswordChanged()
            }
    }
}

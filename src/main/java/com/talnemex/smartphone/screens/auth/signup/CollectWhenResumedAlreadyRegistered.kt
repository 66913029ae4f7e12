/*
 * Shows the already-registered dialog for each String the flow emits, but collects only while the
 * fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class CollectWhenResumedAlreadyRegistered(
    private val collectWhen: Flow<Any>,
    private val fragment: MvvmBaseFragment<*, *>,
    private val state: Lifecycle.State,
    private val signUpFragment: SignUpFragment,
) {
    suspend fun run() {
        collectWhen
            .flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest {
                // Values must be Strings; any other type throws ClassCastException out of run.
                signUpFragment.showAlreadyRegisteredDialog(it as String)
            }
    }
}

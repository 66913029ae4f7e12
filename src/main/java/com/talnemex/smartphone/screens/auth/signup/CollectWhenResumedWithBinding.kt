/*
 * Passes each value the flow emits, with the sign-up binding, to signUpBindingCollector, and
 * collects only while the fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.FragmentSignUpBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class CollectWhenResumedWithBinding(
    private val collectWhen: Flow<Any>,
    private val fragment: MvvmBaseFragment,
    private val state: Lifecycle.State,
    private val binding: FragmentSignUpBinding,
) {
    suspend fun run() {
        // collectLatest cancels a handler that is still suspended when a newer value arrives, so
        // only the latest value's work completes.
        collectWhen
            .flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest { credentials ->
                credentials.signUpBindingCollector(binding)
            }
    }
}

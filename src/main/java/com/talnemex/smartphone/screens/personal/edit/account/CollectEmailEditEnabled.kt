/*
 * Feeds flow values to the handler emailEditEnabledAction builds for the binding, while the
 * lifecycle is at least state.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.FragmentEditAccountBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun <T> MvvmBaseFragment.collectEmailEditEnabled(
    flow: Flow<T>,
    state: Lifecycle.State,
    binding: FragmentEditAccountBinding
) {
    // collectLatest cancels a still-running handler call when a newer value arrives.
    flow
        .flowWithLifecycle(lifecycle, state)
        .collectLatest(emailEditEnabledAction(binding))}

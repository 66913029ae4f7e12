/*
 * Runs a callback on every emitted string while the fragment's lifecycle is at least the given
 * state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * If the upstream is a StateFlow, it re-delivers its current value after each lifecycle restart,
 * which fires the callback again.
 */
suspend fun Flow<String>.collectStringLoadingOrAvailabilityOrLoginOrPasswordChangedAgain(
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) = flowWithLifecycle(fragment.lifecycle, state)
    .collectLatest { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }

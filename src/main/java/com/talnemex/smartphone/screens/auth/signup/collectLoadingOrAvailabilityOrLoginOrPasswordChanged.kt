/*
 * Calls a no-argument callback on every flow emission, but collects only while the fragment's
 * lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Emitted values are discarded, and collection restarts whenever the lifecycle re-enters that
 * state.
 */
suspend fun <T> Flow<T>.collectLoadingOrAvailabilityOrLoginOrPasswordChanged(
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) = flowWithLifecycle(fragment.lifecycle, state)
    .collectLatest { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }

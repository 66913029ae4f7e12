/*
 * Calls a callback for each emitted string while the fragment's lifecycle is at least the given
 * state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Suspends until the flow ends or the caller is cancelled, and the string itself never reaches the
 * callback.
 */
suspend fun Flow<String>.collectStringLoadingOrAvailabilityOrLoginOrPasswordChanged(
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) = flowWithLifecycle(fragment.lifecycle, state)
    .collectLatest { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }

/*
 * Calls a callback for each emitted Boolean while the fragment's lifecycle is at least the given
 * state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * The flag's value is ignored, so true and false trigger the callback alike.
 */
suspend fun Flow<Boolean>.collectLoginErrorFlags(
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    onLoginErrorChanged: () -> Unit
) = flowWithLifecycle(fragment.lifecycle, state)
    .collectLatest { onLoginErrorChanged() }

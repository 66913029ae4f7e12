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
 * The text is discarded, so the callback only learns that something was emitted.
 */
suspend fun Flow<String>.collectLoginErrorStrings(
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    onLoginErrorChanged: () -> Unit
) = flowWithLifecycle(fragment.lifecycle, state)
    .collectLatest { onLoginErrorChanged() }

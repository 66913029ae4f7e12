package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the flow while the fragment's lifecycle is at least in the given state
 * and reports every emission through [onLoginErrorChanged].
 */
suspend fun <T> Flow<T>.collectLoginErrors(
    fragment: MvvmBaseFragment,
    lifecycleState: Lifecycle.State,
    onLoginErrorChanged: () -> Unit
) = flowWithLifecycle(fragment.lifecycle, lifecycleState).collectLatest { onLoginErrorChanged() }

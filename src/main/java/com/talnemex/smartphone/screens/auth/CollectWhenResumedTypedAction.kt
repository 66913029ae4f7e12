/*
 * Same lifecycle-bound collection as collectWhenResumedAction, but keeps the flow's element type
 * T, so action receives values without casting.
 */
package com.talnemex.smartphone.screens.auth

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun <T> MvvmBaseFragment<*, *>.collectWhenResumedTypedAction(
    flow: Flow<T>,
    state: Lifecycle.State,
    action: (T) -> Unit
) {
    flow.flowWithLifecycle(lifecycle, state)
        .collectLatest {
            action(it)
        }
}

/*
 * Runs action on each value of flow only while the fragment's lifecycle is at least state;
 * upstream collection stops below it and restarts on return.
 */
package com.talnemex.smartphone.screens.auth

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment<*, *>.collectWhenResumedAction(
    flow: Flow<Any?>,
    state: Lifecycle.State,
    action: (Any?) -> Unit
) {
    flow.flowWithLifecycle(lifecycle, state)
        .collectLatest {
            action(it)
        }
}

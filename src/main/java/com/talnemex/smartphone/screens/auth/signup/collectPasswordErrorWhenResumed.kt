/*
 * Calls onPasswordErrorChanged for each password error the flow emits while the fragment's
 * lifecycle is at least resumedState, null included.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun collectPasswordErrorWhenResumed(
    flow: Flow<String?>,
    fragment: MvvmBaseFragment,
    resumedState: Lifecycle.State,
    onPasswordErrorChanged: () -> Unit
) {
    flow
        .flowWithLifecycle(fragment.lifecycle, resumedState)
        .collectLatest {
            onPasswordErrorChanged()
        }
}

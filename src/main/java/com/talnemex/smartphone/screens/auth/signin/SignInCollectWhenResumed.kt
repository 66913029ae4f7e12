/*
 * Generic form of the sign-in collectors: it passes every emitted value to a handler, but only
 * while the fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun <T> Flow<T>.collectWhenResumed(
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    handle: (T) -> Unit
) {
    flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest {
            handle(it)
        }
}

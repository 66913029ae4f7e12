package com.talnemex.smartphone.screens.payments.paymentMethods

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

// Collects only the latest values, and only while the fragment's lifecycle is at least in [state]
internal suspend inline fun <T> Flow<T>.collectWhenResumed(
    fragment: MvvmBaseFragment,
    state: Lifecycle.State = Lifecycle.State.RESUMED,
    crossinline action: suspend (T) -> Unit
) {
    // Upstream is cancelled below [state] and restarted from scratch when the lifecycle returns to
    // it.
    flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest {
            // A newer value cancels an unfinished action.
            action(it)
        }
}

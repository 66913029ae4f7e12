/*
 * Runs a refresh callback on each availability emission, but only while the fragment's lifecycle
 * is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

// The emitted availability itself is ignored; each emission only triggers the change callback.
internal suspend fun Flow<UserAvailabilityItem>.collectAvailabilityWhenResumed(
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    // Upstream collection is cancelled when the lifecycle drops below state and is started again
    // when it returns.
    flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest {
            onLoadingOrAvailabilityOrLoginOrPasswordChanged()
        }
}

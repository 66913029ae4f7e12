/*
 * Stops the swipe-refresh spinner each time the Unit flow emits, collecting only while the owner's
 * lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun AccountProfilesFragment.collectSwipeRefresh(
    flow: Flow<Unit>,
    owner: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
) {
    flow.flowWithLifecycle(owner.lifecycle, state)
        .collectLatest {
            // The emission itself is the signal, since a Unit value carries no data.
            binding.accountProfilesSwipeRefresh.isRefreshing = false
        }
}

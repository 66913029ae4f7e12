/*
 * Feeds profile lists from a flow into a ProfilesListHandler while the fragment's lifecycle is at
 * least the given state. Unlike the error and loading collectors, it takes no shared callback.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ProfilesFlowCollector(
    private val flow: Flow<ImmutableList<ProfileItem>>,
    private val baseFragment: MvvmBaseFragment<*, *>,
    private val state: Lifecycle.State,
    private val fragment: AccountProfilesFragment,
) {
    suspend fun collect() {
        flow
            .flowWithLifecycle(baseFragment.lifecycle, state)
            .collectLatest(ProfilesListHandler(fragment)::handle)
    }
}

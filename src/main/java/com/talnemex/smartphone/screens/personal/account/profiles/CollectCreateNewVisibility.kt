/*
 * Shows or hides the create-new view from a Boolean flow, which is collected only while the
 * owner's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun AccountProfilesFragment.collectCreateNewVisibility(
    flow: Flow<Boolean>,
    owner: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
) {
    flow.flowWithLifecycle(owner.lifecycle, state)
        .collectLatest {
            // A false value sets the view to GONE, so the hidden view takes no layout space.
            binding.accountProfilesCreateNew.isVisible = it
        }
}

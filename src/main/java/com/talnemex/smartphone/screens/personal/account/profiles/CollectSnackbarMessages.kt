/*
 * Shows each string from the flow as a long Snackbar, collecting only while the owner's lifecycle
 * is at least the given state.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.google.android.material.snackbar.Snackbar

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun AccountProfilesFragment.collectSnackbarMessages(
    flow: Flow<String>,
    owner: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
) {
    flow.flowWithLifecycle(owner.lifecycle, state)
        .collectLatest {
            // If the fragment has no view at that moment, the message is dropped and not shown.
            view?.let { v -> Snackbar.make(v, it, Snackbar.LENGTH_LONG).show() }
        }
}

/*
 * Shows the loading indicator and disables pull-to-refresh while loading is true, then runs the
 * shared error-or-loading callback.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import androidx.core.view.isVisible

internal class LoadingStateHandler(
    private val fragment: AccountProfilesFragment,
    private val onErrorOrLoading: () -> Unit,
) {
    fun handle(loading: Boolean) = with(fragment) {
        binding.accountProfilesLoading.isVisible = loading
        binding.accountProfilesSwipeRefresh.isEnabled = !loading
        onErrorOrLoading()
    }
}

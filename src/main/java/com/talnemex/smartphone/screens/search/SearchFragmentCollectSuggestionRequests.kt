/*
 * Collects suggestion requests while the lifecycle is at least the given state, and hands each one
 * to a collector bound to the fragment. A newer request cancels the handling of the previous one.
 */
package com.talnemex.smartphone.screens.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend inline fun MvvmBaseFragment<*, *>.collectSuggestionRequestsWhenResumed(
    flow: Flow<SuggestionsApi.Request>,
    baseFragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    searchFragment: SearchFragment
) {
    flow.flowWithLifecycle(baseFragment.lifecycle, state).collectLatest(
        SearchFragmentLatestCollector(searchFragment)
    )
}

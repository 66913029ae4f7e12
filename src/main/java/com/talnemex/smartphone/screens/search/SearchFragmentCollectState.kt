/*
 * Collects search states while the fragment's lifecycle is at least the given state, and pushes
 * each one into the search screen's views. The first state sets up the card grid and attaches the
 * cards adapter. Every state then updates filter visibility, the card list and the suggestions
 * list. collectLatest cancels any unfinished handling when a newer state arrives.
 */
package com.talnemex.smartphone.screens.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.search.SearchState
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.features.cards.getSpanCount
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlin.math.min
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend inline fun MvvmBaseFragment<*, *>.collectStateWhenResumed(
    flow: Flow<SearchState>,
    baseFragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    searchFragment: SearchFragment
) {
    flow.flowWithLifecycle(baseFragment.lifecycle, state).collectLatest {
        val context = searchFragment.context

        // The column count comes from the first state only, so a later change of card layout type
        // does not resize the grid.
        if (!searchFragment.isInitialized) {
            val columnsCount =
                searchFragment.resources.getInteger(it.cardLayoutSettings.type.getSpanCount())
            searchFragment.binding.list.layoutManager = GridLayoutManager(context, columnsCount)
                .also { searchFragment.gridLayoutManager = it }
            searchFragment.binding.list.adapter = searchFragment.cardsAdapter
            searchFragment.isInitialized = true
        }

        searchFragment.isFiltersShown.value = it.isFiltersShown

        val itemsState = it.items
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), itemsState.items.size.toString())
        }

        // The state's list is copied so the loading row can be appended without changing it. For
        // example, 20 items while loading gives 21 rows, with the loading row last.
        searchFragment.cardsAdapter.showItems(itemsState.items.toMutableList().apply {
            if (itemsState.isLoading) add(LoadingItem)
        })

        val suggestions = it.suggestions
        // Keeps at most the first five suggestions, then all top matches. For example, 8
        // suggestions and 2 top matches give 7 rows.
        searchFragment.suggestionsAdapter.showItems(
            suggestions.subList(0, min(suggestions.size, 5)) + it.topMatches
        )
    }
}

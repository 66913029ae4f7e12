/*
 * Holds one immutable snapshot of a search screen's input, results and display settings. As a data
 * class, it is updated by copying with changed fields.
 */
package com.talnemex.common.content.search

import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.incremental.list.ItemsListState

data class SearchState(
    val query: String,
    val filters: CollectionFiltersItem?,
    val items: ItemsListState<Any>,
    val suggestions: List<SuggestionItem>,
    val topMatches: List<TopMatchItem>,
    val isFiltersShown: Boolean,
    val cardLayoutSettings: CardLayoutSettings,
    val page: PageItem.Search?
)

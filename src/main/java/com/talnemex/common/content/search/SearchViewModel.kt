/*
 * Exposes search results as page state for the UI, backed by ObserveSearchState. Typed text goes
 * into partialQuery and submitted text into submittedQuery. The filters flow is shared with
 * ObserveSearchState. States from observeSearchState() drop consecutive duplicates and signal
 * eventExpandAppBar when the query or filters change. They are then handed to PageStateHandler.
 * previewFilterResultCount works apart from the page state: it counts results for filters not yet
 * applied.
 */
package com.talnemex.common.content.search

import androidx.lifecycle.ViewModel
import com.talnemex.common.TvSuggestionProvider
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.features.filters.viewmodel.FilterableViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.utils.MayOfflineOrLoading
import com.talnemex.common.utils.eventFlow
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope

class SearchViewModel(
    scope: Scope,
    pageId: String?,
    searchableActivityClass: String
) : ViewModel(), CanHandleScrollNearToEnd, FilterableViewModel {

    /**
     * Set by previewFilterResultCount to each filter set it receives, so it holds the latest
     * previewed selection rather than the applied one.
     */
    override var intermediateFilters: CollectionFiltersItem? = null

    val displayedListState = DisplayedListState()
    val eventExpandAppBar: MutableSharedFlow<Unit> = eventFlow<Unit>()

    private val observeSearchState = ObserveSearchState(
        scope = scope,
        pageId = pageId,
        searchableActivityClass = searchableActivityClass,
        displayedListState = displayedListState
    )

    /**
     * Same MutableStateFlow instance as observeSearchState.filters, so a value written here
     * reaches the search state directly.
     */
    override val filters: MutableStateFlow<CollectionFiltersItem?> = observeSearchState.filters

    private val loadPageFlow: Flow<SearchState> = observeSearchState()
        .distinctUntilChanged()
        .onEach { newState ->
            // Expand the app bar whenever the query or the filters change
            stateHandler.content?.let { currentState ->
                if (currentState.filters != newState.filters || currentState.query != newState.query) {
                    // No event fires while stateHandler holds no content yet, or for states that
                    // differ only in fields other than query and filters.
                    eventExpandAppBar.emit(Unit)
                }
            }
        }

    val stateHandler: PageStateHandler<SearchState> = PageStateHandler(loadPageFlow)

    fun onQueryChanged(query: String) {
        // Only partialQuery changes here; submittedQuery changes only through onQuerySubmitted.
        observeSearchState.partialQuery.value = query
    }

    fun onQuerySubmitted(query: String, saveQuery: Boolean = true) {
        // With saveQuery false the query is still submitted but not passed to
        // TvSuggestionProvider.save.
        if (saveQuery)
            TvSuggestionProvider.save(query)
        observeSearchState.submittedQuery.value = query
    }

    override fun handleScrollNearToEnd() {
        observeSearchState.handleScrollNearToEnd()
    }

    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<MayOfflineOrLoading<Int?>?> = filter
        .transformLatest { intermediate ->
            intermediateFilters = intermediate
            // transformLatest cancels a running previewCount when a newer filter set arrives. With
            // a null or blank submitted query and no group selection, content(null) is emitted
            // straight away and loading is skipped.
            if (observeSearchState.submittedQuery.value.isNullOrBlank() && !intermediate.hasGroupSelection()) {
                emit(MayOfflineOrLoading.content(null))
            } else {
                emit(MayOfflineOrLoading.loading())
                val previewCount = observeSearchState.previewCount(intermediate)
                // A null count gives the same content(null) as the empty-query case.
                if (previewCount != null) {
                    emit(MayOfflineOrLoading.content(previewCount))
                } else emit(MayOfflineOrLoading.content(null))
            }
        }
}

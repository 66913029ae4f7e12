/*
 * Builds a paged, deduplicated stream of search result cards for a query and filter set, caching
 * one ObserveItemsListStateLoading pager until the query or filters change. Each list state from
 * the pager is recombined with the latest visible index range, so CardsUpdater can refresh the
 * cards near what is on screen. handleScrollNearToEnd forwards to the current pager to load more.
 * previewCount asks the repository for a result count using the last query and a candidate filter
 * set.
 */
package com.talnemex.common.content.search.cases

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.CardsUpdater
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.search.SearchRepository
import com.talnemex.common.content.stream.ObservePreviewItemInterface
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlin.ranges.IntRange
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ObserveCardsForSearch(
    scope: Scope,
    private val cardsContext: CardsContext,
    private val resourceTypes: List<String>,
    private val firstParams: PaginationParams,
    private val visibleIndexRangeFlow: Flow<IntRange>,
    observePreviewItem: ObservePreviewItemInterface
) : CanHandleScrollNearToEnd {
    private val searchRepository = scope.getInstance<SearchRepository>()
    /**
     * The updater gets the preview observer at construction, before any invoke call.
     */
    private val cardsUpdater = scope.getInstance<CardsUpdater>().apply {
        this.observePreviewItem = observePreviewItem
    }

    private var observeItemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardInfo>? =
        null
    private var lastFilters: CollectionFiltersItem? = null
    private var lastQuery: String? = null

    operator fun invoke(
        filters: CollectionFiltersItem? = null,
        query: String
    ): Flow<ItemsListState<CardInfo>> {
        // Changing either value drops the cached pager, so paging restarts from firstParams. A
        // repeat call with the same query and filters reuses the pager and keeps its loaded pages.
        if (lastFilters != filters || lastQuery != query) {
            lastFilters = filters
            lastQuery = query
            observeItemsListStateLoading = null
        }
        val observable = observeItemsListStateLoading ?: run {
            ObserveItemsListStateLoading<CardsParams, CardInfo>(
                loadItemsInteractor = {
                    searchRepository.getCardsForSearch(
                        it as CardsParams.ParamsForSearch
                    )
                },
                firstNextChunkParams = CardsParams.ParamsForSearch(
                    query = query,
                    resourceTypes = resourceTypes,
                    filtersParams = filters?.buildApiParams() ?: mapOf(),
                    pagination = firstParams
                )
            ).also { observeItemsListStateLoading = it }
        }
        // transformLatest cancels the inner range collection when a new list state arrives. Inside
        // it, each new visible range cancels the previous update.
        return observable()
            .transformLatest { itemsListState ->
                emitAll(
                    visibleIndexRangeFlow.transformLatest {
                        emitAll(
                            cardsUpdater.updateListStateNearVisibleRange(
                                itemsListState,
                                it,
                                cardsContext
                            )
                        )
                    }
                )
            }.map { itemsListState ->
                val newItems = itemsListState.items
                    .distinctBy { it.id }
                // Items with a repeated id keep only their first occurrence, so ids 1, 2, 1 become
                // 1, 2.
                itemsListState.copy(newItems)
            }
    }

    override fun handleScrollNearToEnd() {
        // Does nothing until invoke has created a pager.
        observeItemsListStateLoading?.handleScrollNearToEnd()
    }

    suspend fun previewCount(item: CollectionFiltersItem?): Int {
        return searchRepository.getCardsCountForSearch(
            CardsParams.ParamsForSearch(
                query = lastQuery ?: "",
                filtersParams = item?.buildApiParams() ?: mapOf(),
                resourceTypes = resourceTypes
            )
        )
    }
}

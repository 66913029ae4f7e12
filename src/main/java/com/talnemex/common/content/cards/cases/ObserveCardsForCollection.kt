/*
 * Streams the paged state of a collection's cards and keeps the cards near the visible range
 * refreshed. Each invoke reuses one paginated loader unless the filters changed. If the loader has
 * nothing cached, the flow first emits the repository's cached state. States that are loading with
 * no items are dropped. Visible-range updates restart whenever a new list state arrives.
 * handleScrollNearToEnd goes to the current loader, so it does nothing until invoke has created
 * one.
 */
package com.talnemex.common.content.cards.cases

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.CardsRepository
import com.talnemex.common.content.cards.CardsUpdater
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.stream.ObservePreviewItemInterface
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * Observable case that provides state of cards in the collection.
 * Call handleScrollNearToEnd when the list is near its end to load the next chunk.
 * Cards near the range emitted by visibleIndexRangeFlow are kept updated.
 */
class ObserveCardsForCollection(
    scope: Scope,
    private val firstParams: PaginationParams,
    private val cardsContext: CardsContext.CollectionId,
    private val visibleIndexRangeFlow: Flow<IntRange>,
    observePreviewItem: ObservePreviewItemInterface,
) : CanHandleScrollNearToEnd {
    private val cardsRepository: CardsRepository = scope.getInstance()
    /**
     * Gives the updater taken from the scope this preview observer before any range update runs.
     */
    private val cardsUpdater = scope.getInstance<CardsUpdater>().apply {
        this.observePreviewItem = observePreviewItem
    }
    /**
     * Kept between invoke calls so that calling again with equal filters keeps the pages already
     * loaded.
     */
    private var lastFilters: CollectionFiltersItem? = null
    private var observeItemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardInfo>? = null

    operator fun invoke(
        filterOptions: CollectionFiltersItem? = null,
    ): Flow<ItemsListState<CardInfo>> {
        // Compares with equals. Any change, including null to non-null, discards the loader so
        // paging restarts from firstParams.
        if (lastFilters != filterOptions) {
            lastFilters = filterOptions
            observeItemsListStateLoading = null
        }
        // Shadows the field. A new loader starts from the collection id, the filter parameters
        // (empty when null) and firstParams, and is then stored for reuse.
        val observeItemsListStateLoading = observeItemsListStateLoading ?: ObserveItemsListStateLoading<CardsParams, CardInfo>(
            loadItemsInteractor = { cardsRepository.getCardsChunk(it) },
            firstNextChunkParams = CardsParams.ParamsForCollection(
                cardsContext.value,
                filterOptions?.buildApiParams() ?: emptyMap(),
                firstParams
            )
        ).also {
            this.observeItemsListStateLoading = it
        }
        return observeItemsListStateLoading()
            .filter {
                // A loading state that still has items passes, but one with no items would replace
                // the cached state emitted at start with an empty list.
                !(it.isLoading && it.items.isEmpty())
            }
            .onStart {
                // Cached repository state is looked up by the same first-chunk parameters the
                // loader pages from.
                if (!observeItemsListStateLoading.hasCachedItems()) {
                    emit(
                        cardsRepository.getCachedListStateOrEmpty(
                            observeItemsListStateLoading.firstNextChunkParams
                        )
                    )
                }
            }
            .transformLatest {
                // Each new list state cancels the previous range collection. The inner
                // transformLatest also restarts on each new range, so only the newest state and
                // range pair is updated.
                emitAll(
                    visibleIndexRangeFlow.transformLatest { index ->
                        emitAll(
                            cardsUpdater.updateListStateNearVisibleRange(
                                itemsListState = it,
                                visibleIndexRange = index,
                                cardsContext = cardsContext
                            )
                        )
                    }
                )
            }
    }

    override fun handleScrollNearToEnd() {
        // Safe call: before the first invoke there is no loader, so scrolling has no effect.
        observeItemsListStateLoading?.handleScrollNearToEnd()
    }
}

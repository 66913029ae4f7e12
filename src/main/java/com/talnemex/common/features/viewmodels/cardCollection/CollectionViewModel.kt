/*
 * Drives a card-collection screen by wiring one DisplayedListState into an
 * ObserveCollectionDetailsState. That observer receives the list's visible index range and a
 * focused-or-random preview stream built on the same list state. It then supplies the filters, the
 * page-state flow, the filter-count previews and paging. PageStateHandler wraps the observer's
 * flow, and scroll-near-end calls are forwarded to the same observer.
 */
package com.talnemex.common.features.viewmodels.cardCollection

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.cards.CardCollectionWithItemsListState
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import com.talnemex.common.features.filters.viewmodel.FilterableViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.pagestate.pageStateMapper
import com.talnemex.common.utils.MayOfflineOrLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.smartphone.screens.collectionDetails.ObserveCollectionDetailsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope

class CollectionViewModel(
    cardsContext: CardsContext.CollectionId,
    collection: CardCollection?,
    scope: Scope,
    useStateMapper: Boolean = true,
) : ViewModel(), CanHandleScrollNearToEnd, FilterableViewModel {
    val displayedListState = DisplayedListState()

    /**
     * The preview stream and the details observer both read the same displayedListState, so that
     * field must stay declared above this one to be initialized first.
     */
    private val observeCardsForCollection: ObserveCollectionDetailsState = ObserveCollectionDetailsState(
        scope = scope,
        cardsContext = cardsContext,
        visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow,
        observePreviewItem = ObserveFocusedOrRandomPreviewStream(
            scope = scope,
            displayedListState = displayedListState,
        ),
        cardCollection = collection
    )

    override val filters = observeCardsForCollection.filters

    override var intermediateFilters: CollectionFiltersItem? = null

    /**
     * transformLatest cancels a count still running when a newer filter arrives, so only the
     * latest filter's result is emitted. Each filter is stored in intermediateFilters before
     * anything else. Without a group selection, content(null) is emitted straight away with no
     * loading step.
     */
    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<MayOfflineOrLoading<Int?>> {
        return filter.transformLatest { filters ->
            intermediateFilters = filters
            if (filters.hasGroupSelection()) {
                emit(MayOfflineOrLoading.loading())
                val result = observeCardsForCollection.previewFilterResultCount(filters)
                emit(MayOfflineOrLoading.content(result))
            } else {
                emit(MayOfflineOrLoading.content(null))
            }
        }
    }

    /**
     * The flow is produced by a single invoke() call when the view model is built. With
     * useStateMapper false, the custom mapper returns null for every content.
     */
    val stateHandler: PageStateHandler<CardCollectionWithItemsListState> = PageStateHandler(
        loadStateFlow = observeCardsForCollection.invoke(),
        customContentMapper = { content ->
            if (useStateMapper) pageStateMapper(content.cardsListState, content) else null
        }
    )

    override fun handleScrollNearToEnd() = observeCardsForCollection.handleScrollNearToEnd()
}

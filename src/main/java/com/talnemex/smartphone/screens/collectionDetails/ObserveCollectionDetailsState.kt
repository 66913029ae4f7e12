/*
 * Builds the state stream for a collection details screen. It first resolves the collection from
 * the repository, falling back to a collection passed in. It then re-observes paginated cards
 * whenever the collection or the shared filters value changes, and wraps each card into a CardItem
 * using the collection's layout settings and id. Callers change filters to re-query the list.
 * Scroll-near-end calls go to the pagination observer, and filter previews are counted through a
 * separate use case.
 */
package com.talnemex.smartphone.screens.collectionDetails

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.cardCollection.CardCollectionsRepository
import com.talnemex.common.content.cards.CardCollectionWithItemsListState
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.cases.CardsCountForFilter
import com.talnemex.common.content.cards.cases.ObserveCardsForCollection
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.stream.ObservePreviewItemInterface
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.Scope
import kotlin.ranges.IntRange

class ObserveCollectionDetailsState(
    scope: Scope,
    val cardsContext: CardsContext.CollectionId,
    visibleIndexRangeFlow: Flow<IntRange>,
    observePreviewItem: ObservePreviewItemInterface,
    private val cardCollection: CardCollection? = null
) : CanHandleScrollNearToEnd {
    /**
     * Stays null until the first collection arrives, then is seeded once from that collection's
     * filters. Later collections never overwrite a non-null value.
     */
    val filters: MutableStateFlow<CollectionFiltersItem?> = MutableStateFlow(null)
    private val observeCardsForCollection: ObserveCardsForCollection = ObserveCardsForCollection(
        scope = scope,
        firstParams = PaginationParams(),
        cardsContext = cardsContext,
        visibleIndexRangeFlow = visibleIndexRangeFlow,
        observePreviewItem = observePreviewItem,
    )
    /**
     * The same cardsContext.value serves as the key for both counting and the repository lookup.
     */
    private val cardsCountForFilter: CardsCountForFilter = CardsCountForFilter(scope, cardsContext.value)
    private val cardCollectionsRepository: CardCollectionsRepository = scope.getInstance(CardCollectionsRepository::class.java)

    /**
     * Through flatMapLatest, each new collection emission cancels the cards observation started
     * for the previous one.
     */
    operator fun invoke(): Flow<CardCollectionWithItemsListState> = getCardCollectionFlow()
        .flatMapLatest { observeCardsForCollection(it) }


    /**
     * Counts results for a candidate filter without touching filters or the card stream.
     */
    suspend fun previewFilterResultCount(filter: CollectionFiltersItem): Int {
        return cardsCountForFilter(filter)
    }

    /**
     * Forwards the call to the cards observer, which holds the pagination state.
     */
    override fun handleScrollNearToEnd() {
        observeCardsForCollection.handleScrollNearToEnd()
    }

    /**
     * The inner call with filters resolves to the ObserveCardsForCollection property's invoke, not
     * to this method, because its argument is a filters value rather than a collection. A new
     * filters value cancels the previous query.
     */
    private fun observeCardsForCollection(cardCollection: CardCollection) = this.filters
        .apply { if (value == null) value = cardCollection.filters }
        .flatMapLatest { filters -> observeCardsForCollection(filters).map { items ->
            CardCollectionWithItemsListState(
                collection = cardCollection,
                filters = filters,
                cardsListState = items.mapItems {
                    CardItem.fromInfo(
                        cardInfo = it,
                        layoutType = cardCollection.layoutSettings,
                        collectionId = cardCollection.id
                    )
                }
            ) }
        }

    // Emits the passed-in collection first unless the repository already has it cached.
    private fun getCardCollectionFlow() = cardCollectionsRepository
        .getFlow(cardsContext.value)
        .onStart {
            // If the repository flow fails, the passed collection is emitted instead when one
            // exists; otherwise the error propagates. distinctUntilChanged then drops equal
            // repeats, so the cards stream is not restarted for an unchanged collection.
            if (cardCollection != null && !cardCollectionsRepository.isCached(cardsContext.value)) {
                emit(cardCollection)
            }
        }
        .catch { if (cardCollection != null) emit(cardCollection) else throw it }
        .distinctUntilChanged()
}

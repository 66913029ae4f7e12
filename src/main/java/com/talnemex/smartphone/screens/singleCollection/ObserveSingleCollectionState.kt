/*
 * Builds the screen state for one collection page. It watches the page item and keeps only
 * single-collection pages. For the latest one it combines big or middle banners, the current
 * filters and the cards for those filters into one item list. The card observer and filter counter
 * are created from the first collection seen and reused for later emissions. Until invoke's flow
 * has started collecting, previewFilterResultCount returns null and handleScrollNearToEnd does
 * nothing.
 */
package com.talnemex.smartphone.screens.singleCollection

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.banners.GetBigBanners
import com.talnemex.common.content.banners.GetMiddleBanners
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.blocks.GetBlocksWithItemsForPage
import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.cases.CardsCountForFilter
import com.talnemex.common.content.cards.cases.ObserveCardsForCollection
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.stream.ObservePreviewItemInterface
import com.talnemex.common.features.blocks.ObservePageItem
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.transformLatest

import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * firstParams, visibleIndexRangeFlow and observePreviewItem are only handed, unchanged, to the
 * ObserveCardsForCollection built on first collection.
 */
class ObserveSingleCollectionState(
    private val scope: Scope,
    private val pageId: String,
    private val firstParams: PaginationParams,
    private val visibleIndexRangeFlow: Flow<IntRange>,
    private val observePreviewItem: ObservePreviewItemInterface,
) : CanHandleScrollNearToEnd {

    private val getBigBanners = scope.getInstance<GetBigBanners>()
    private val getMiddleBanners = scope.getInstance<GetMiddleBanners>()
    /**
     * Both stay null until the first single-collection page item arrives in invoke.
     */
    private var cardsCountForFilter: CardsCountForFilter? = null
    private var observeCardsForCollection: ObserveCardsForCollection? = null

    /**
     * Any new value restarts card observation through transformLatest in observeCollectionState.
     */
    val filters = MutableStateFlow<CollectionFiltersItem?>(null)
    /**
     * Passed as is to GetBlocksWithItemsForPage.bannersFlow with the big banners block.
     */
    val loadStreamForBanner = MutableStateFlow<BigBannerItem?>(null)

    operator fun invoke(): Flow<SingleCollectionState> =
        ObservePageItem(pageId)
            .mapNotNull { it as? PageItem.SingleCollection }
            .transformLatest { collection ->
                val cardCollection = collection.collection
                // Calculate number of items for filter
                setCardsCountForFilter(cardCollection = cardCollection)

                // Observe cards for collection
                setObserveCardsForCollection(cardCollection = cardCollection)

                // Seeds filters only once, so a value set from outside is not overwritten when the
                // page item is emitted again.
                if (filters.value == null) {
                    filters.value = cardCollection.filters
                }
                emitAll(observeCollectionState(collection))
            }

    private fun setCardsCountForFilter(cardCollection: CardCollection) {
        // Later collections with another id still reuse the counter built for the first one.
        if (cardsCountForFilter == null) {
            cardsCountForFilter = CardsCountForFilter(scope, cardCollection.id)
        }
    }

    private fun setObserveCardsForCollection(cardCollection: CardCollection) {
        if (observeCardsForCollection == null) {
            observeCardsForCollection = ObserveCardsForCollection(
                scope,
                firstParams,
                cardCollection.context,
                visibleIndexRangeFlow,
                observePreviewItem,
            )
        }
    }

    /**
     * The state is re-emitted whenever banners, filters or the card list change.
     */
    private fun observeCollectionState(collection: PageItem.SingleCollection): Flow<SingleCollectionState> =
        combine(
            collection.bigBannersBlock?.let {
                GetBlocksWithItemsForPage.bannersFlow(it, getBigBanners, loadStreamForBanner)
            } ?: flowOf(null),
            collection.middleBannersBlock?.let { getMiddleBanners(it.id) } ?: flowOf(null),
            filters.transformLatest { emitAll(observeCardsForFilters(it)) }
        ) { bigBanners, middleBanners, (filters, cardsForFilters) ->
            val cards = cardsForFilters.items
                .map { cardInfo ->
                    CardItem.fromInfo(
                        cardInfo = cardInfo,
                        layoutType = collection.collection.layoutSettings,
                        collectionId = collection.collection.id,
                    )
                }
            // Big banners win over middle ones. If both are null, listOfNotNull below leaves the
            // banner out.
            val banner = bigBanners ?: middleBanners
            // Loading with 3 cards gives the 3 cards plus LoadingItem. Loading with 0 cards gives
            // just LoadingItem. Not loading with 0 cards gives only EmptyItem.
            val data = when {
                cardsForFilters.isLoading -> cards + LoadingItem
                cards.isEmpty() -> listOf(EmptyItem)
                else -> cards
            }
            // Items are ordered as banner, filters, then cards or the loading or empty marker.
            SingleCollectionState(
                page = collection,
                filters = filters,
                items = listOfNotNull(banner, filters) + data
            )
        }

    private fun observeCardsForFilters(filters: CollectionFiltersItem?): Flow<Pair<CollectionFiltersItem?, ItemsListState<CardInfo>>> {
        // The non-null assertion holds because invoke calls setObserveCardsForCollection before
        // this flow is collected.
        val cardsConfigurable = observeCardsForCollection!!.invoke(filters)
        return cardsConfigurable.map { filters to it }
    }

    /**
     * Returns null if no collection has been observed yet.
     */
    suspend fun previewFilterResultCount(filter: CollectionFiltersItem): Int? =
        cardsCountForFilter?.invoke(filter)

    /**
     * Does nothing until invoke has created the card observer.
     */
    override fun handleScrollNearToEnd() {
        observeCardsForCollection?.handleScrollNearToEnd()
    }
}

/*
 * Builds the observable state of one page: its blocks, loaded in chunks, followed by an optional
 * expandable card collection with filters. invoke follows the page item, turns navigation pages
 * into blocks, and combines the chunked block list with the collection list. The collection part
 * starts only after the block flow reports that every block is loaded; that report comes back
 * through isAllLoaded. The filter-count helper and the cards observer are created lazily on first
 * need and then kept for the life of the instance. Scroll-near-end events go to that cards
 * observer.
 */
package com.talnemex.common.features.blocks

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.blocks.GetBlocksWithItemsForPage
import com.talnemex.common.content.blocks.ObserveBlocksByChunks
import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.cardCollection.CardCollectionsRepository
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.cards.cases.CardsCountForFilter
import com.talnemex.common.content.cards.cases.ObserveCardsForCollection
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import com.talnemex.common.utils.stateFlow
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope

/**
 * chunked is passed on as isBannerBeforePages; the dependencies come from the toothpick scope.
 */
class ObserveBlocksPageState(
    private val scope: Scope,
    private val pageId: String,
    private val displayedListState: DisplayedListState,
    chunked: Boolean
) : CanHandleScrollNearToEnd {

    /**
     * Holds the same object as observeCardsForCollection once it exists; until then
     * handleScrollNearToEnd does nothing.
     */
    private var canHandleScrollNearToEnd: CanHandleScrollNearToEnd? = null

    /**
     * Stays null until a page with an expandable cards block arrives, so previewFilterResultCount
     * returns 0 before then.
     */
    private var cardsCountForFilter: CardsCountForFilter? = null

    private var observeCardsForCollection: ObserveCardsForCollection? = null

    /**
     * Each collection emission overwrites this with the collection's own filters. Later writes
     * from outside restart card loading with the new filter value.
     */
    val filters = MutableStateFlow<CollectionFiltersItem?>(null)

    private val getBlocksWithItems = scope.getInstance(GetBlocksWithItemsForPage::class.java, null)

    private val observeBlocksByChunks = ObserveBlocksByChunks(
        loadItemsForBlocks = getBlocksWithItems,
        visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow,
        isBannerBeforePages = chunked,
        pageId = pageId
    )

    /**
     * Written from inside the combine below and read by that same combine's second source, so the
     * block flow gates the collection flow.
     */
    private val isAllLoaded = stateFlow(false)

    private val cardCollectionsRepository = scope.getInstance(CardCollectionsRepository::class.java, null)

    /**
     * transformLatest cancels the work for the previous page item whenever a new one arrives.
     * Items that are neither Blocks nor Navigation produce no state at all.
     */
    operator fun invoke(): Flow<BlocksPageState> = ObservePageItem(pageId).transformLatest { pageItem ->
        val pageBlocks = when (pageItem) {
            is PageItem.Blocks -> pageItem
            is PageItem.Navigation -> pageItem.toBlocks(pageItem.info.name)
            else -> null
        } ?: return@transformLatest emitAll(emptyFlow())
        // Must run before any filter-count request can reach a counter for this page.
        setCardsCountForFilter(pageBlocks)
        // The combined list is the block items followed by the collection items. While blocks are
        // still loading, the second source is an empty, non-loading list.
        emitAll(combine(
            observeBlocksByChunks(pageBlocks),
            // The expandable collection is observed only after all blocks are loaded
            isAllLoaded.transformLatest { allLoaded ->
                if (allLoaded) emitAll(observeExpandableItems(pageBlocks))
                else emit(ItemsListState.empty(isLoading = false))
            }
        ) { blocksState, expandedState ->
            isAllLoaded.value = blocksState.isAllLoaded
            // Loading is reported only from the collection part. For example, blocks loaded and
            // collection loading gives true, but blocks not yet loaded gives false.
            val listState: ItemsListState<Any> = ItemsListState(
                items = blocksState.blocksWithItems + expandedState.items,
                isLoading = if (blocksState.isAllLoaded) expandedState.isLoading
                else false
            )
            listState
        }.map { listState ->
            BlocksPageState(
                page = pageBlocks,
                collection = pageBlocks.expandedCardsBlock?.collection,
                items = listState
            )
        })
    }

    private fun setCardsCountForFilter(pageBlocks: PageItem.Blocks) {
        val cardsBlock = pageBlocks.expandedCardsBlock
        // The check on null means only the first page with an expandable block gets a counter, and
        // later pages reuse it.
        if (cardsCountForFilter == null && cardsBlock != null) {
            cardsCountForFilter = CardsCountForFilter(scope, cardsBlock.collection.id)
        }
    }

    fun loadStream(item: BigBannerItem) {
        // Passes the banner to the blocks loader, which watches this value.
        getBlocksWithItems.loadStreamForBanner.value = item
    }

    suspend fun previewFilterResultCount(filters: CollectionFiltersItem): Int =
        cardsCountForFilter?.invoke(filters) ?: 0

    /**
     * Emits the stored collection and, as a side effect, resets the shared filters to the
     * collection's filters each time.
     */
    private fun getExpandableCollectionFlow(block: PageBlockType.ExpandableCardCollectionBlock): Flow<CardCollection> =
        cardCollectionsRepository
            .getFlow(block.collection.id)
            .onEach { collection -> filters.value = collection.filters }

    private fun observeExpandableItems(
        blocks: PageItem.Blocks
    ): Flow<ItemsListState<Any>> {
        // Returning from inside let means the fallback below runs only when the page has no
        // expandable block.
        blocks.expandedCardsBlock?.let { expandableCollectionBlock ->
            return getExpandableCollectionFlow(expandableCollectionBlock)
                .transformLatest { collection ->
                    emitAll(filters)
                }
                .transformLatest { filters ->
                    val cardsForCollection = observeCardsForCollection
                        ?: ObserveCardsForCollection(
                            scope = scope,
                            firstParams = PaginationParams(),
                            cardsContext = expandableCollectionBlock.context,
                            visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow,
                            observePreviewItem = ObserveFocusedOrRandomPreviewStream(
                                scope = scope,
                                displayedListState = displayedListState
                            )
                        ).also {
                            this@ObserveBlocksPageState.canHandleScrollNearToEnd = it
                            this@ObserveBlocksPageState.observeCardsForCollection = it
                        }
                    // Skip the intermediate state that is loading and has no items yet
                    emitAll(cardsForCollection(filters).filterNot {
                        // A loading state with no cards would otherwise briefly replace the
                        // LoadingItem placeholder emitted in onStart.
                        it.isLoading && it.items.isEmpty()
                    }.map { infoState ->
                        val cardsState: ItemsListState<CardItem> = infoState.mapItems { info ->
                            CardItem.fromInfo(
                                cardInfo = info,
                                layoutType = expandableCollectionBlock.collection.layoutSettings,
                                collectionId = blocks.expandedCardsBlock!!.collection.id
                            )
                        }
                        // The order is title, filter bar, empty marker, cards, loading marker. For
                        // example, a finished load with 0 cards and non-null filters gives [title,
                        // filters, EmptyItem], and a load of 3 cards still in progress gives
                        // [title, filters, card, card, card, LoadingItem]. A null filters value is
                        // dropped.
                        val allItems: List<Any> = listOfNotNull(
                            BlockTitle(
                                id = expandableCollectionBlock.id,
                                title = expandableCollectionBlock.title
                            ),
                            filters,
                            if (!infoState.isLoading && infoState.items.isEmpty()) {
                                EmptyItem
                            } else null
                        ) + cardsState.items + listOfNotNull(
                            if (infoState.isLoading) LoadingItem else null
                        )
                        ItemsListState(
                            items = allItems,
                            isLoading = infoState.isLoading
                        )
                    })
                }.onStart {
                    // Shows a lone loading placeholder before the collection or any filter value
                    // has arrived.
                    emit(
                        ItemsListState(
                            items = listOf(LoadingItem),
                            isLoading = true
                        )
                    )
                }
        }
        // A page without an expandable block adds nothing and never reports loading.
        return flowOf(ItemsListState.empty(isLoading = false))
    }

    override fun handleScrollNearToEnd() {
        // Loads more collection cards; the blocks themselves page through the visible index range
        // instead.
        canHandleScrollNearToEnd?.handleScrollNearToEnd()
    }
}

/*
 * Builds a stream of search screen states from an optional page description, the filter and query
 * state flows, typed-text suggestions and top matches. invoke() watches the page (or a single null
 * when pageId is null), creates the card observers on first use, then combines card results with
 * local and remote suggestions and top matches. When no query is submitted, or a submitted query
 * ends with no cards, the list is filled from the page's expandable collection block or, without
 * one, from user recommendations. canHandleScrollNearToEnd is repointed to whichever source
 * currently feeds the list, so scroll events reach it. Callers drive the state by writing filters,
 * submittedQuery and partialQuery.
 */
package com.talnemex.common.content.search

import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventSearchConfirmed
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.TvApplication
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.cards.cases.ObserveCardsForCollection
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.search.cases.GetTopMatches
import com.talnemex.common.content.search.cases.ObserveCardsForSearch
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import com.talnemex.common.features.blocks.BlockTitle
import com.talnemex.common.features.blocks.ObservePageItem
import com.talnemex.common.features.viewmodels.cardCollection.observeCards.ObserveWithCards
import com.talnemex.common.utils.GetLocalSuggestions
import com.talnemex.common.utils.stateFlow
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * Collected through invoke(); the three public state flows are the inputs and can be written at
 * any time.
 */
class ObserveSearchState(
    private val scope: Scope,
    private val pageId: String?,
    searchableActivityClass: String,
    private val displayedListState: DisplayedListState
) : CanHandleScrollNearToEnd {

    /**
     * Stays null until observeFilters() fills it from the repository on first collection;
     * suggestions and top matches read its current value to build API params.
     */
    val filters: MutableStateFlow<CollectionFiltersItem?> = stateFlow(null)
    /**
     * Null means nothing submitted: the list shows the expandable block or recommendations with an
     * empty query and filters hidden. Any non-null value, even blank, runs a search.
     */
    val submittedQuery: MutableStateFlow<String?> = stateFlow(null)
    /**
     * Each change restarts the suggestion and top match requests; the latest-style operators
     * cancel the request for the previous text.
     */
    val partialQuery: MutableStateFlow<String> = stateFlow("")

    private val layoutConfigs = RepoSet.config.layoutConfigs
    private val searchRepository = scope.getInstance<SearchRepository>()
    private val getTopMatches = scope.getInstance<GetTopMatches>()
    private val getLocalSuggestions = GetLocalSuggestions(
        TvApplication.instance.applicationContext,
        searchableActivityClass
    )
    /**
     * Set by the search result stream when a finished search has no items; switching it to true
     * swaps in the expandable block.
     */
    private val showExpandBlock: MutableStateFlow<Boolean> = stateFlow(false)
    /**
     * These observers are created once and kept across later page emissions, so later contexts or
     * resource types do not rebuild them.
     */
    private var observeCardsForSearch: ObserveCardsForSearch? = null
    private var observeCardsForExpandableCollection: ObserveCardsForCollection? = null
    private var observeUserRecommendations: ObserveWithCards? = null
    private var canHandleScrollNearToEnd: CanHandleScrollNearToEnd? = null

    /**
     * With a null pageId the page flow emits one null, giving context Screen("search") and no
     * resource types. A new page emission cancels the previous combined stream.
     */
    operator fun invoke(): Flow<SearchState> = (pageId?.let { ObservePageItem(it) } ?: flowOf(null))
        .transformLatest<PageItem?, SearchState> { page ->
            val search = page as? PageItem.Search
            val resourceTypes = search?.info?.resourceTypes.orEmpty()
            val context = search?.context ?: CardsContext.Screen("search")
            // The setters must run before the combine below, which uses observeCardsForSearch and
            // observeUserRecommendations with non-null assertions.
            setObserveCardsForSearch(context, resourceTypes)
            setObserveUserRecommendations(context)
            setObserveCardsForExpandableCollection(search?.expandedCardsBlock)
            // combine waits for one value from every source; the onStart empty lists let the first
            // state appear before remote suggestions or top matches answer.
            emitAll(combine(
                observeCardsForFiltersAndQuery(
                    search?.expandedCardsBlock,
                    context
                ),
                observeLocalSuggestions().distinctUntilChanged(),
                observeSuggestions(resourceTypes).onStart { emit(emptyList()) },
                observeTopMatches(resourceTypes).onStart { emit(emptyList()) }
            ) { cardsResult, localSuggestions, suggestions, topMatches ->
                // Let leave only unique suggestions. Only values will be compared, ignoring case
                val resultSuggestions = (localSuggestions + suggestions)
                    .distinctBy { it.value.lowercase() }
                // Local suggestions come first, so for local "Matrix" and remote "matrix" only the
                // local entry is kept.
                SearchState(
                    query = cardsResult.query,
                    filters = cardsResult.filters,
                    items = cardsResult.items,
                    isFiltersShown = cardsResult.isFiltersShown,
                    suggestions = resultSuggestions,
                    topMatches = topMatches,
                    cardLayoutSettings = layoutConfigs.getConfig(context),
                    page = search
                )
            })
        }

    /**
     * Uses the expandable collection when its observer exists, titling it with the block;
     * otherwise uses recommendations. Either way it points scroll handling at the chosen source
     * when the flow is built.
     */
    private fun observeExtendableBlock(
        block: PageBlockType.ExpandableCardCollectionBlock?,
        showEmptyItemIfNeeded: Boolean
    ): Flow<ItemsListState<Any>> {
        // This observer exists only if a block was present when it was created, which the block!!
        // below relies on.
        val flow = observeCardsForExpandableCollection?.invoke()
        canHandleScrollNearToEnd = observeCardsForExpandableCollection
        return flow?.map {
            val items = it.mapItems { info ->
                CardItem.fromInfo(info, block!!.collection.layoutSettings, block.collection.id)
            }
            ItemsListState(
                listOf(BlockTitle(id = block!!.id, title = block.title)) + items.items,
                it.isLoading
            )
        } ?: observeUserRecommendations!!(){}.also {
            // Assigned when the flow is built, not when it is collected.
            canHandleScrollNearToEnd = observeUserRecommendations
        }.map { items ->
            ItemsListState(
                buildList<Any?> {
                    // The title is null when there are no items and is then dropped by
                    // filterNotNull.
                    add(
                        BlockTitle(
                            id = "recommendations_title",
                            title = ApplicationBase.getInstance().getString(R.string.recommended_to_you)
                        ).takeIf { items.items.isNotEmpty() }
                    )
                    addAll(items.items)
                    // Added only when asked for and loading has finished with nothing, e.g. no
                    // recommendations while no query is submitted.
                    add(EmptyItem.takeIf { showEmptyItemIfNeeded && !items.isLoading && items.items.isEmpty() })
                }.filterNotNull(),
                items.isLoading
            )
        }
    }

    /**
     * Only the first call creates the observer; later contexts and resource types are ignored.
     */
    private fun setObserveCardsForSearch(context: CardsContext, resourceTypes: List<String>) {
        if (observeCardsForSearch == null) {
            observeCardsForSearch = ObserveCardsForSearch(
                scope,
                context,
                resourceTypes,
                PaginationParams(),
                displayedListState.visibleIndexRangeFlow,
                ObserveFocusedOrRandomPreviewStream(scope, displayedListState)
            )
        }
    }

    private fun setObserveUserRecommendations(context: CardsContext) {
        if (observeUserRecommendations == null) {
            observeUserRecommendations = ObserveWithCards(
                scope = scope,
                type = CardsType.UserBased.Recommendations,
                contentTypes = listOf(ContentType.MOVIES, ContentType.SERIES),
                cardsContext = context,
                displayedListState = displayedListState,
            )
        }
    }

    /**
     * A null block leaves this null, so a later page emission carrying a block can still create
     * it.
     */
    private fun setObserveCardsForExpandableCollection(block: PageBlockType.ExpandableCardCollectionBlock?) {
        if (observeCardsForExpandableCollection == null) {
            observeCardsForExpandableCollection = block?.let {
                ObserveCardsForCollection(
                    scope,
                    PaginationParams(),
                    it.context,
                    displayedListState.visibleIndexRangeFlow,
                    ObserveFocusedOrRandomPreviewStream(scope, displayedListState)
                )
            }
        }
    }

    /**
     * Returns null until invoke() has received its first page.
     */
    suspend fun previewCount(item: CollectionFiltersItem): Int? =
        observeCardsForSearch?.previewCount(item)

    /**
     * Emits only non-null filters; the initial null is skipped.
     */
    private fun observeFilters() = filters
        .filterNotNull()
        .onStart {
            // Reassigning the same value to a StateFlow emits nothing new; when empty, the filter
            // group is fetched before any value flows.
            val value = filters.value
            if (value != null) {
                filters.value = value
            } else {
                filters.value = CollectionFiltersItem(
                    filters = searchRepository.getFiltersGroup()
                )
            }
        }.distinctUntilChanged()

    /**
     * Filters are read at request time, so changing filters alone does not refresh suggestions
     * until the text changes.
     */
    private fun observeSuggestions(resourceTypes: List<String>) = partialQuery.mapLatest {
        searchRepository.getSuggestions(
            SuggestionsParams(
                query = it,
                filters = filters.value?.buildApiParams().orEmpty(),
                resourceTypes = resourceTypes
            )
        )
    }

    /**
     * Restarts the local lookup for each new text, starting with the initial empty string.
     */
    private fun observeLocalSuggestions() = partialQuery.mapLatest {
        getLocalSuggestions(it)
    }

    /**
     * Observes search query and filters changed
     * @return combined cards with filters by the query
     */
    private fun observeCardsForFiltersAndQuery(
        block: PageBlockType.ExpandableCardCollectionBlock?,
        context: CardsContext
    ): Flow<CardsResult> =
        combine(
            observeFilters(),
            submittedQuery, ::Pair
        ).transformLatest { (filters, query) ->
            if (!query.isNullOrBlank() && query != lastQuery) {
                // lastQuery lives in the companion, so it is shared by all instances and a
                // repeated query is not reported again.
                lastQuery = query
                Analytics.sendEvent(eventSearchConfirmed(query, false))
            }
            emitAll(
                if (query == null) {
                    // No submitted query: filters are hidden and the query is reported as empty.
                    observeExtendableBlock(block, true).mapLatest { items ->
                        CardsResult(
                            query = "",
                            filters = filters,
                            items = items,
                            isFiltersShown = false
                        )
                    }
                } else {
                    // A submitted query: search results are shown unless the search ends empty, in
                    // which case the expandable block replaces them.
                    combine(
                        observeCardsForSearch!!(filters, query).onEach {
                            // if the search found no cards, extend the results with other cards
                            val extendWithOtherCards = it.items.isEmpty() && !it.isLoading
                            // While results exist or are loading, scrolling pages the search; when
                            // it ends empty, observeExtendableBlock takes over scroll handling.
                            if (!extendWithOtherCards) {
                                canHandleScrollNearToEnd = observeCardsForSearch
                            }
                            // Feeds the flatMapLatest below; false returns a single null so found
                            // results are used.
                            showExpandBlock.value = extendWithOtherCards
                        },
                        showExpandBlock.flatMapLatest { extendWithOtherCards ->
                            if (extendWithOtherCards) observeExtendableBlock(
                                block,
                                false
                            ) else flowOf(null)
                        }
                    ) { found, expandableItems ->
                        val items: ItemsListState<Any> = expandableItems?.let {
                            // The empty-result header with the query and block title goes above
                            // the substitute items.
                            ItemsListState(
                                listOf(
                                    EmptySearchResult(
                                        query,
                                        block?.title
                                    )
                                ) + it.items,
                                it.isLoading
                            )
                        } ?: found.mapItems {
                            // Each search card uses the layout config of the page context.
                            CardItem.fromInfo(it, layoutConfigs.getConfig(context))
                        }
                        // Filters are shown whenever a query is submitted.
                        CardsResult(query, filters, items, true)
                    }
                }
            )
        }

    /**
     * @return top matches cards filtered by the query
     */
    private fun observeTopMatches(resourceTypes: List<String>): Flow<List<TopMatchItem>> =
        partialQuery.transformLatest {
            // Requests only the first TOP_MATCHES_COUNT results for the current text and filters.
            emitAll(
                getTopMatches(
                    CardsParams.ParamsForSearch(
                        filtersParams = filters.value?.buildApiParams().orEmpty(),
                        query = it,
                        resourceTypes = resourceTypes,
                        pagination = PaginationParams(0, TOP_MATCHES_COUNT)
                    )
                )
            )
        }

    /**
     * Intermediate card list state joined with suggestions and top matches in invoke().
     */
    data class CardsResult(
        val query: String,
        val filters: CollectionFiltersItem?,
        val items: ItemsListState<Any>,
        val isFiltersShown: Boolean,
    )

    /**
     * Forwards to the currently active source; does nothing before one is set.
     */
    override fun handleScrollNearToEnd() {
        canHandleScrollNearToEnd?.handleScrollNearToEnd()
    }

    companion object {
        /**
         * Page size for the top matches request.
         */
        private const val TOP_MATCHES_COUNT = 5
        /**
         * Last query reported to analytics, shared across instances.
         */
        var lastQuery = ""
    }
}

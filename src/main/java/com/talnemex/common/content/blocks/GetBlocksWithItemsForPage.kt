package com.talnemex.common.content.blocks

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.CardsBlockItem
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.DataStatus
import com.talnemex.common.content.GetDataStatus
import com.talnemex.common.content.actors.PersonRepository
import com.talnemex.common.content.banners.GetBigBanners
import com.talnemex.common.content.banners.GetMiddleBanners
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.banners.items.BigBannersList
import com.talnemex.common.content.banners.v1.GetAllV1BannersForPage
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.CardsRepository
import com.talnemex.common.content.cards.CardsUpdater
import com.talnemex.common.content.continuewatching.ContinueWatchingRepository
import com.talnemex.common.content.pages.dtos.PageBlockItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.recommendations.RecommendationsRepository
import com.talnemex.common.content.sport.GetCompetitionEventsCalendarForCompetition
import com.talnemex.common.content.sport.GetMatches
import com.talnemex.common.content.sport.GetTournamentTable
import com.talnemex.common.content.sport.items.MatchesBlockItem
import com.talnemex.common.content.votes.VoteStateManager
import com.talnemex.common.content.watchprogress.WatchProgressChangedTimeState
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import toothpick.InjectConstructor

/**
 * A UseCase that handles the loading of page blocks to page collections
 * @property getTournamentTable Loads a segment of tournament tables
 * @property getAllBannersForPage Loads a full set of banners for page
 * @property getMiddleBanners Loads list of middle banners
 * @property getBigBanners Loads list of big banners
 * @property getCompetitionEventsCalendar Loads a set of items for competition calendar (if it exists)
 * @property getMatches Loads a set of items for list of matches (if it exists)
 * @property continueWatchingRepository Provide a flow of continue watching items (if it exists)
 * @property recommendationsRepository Provide a flow of recommended items (if it exists)
 */
@InjectConstructor
class GetBlocksWithItemsForPage(
    internal val cardsUpdater: CardsUpdater,
    private val cardsRepository: CardsRepository,
    private val voteStateManager: VoteStateManager?,
    private val getTournamentTable: GetTournamentTable,
    private val getAllBannersForPage: GetAllV1BannersForPage,
    private val getBigBanners: GetBigBanners,
    private val getMiddleBanners: GetMiddleBanners,
    private val getCompetitionEventsCalendar: GetCompetitionEventsCalendarForCompetition,
    private val observeCurrentProgramLine: ObserveCurrentProgramLine,
    private val getMatches: GetMatches,
    internal val continueWatchingRepository: ContinueWatchingRepository,
    private val recommendationsRepository: RecommendationsRepository,
    private val personRepository: PersonRepository
) {
    /**
     * Keyed by block type. Entries are overwritten on reload and cleared when the profile changes.
     */
    private val segmentsCache = ConcurrentHashMap<PageBlockType, CachedSegment>()
    val loadStreamForBanner: MutableStateFlow<BigBannerItem?> = MutableStateFlow(null)

    private val getProfileDataStatus = GetDataStatus()

    internal val collectionItemsLoadingLimit = RepoSet.config.androidConfig.collectionItemsLoadingLimit

    internal val getContinueWatchingChangedDataStatus = GetDataStatus()
    internal val getFavoritesChangedDataStatus = GetDataStatus()

    operator fun invoke(
        blocks: List<PageBlockItem>,
        loadingBlocksCount: Flow<Int>
    ): Flow<List<List<Any>?>> {
        return UserInfo
            .profileFlow
            .onEach { profile ->
                if (getProfileDataStatus(profile) == DataStatus.CHANGED) {
                    // A different profile may see different blocks, so every cached segment is
                    // dropped and reloaded on the next collection.
                    segmentsCache.clear()
                }
            }
            .flatMapLatest {
                // Each new count cancels the previous block flows and rebuilds them: the first
                // `count` blocks load, the others stay null until the count reaches them.
                loadingBlocksCount.flatMapLatest { count ->
                    val items = blocks
                        .mapIndexed { index, block -> if (index < count) loadBlock(block.type) else flowOf(null) }
                    // Each loaded block contributes an empty list or a single item, because of the
                    // `listOfNotNull` in `loadBlock`.
                    if (items.isEmpty()) {
                        // `combine` over an empty list completes without emitting, so an explicit
                        // empty page is emitted instead.
                        flowOf(emptyList<List<Any>?>())
                    } else {
                        // `combine` emits only after every block flow has emitted at least once,
                        // so one silent block holds back the whole page.
                        combine(items) { it.toList() }
                    }
                }
            }
    }

    private fun loadBlock(block: PageBlockType): Flow<List<Any>> {
        // The tournament segment is emitted as is, without the `listOfNotNull` wrapping used by
        // the other blocks.
        return if (block is PageBlockType.TournamentTables) {
            flowOfSegment(block) {
                getTournamentTable(it)
            }.map { it.orEmpty() }
        } else {
            when (block) {
                is PageBlockType.CardCollectionBlock -> updateCollection(block)
                is PageBlockType.CompetitionEventsCalendar -> flowOfSegment(block) {
                    // Emits `null` first, which becomes an empty list, so the page can render
                    // before the calendar loads.
                    getCompetitionEventsCalendar(it.competitionId)
                }.onStart<Any?> { emit(null) }

                is PageBlockType.MatchesList -> loadAvailableMatchedList(block)
                is PageBlockType.Banners -> getAllBannersForPage(block.pageId)
                is PageBlockType.BigBanners -> bannersFlow(
                    block,
                    getBigBanners,
                    loadStreamForBanner
                )

                is PageBlockType.MiddleBanners -> getMiddleBanners(block.id)
                is PageBlockType.VoteOffer -> voteStateManager?.observeState() ?: flowOf(null)
                is PageBlockType.CurrentProgramLine -> observeCurrentProgramLine(block)

                is PageBlockType.Cards -> when (block.listInfo.cardsType) {
                    is CardsType.ContentRecommendations,
                    is CardsType.PersonCards,
                    is CardsType.ProductCards -> {
                        // This throws while the block flow is being built, before the `catch`
                        // below is attached.
                        error("invalid cards type: ${block.listInfo.cardsType}")
                    }

                    else -> Unit
                }.run {
                    // Only user-based card types are supported here; any other type throws
                    // `NoWhenBranchMatchedException`.
                    when (block.listInfo.cardsType) {
                        is CardsType.UserBased.ContinueWatching -> loadContinueWatching(block)
                        is CardsType.UserBased.Favourites -> loadFavorites(block)
                        is CardsType.UserBased.Recommendations -> loadRecommendations(block)
                        else -> throw NoWhenBranchMatchedException()
                    }
                }

                is PageBlockType.ProductBlock -> loadProductCards(block)
                is PageBlockType.PersonBlock -> loadPersonCards(block)
                else -> flowOf(null)
            }.map { listOfNotNull(it) }
        }.catch { emit(emptyList()) }
    }

    /**
     * A method that loads continue watching and merges the result with dataStatus observable (like last time request changed)
     */
    private fun loadContinueWatching(block: PageBlockType.Cards): Flow<CardsBlockItem?> {
        // A change in watch progress bypasses the cache and reloads.
        return WatchProgressChangedTimeState
            .observe()
            .map { getContinueWatchingChangedDataStatus(it) == DataStatus.CHANGED }
            .transformLatest { changed ->
                emitAll(
                    continueWatchingRepository.getFlow(
                        block.listInfo.contentTypes,
                        changed,
                        UserInfo.profileFlow.value?.id,
                        collectionItemsLoadingLimit
                    ).transformLatest { ContinueWatchingLatestTransform(this@GetBlocksWithItemsForPage, block)(this, it) }
                )
            }
    }

    /**
     * A method that loads favorites and merges the result with dataStatus observable (like last time request changed)
     */

    private fun loadFavorites(block: PageBlockType.Cards): Flow<CardsBlockItem?> {
        // A completed favorites request forces a reload past the cache.
        return FavoritesMappedFlow(UseCaseSet.favoritesManager.observeLastTimeRequestToServerCompleted(), this)
            .transformLatest { FavoritesLatestTransform(this@GetBlocksWithItemsForPage, block)(this, it) }
    }

    /**
     * A method that loads person cards
     */
    private fun loadPersonCards(block: PageBlockType.PersonBlock): Flow<BlockItem?> {
        return personRepository
            .getFlow(block.personId, block.personCardsType.getContentTypes(), collectionItemsLoadingLimit)
            .transformLatest(PersonCardsFlatMapLatest(this, block))
    }

    /**
     * A method that loads product cards
     */
    private fun loadProductCards(block: PageBlockType.ProductBlock): Flow<BlockItem?> {
        return RepoSet
            .products
            .getFlow(block.productId, listOf(block.contentType), collectionItemsLoadingLimit)
            .transformLatest(ProductCardsFlatMapLatest(this, block))
    }

    /**
     * A method that loads recommendations
     */
    private fun loadRecommendations(block: PageBlockType.Cards): Flow<CardsBlockItem?> {
        // Authorization and the profile id are read once, when the flow is built; later changes do
        // not affect this flow.
        return if (UserInfo.isAuthorized) {
            recommendationsRepository
                .getFlow(
                    block.listInfo.contentTypes,
                    block.listInfo.collectionContext,
                    UserInfo.profileFlow.value?.id,
                    collectionItemsLoadingLimit
                )
                .transformLatest(RecommendationsFlatMapLatest(this, block))
                .catch(RecommendationsErrorHandler())
        } else {
            flowOf(null)
        }
    }

    private fun updateCollection(block: PageBlockType.CardCollectionBlock): Flow<BlockItem?> {
        return cardsRepository
            .getFlow(
                params = CardsParams.ParamsForCollection(
                    collectionId = block.collection.id,
                    pagination = PaginationParams(limit = collectionItemsLoadingLimit)
                ),
                expiresInSeconds = block.collection.updateIntervalSec?.takeIf { it > 0 }
            )
            .transformLatest { emitCollectionItems(this@GetBlocksWithItemsForPage, block, it) }
    }

    /**
     * Loads a set of items for list of matches. Ignores matches that start before the beginning of the current day
     */
    private fun loadAvailableMatchedList(block: PageBlockType.MatchesList): Flow<MatchesBlockItem?> {
        return flowOfSegment(block) {
            val list = getMatches(
                id = it.competitionId,
                params = PaginationParams()
            )
            // The cutoff is local midnight of today.
            Calendar.getInstance()
                .apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                .time
                .let { date ->
                    list.items.filter { it.startAt.after(date) }
                }
                .takeIf { it.isNotEmpty() }
                ?.let {
                    // When no match starts after the cutoff, the block is `null` and renders as an
                    // empty list.
                    MatchesBlockItem(
                        competitionId = block.competitionId,
                        items = it,
                        hasMoreItems = list.nextChunkParams != null,
                    )
                }
        }
    }

    /**
     * Returns the cached segment of the block if it has the expected type and no reload is needed,
     * otherwise loads it and caches the result.
     */
    private inline fun <TBlock : PageBlockType, reified TSegment> flowOfSegment(
        type: TBlock,
        isReloadNeeded: Boolean = false,
        noinline load: suspend (TBlock) -> TSegment
    ): Flow<TSegment> {
        // The cache lookup runs when the flow is collected, not when it is built. A cached `null`
        // or a segment of another type fails the `as?` cast and triggers a new load, so null
        // results are never served from the cache.
        return suspend {
            segmentsCache[type]
                ?.takeUnless { isReloadNeeded }
                ?.let { it.segment as? TSegment }
                ?: System.currentTimeMillis().let { requestedAt ->
                    load(type).also {
                        segmentsCache[type] = CachedSegment(it, requestedAt)
                    }
                }
        }.asFlow()
    }

    private data class CachedSegment(val segment: Any?, val requestedAt: Long)

    companion object {
        fun bannersFlow(
            block: PageBlockType.BigBanners,
            getBigBanners: GetBigBanners,
            loadStreamForBanner: MutableStateFlow<BigBannerItem?>
        ): Flow<BigBannersList?> {
            // `loadStreamForBanner` starts as `null`, so this emits as soon as the banners emit. A
            // set stream builds a list even when the banners are `null`. When both are `null`, the
            // block is `null`.
            return combine(
                getBigBanners(block.id),
                loadStreamForBanner
            ) { items, loadStream ->
                items?.let { BannersFlowLoader(this)(it, loadStream) }
            }
        }
    }
}

/*
 * Produces the displayed card list for one card type. It combines the user profile with a
 * timestamp of when the user last changed these cards, and turns each pair into an Init, Reload or
 * Reuse command. Each command picks an existing chunked loader or builds a new one, and the
 * loader's states are filtered and, on Init, preceded by cached items. Those states then pass
 * through the cards updater for the visible index range and are mapped to CardItem using the
 * layout settings. The active loader is kept in observeItemsListStateLoading, which
 * handleScrollNearToEnd also uses, and any error in the chain becomes one empty state.
 */
package com.talnemex.common.features.viewmodels.cardCollection.observeCards

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.DataStatus
import com.talnemex.common.content.GetDataStatus
import com.talnemex.common.content.ObserveItemsListStateWithInitialChunks
import com.talnemex.common.content.actors.PersonRepository
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.CardsUpdater
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.continuewatching.ContinueWatchingRepository
import com.talnemex.common.content.recommendations.ContentRecommendationsRepository
import com.talnemex.common.content.recommendations.RecommendationsRepository
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import com.talnemex.common.content.watchprogress.WatchProgressChangedTimeState
import com.talnemex.common.utils.stateFlow
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.emptyChunk
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.utils.Log

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

import toothpick.Scope

class ObserveWithCards(
    scope: Scope,
    private val type: CardsType,
    private val contentTypes: List<ContentType>,
    internal val cardsContext: CardsContext,
    private val recommendationContext: String? = null,
    internal val displayedListState: DisplayedListState,
) : CanHandleScrollNearToEnd {
    /**
     * Loader built by the latest command. Reuse and Reload read it, and scroll handling forwards
     * to it; it stays null until a command has been handled.
     */
    internal var observeItemsListStateLoading: ObserveItemsListStateWithInitialChunks<CardsParams, CardInfo>? =
        null
        private set

    /**
     * Repository picked by card type; some come from the injection scope and others from RepoSet.
     */
    internal val cardsRepository: CachedCardsRepository = when (type) {
        is CardsType.UserBased.ContinueWatching -> scope.getInstance(ContinueWatchingRepository::class.java)
        is CardsType.UserBased.Favourites -> RepoSet.favorites
        is CardsType.UserBased.Recommendations -> scope.getInstance(RecommendationsRepository::class.java)
        is CardsType.ContentRecommendations -> scope.getInstance(ContentRecommendationsRepository::class.java)
        is CardsType.ProductCards -> RepoSet.products
        is CardsType.PersonCards -> scope.getInstance(PersonRepository::class.java)
    }

    /**
     * The updater takes its preview item from a stream tied to this list's displayed state.
     */
    internal val cardsUpdater = scope.getInstance(CardsUpdater::class.java).apply {
        observePreviewItem = ObserveFocusedOrRandomPreviewStream(scope, displayedListState)
    }

    internal val layoutType: CardLayoutSettings = RepoSet.config.layoutConfigs.getConfig(cardsContext)

    /**
     * Each input has its own GetDataStatus, so a change in one is not confused with a change in
     * the other.
     */
    private val getProfileChangedStatus = GetDataStatus()
    private val getCardsChangedByUserStatus = GetDataStatus()

    operator fun invoke(
        onReload: () -> Unit
    ): Flow<ItemsListState<CardItem>> {
        val current = this

        // The first timestamp value yields INIT and so gives Init whatever the profile is. Later,
        // a changed profile or a changed timestamp gives Reload; anything else gives Reuse.
        return combine(
            flow = UserInfo.profileFlow,
            flow2 = observeCardsChangedByUserTime(),
            transform = { user, cardsChangedTime ->
                val isUserChanged = getProfileChangedStatus(user)
                val isCardsChangedByUser = getCardsChangedByUserStatus(cardsChangedTime)
                if (isCardsChangedByUser == DataStatus.INIT) CardsCommand.Init
                else if (isUserChanged == DataStatus.CHANGED) CardsCommand.Reload
                else if (isCardsChangedByUser == DataStatus.CHANGED) CardsCommand.Reload
                else CardsCommand.Reuse
            }
        )
            .transformLatest { command ->
                val currentObserveItemsListState = when (command) {
                    // Init always starts a fresh loader with a single chunk.
                    CardsCommand.Init -> current.createObserveItemsList()
                    CardsCommand.Reuse -> current.observeItemsListStateLoading
                        ?: current.createObserveItemsList()

                    // Reload keeps the list length. If three chunks were loaded, the new loader
                    // loads three at once; when there is no loader, 0 is passed and raised to 1.
                    CardsCommand.Reload -> current.createObserveItemsList(
                        current.observeItemsListStateLoading?.loadedChunks ?: 0
                    )
                }
                // Stored before collection starts so that scroll events reach the new loader.
                current.observeItemsListStateLoading = currentObserveItemsListState
                val main =
                    currentObserveItemsListState.invoke()
                        // Workaround to prevent showing empty placeholder for loading state
                        .filter { !(it.isLoading && it.items.isEmpty()) }
                        .onStart {
                            // Repository cache items are shown first only on Init, and only when
                            // the loader has no cached items of its own.
                            if (!currentObserveItemsListState.hasCachedItems() && command == CardsCommand.Init) {
                                // Render cached items to show them before the updated
                                emit(
                                    current.cardsRepository.getCachedListStateOrEmpty(
                                        currentObserveItemsListState.firstNextChunkParams
                                    )
                                )
                            }
                        }
                // Runs once main has been built but before any of its states are collected.
                if (command == CardsCommand.Reload) onReload()

                emitAll(main)
            }.transformLatest { state ->
                emitAll(
                    displayedListState.visibleIndexRangeFlow
                        .transformLatest { range ->
                            current.cardsUpdater.updateListStateNearVisibleRange(
                                state,
                                range,
                                cardsContext
                            )
                                .let { emitAll(it) }
                        }
                        .mapLatest {
                            // Each new list state restarts the visible-range observation, and each
                            // range change restarts the updater call for that state.
                            ItemsListState(
                                it.items.map { item ->
                                    CardItem.fromInfo(item, current.layoutType)
                                },
                                it.isLoading
                            )
                        }
                )
            }.catch { cause -> Log.e(this, cause); emit(ItemsListState.empty()) }
    }

    /**
     * Only ContinueWatching and Favourites track user edits. Other types get a constant 0, so
     * after Init they never cause a Reload from this source.
     */
    private fun observeCardsChangedByUserTime(): StateFlow<Long> {
        return when (type) {
            is CardsType.UserBased.ContinueWatching -> WatchProgressChangedTimeState.observe()

            is CardsType.UserBased.Favourites ->
                UseCaseSet.favoritesManager.observeLastTimeRequestToServerCompleted()

            else -> stateFlow(0L)
        }
    }

    private enum class CardsCommand {
        Init, Reload, Reuse
    }

    /**
     * @param chunksCount - count of initial chunks which will be loaded initially
     */
    internal fun createObserveItemsList(
        chunksCount: Int = 1
    ): ObserveItemsListStateWithInitialChunks<CardsParams, CardInfo> {
        // A count of 0 or below becomes 1, so at least one chunk is always requested.
        val count = chunksCount.coerceAtLeast(1)
        // User-based types take the current profile id, which is null when there is no profile;
        // other types use an empty string.
        val userId = if (type is CardsType.UserBased) UserInfo.profileFlow.value?.id else ""
        val params = CardsParams.ParamsForType(
            cardsType = type,
            recommendationContext = recommendationContext,
            types = contentTypes,
            profileId = userId
        )

        return ObserveItemsListStateWithInitialChunks<CardsParams, CardInfo>(
            loadItemsInteractor = { chunkParams ->
                kotlin.runCatching {
                    // A failed fetch yields an empty chunk instead of failing the list flow.
                    cardsRepository.getCardsChunk(chunkParams)
                }.getOrElse { emptyChunk() }
            },
            firstNextChunkParams = params,
            firstChunksToLoad = count,
            getParamsByOffsetIndex = { chunkParams, offset ->
                chunkParams.copyWithOffset(offset = chunkParams.pagination.offset + chunkParams.pagination.limit * offset)
            }
        )
    }

    /**
     * Does nothing until a loader exists.
     */
    override fun handleScrollNearToEnd() {
        observeItemsListStateLoading?.handleScrollNearToEnd()
    }
}

/*
 * Supplies a paged list of recommended cards for a movie id and keeps one loader per id. invoke
 * builds an ObserveItemsListStateLoading when none exists or the id has changed. Its first chunk
 * requests movie recommendations, and each loaded chunk's items become cards laid out by the
 * config for the recommendations block screen. handleScrollNearToEnd forwards to the loader the
 * last invoke stored, so invoke must run first for scrolling to load anything.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.recommendations.ContentRecommendationsRepository
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor

@InjectConstructor
class GetRecommendedMovies(
    private val recommendationsRepository: ContentRecommendationsRepository
) {
    /**
     * This loader is replaced rather than reset when the id changes, so scroll handling then
     * follows the newest id's list.
     */
    private var observeItemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardItem>? =
        null
    private var previousId: String? = null

    operator fun invoke(id: String): Flow<ItemsListState<CardItem>> {
        // invoke("a") followed by invoke("a") reuses the same loader, while a later invoke("b")
        // builds a new one.
        if (observeItemsListStateLoading == null || previousId != id) {
            observeItemsListStateLoading = ObserveItemsListStateLoading(
                loadItemsInteractor = {
                    recommendationsRepository.getCardsChunk(it).mapItems {
                        CardItem.fromInfo(
                            it,
                            layoutType = globalConfig.layoutConfigs.getConfig(
                                CardsContext.Screen("recommendations_block")
                            )
                        )
                    }
                },
                firstNextChunkParams = CardsParams.ParamsForType(
                    CardsType.ContentRecommendations(
                        ContentIdentity.movie(
                            id
                        )
                    )
                )
            )
            // Recorded only after the loader is built, so the next call compares against the id
            // that loader serves.
            previousId = id
        }
        // The !! holds because the branch above always assigns the loader whenever it was null.
        return observeItemsListStateLoading!!.invoke()
    }

    fun handleScrollNearToEnd() = observeItemsListStateLoading?.handleScrollNearToEnd()
}

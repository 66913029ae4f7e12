/*
 * Turns the recommendations for one content item into a single titled card block for display. Each
 * value the repository's flow emits becomes a CardsBlockItem with a localized title, vertical
 * cards and list info describing where the cards came from. A failure anywhere upstream is logged
 * and replaced by the empty block, so collectors get a value instead of an exception.
 */
package com.talnemex.common.content.movies

import android.content.res.Resources
import com.talnemex.common.R
import com.talnemex.common.content.CardsBlockItem
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsListInfo
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.recommendations.ContentRecommendationsRepository
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class GetRecommendedContentBlock(
    private val recommendationsRepository: ContentRecommendationsRepository,
    val resources: Resources
) {
    /**
     * The request params are keyed by the given identity. The resulting listInfo uses the
     * user-based recommendations type, with this identity's type as its only content type.
     */
    operator fun invoke(contentIdentity: ContentIdentity): Flow<CardsBlockItem> =
        recommendationsRepository.getFlow(
            CardsParams.ParamsForType(
                CardsType.ContentRecommendations(
                    contentIdentity
                )
            )
        )
            .map { items ->
                CardsBlockItem(
                    id = "Recommended",
                    name = resources.getString(R.string.recommended_to_you),
                    items = items.items.map {
                        // Every card gets the same fixed vertical layout, with the second settings
                        // flag set to false, instead of a layout looked up per screen.
                        CardItem.fromInfo(
                            it,
                            layoutType = CardLayoutSettings(
                                CardLayoutType.VERTICAL,
                                false
                            )
                        )
                    },
                    hasMoreItems = items.hasMore,
                    listInfo = CardsListInfo(
                        cardsType = CardsType.UserBased.Recommendations,
                        cardsContext = CardsContext.Screen("recommendations_block"),
                        contentTypes = listOf(contentIdentity.type)
                    )
                )
            }.catch {
                // catch only intercepts errors thrown by getFlow or the map above it. Exceptions
                // raised in the collector still propagate.
                Log.e(it) { "failed loading recommended contentB block" }
                // After this fallback emission the flow completes, so no later repository
                // emissions reach this collector.
                emit(CardsBlockItem.emptyBlock)
            }
}

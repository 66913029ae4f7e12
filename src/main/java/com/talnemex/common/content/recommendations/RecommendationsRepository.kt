/*
 * Provides the user's recommendation cards through the cached-cards flow. getFlow builds
 * ParamsForType from the given types, context, profile and limit, leaving offset at its
 * PaginationParams default. It hands these to the base getFlow with a six-hour freshness window.
 * The requestCardsChunk override queries the user recommendations endpoint for one page and
 * returns the mapped cards wrapped with the response ETag.
 */
package com.talnemex.common.content.recommendations

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils.responseToCardsChunk
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class RecommendationsRepository : CachedCardsRepository {

    /**
     * Cached data counts as fresh for 6 hours, which is 21,600,000 ms.
     */
    fun getFlow(
        types: List<ContentType>,
        recommendationContext: String?,
        profileId: String?,
        limit: Int
    ): Flow<CardsCachedItems> = getFlow(
        params = CardsParams.ParamsForType(
            pagination = PaginationParams(limit = limit),
            types = types,
            recommendationContext = recommendationContext,
            profileId = profileId
        ),
        freshMillis = TimeUnit.HOURS.toMillis(6)
    )

    /**
     * Params must be ParamsForType or the cast throws. Here the header arguments are passed in the
     * same order the private overload declares them.
     */
    override suspend fun requestCardsChunk(
        params: CardsParams,
        ifModifiedSince: String?,
        ifNoneMatch: String?
    ) =
        requestCardsChunk(params as CardsParams.ParamsForType, ifModifiedSince, ifNoneMatch)

    /**
     * Types are sent as their keys joined by commas: two types with keys a and b become "a,b". The
     * returned eTag travels with the chunk so that later requests can send it as If-None-Match.
     */
    private suspend inline fun requestCardsChunk(
        type: CardsParams.ParamsForType,
        ifModifiedSince: String?,
        ifNoneMatch: String?
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>> = ApiSet
        .recommendations
        .userRecommendationsShort(
            resourceTypeIn = type.types.joinToString(",") { it.key },
            context = type.recommendationContext,
            offset = type.pagination.offset,
            limit = type.pagination.limit,
            ifNoneMatch = ifNoneMatch,
            ifModifiedSince = ifModifiedSince
        )
        .getListWithTag()
        .let { listWithTag -> DataWithTag(responseToCardsChunk(listWithTag.list, type), listWithTag.eTag) }
}

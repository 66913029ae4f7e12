/*
 * Supplies the cached-cards machinery with recommendations tied to one movie or series, paged by
 * offset and limit. The overridden requestCardsChunk casts the params and checks that the cards
 * type is a content recommendation for a supported content type. It then calls the recommendations
 * API with the conditional-request headers and wraps the mapped cards together with the response
 * ETag. Any other cards type, or an unsupported content type, yields an empty chunk with a null
 * tag and makes no network call.
 */
package com.talnemex.common.content.recommendations

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils.responseToCardsChunk
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import toothpick.InjectConstructor

@InjectConstructor
class ContentRecommendationsRepository : CachedCardsRepository {

    // Recommendations are requested only for these content types, others get an empty chunk
    private val supportedContentTypes = listOf(ContentType.MOVIES, ContentType.SERIES)

    /**
     * Params must be ParamsForType or the cast throws. The private overload takes the two header
     * values in the opposite order, and they are passed to match it.
     */
    override suspend fun requestCardsChunk(
        params: CardsParams,
        ifModifiedSince: String?,
        ifNoneMatch: String?
    ) =
        (params as CardsParams.ParamsForType).let { type -> requestCardsChunk(type, ifNoneMatch, ifModifiedSince) }

    private suspend inline fun requestCardsChunk(
        type: CardsParams.ParamsForType,
        ifNoneMatch: String?,
        ifModifiedSince: String?
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>> = (type.cardsType as? CardsType.ContentRecommendations)?.takeIf {
        // For example, a ContentRecommendations whose identity type is MOVIES passes, while any
        // other identity type falls through to the empty chunk below.
        supportedContentTypes.contains(it.identity.type)
    }?.let {
        ApiSet.recommendations
            .contentRecommendations(
                contentId = it.identity.id,
                contentType = it.identity.type.key,
                offset = type.pagination.offset,
                limit = type.pagination.limit,
                ifNoneMatch = ifNoneMatch,
                ifModifiedSince = ifModifiedSince
            )
            .getListWithTag()
            .let { listWithTag -> DataWithTag(responseToCardsChunk(listWithTag.list, type), listWithTag.eTag) }
    } ?: DataWithTag(ItemsChunk(emptyList()), null)
}

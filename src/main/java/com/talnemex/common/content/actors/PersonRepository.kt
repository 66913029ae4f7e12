/*
 * Supplies person details and pages of cards linked to a person. Each person is loaded by id from
 * the person API and kept in an in-memory cache. Card pages are fetched by requestCardsChunk,
 * which forwards the caller's eTag and If-Modified-Since values and returns the mapped chunk
 * together with the response's eTag.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.MemoryCache
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class PersonRepository : CachedCardsRepository {
    /**
     * On a miss, the loader fetches the person by id and maps the DTO with PersonItem.fromDto; the
     * first argument is three hours in milliseconds (10,800,000).
     */
    private val personsCacheMap = MemoryCache<String, PersonItem>(
        TimeUnit.HOURS.toMillis(3),
        -1L,
        { id ->
            PersonItem.fromDto(ApiSet.person.getPerson(id).data)
        }
    )

    fun getPersonFlow(id: String): Flow<PersonItem> = personsCacheMap.getFlow(id)

    /**
     * Only ParamsForType is accepted here; any other CardsParams fails the cast with an exception.
     */
    override suspend fun requestCardsChunk(
        params: CardsParams,
        ifModifiedSince: String?,
        eTag: String?
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>> =
        requestCardsChunk(
            type = params as CardsParams.ParamsForType,
            ifModifiedSince = ifModifiedSince,
            eTag = eTag,
        )

    /**
     * The override resolves to this overload rather than to itself because its argument is
     * statically typed ParamsForType.
     */
    private suspend inline fun requestCardsChunk(
        type: CardsParams.ParamsForType,
        ifModifiedSince: String?,
        eTag: String?
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>> {
        // This cast throws unless cardsType is PersonCards; content type keys are comma-joined, so
        // keys a and b give "a,b", and the eTag goes out as ifNonMatch.
        val response = ApiSet.person.getPersonCards(
            personId = (type.cardsType as CardsType.PersonCards).personId,
            resourceType = type.types.joinToString(",") { it.key },
            offset = type.pagination.offset,
            limit = type.pagination.limit,
            ifNonMatch = eTag,
            ifModifiedSince = ifModifiedSince
        )
        // Takes the list and the eTag from the same response, so the returned chunk and tag always
        // match.
        val data = response.getListWithTag()
        return DataWithTag(
            data = ApiUtils.responseToCardsChunk(data.list, type),
            eTag = data.eTag
        )
    }

    /**
     * Only the limit is set on the pagination; the other pagination values keep their defaults
     * from PaginationParams.
     */
    fun getFlow(personId: String, types: List<ContentType>, limit: Int): Flow<CardsCachedItems> {
        return getFlow(
            CardsParams.ParamsForType(
                cardsType = CardsType.PersonCards(personId),
                types = types,
                pagination = PaginationParams(limit = limit)
            )
        )
    }
}

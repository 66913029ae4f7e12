/*
 * Fetches card collection pages and per-card mutation states from the cards API, and keeps
 * mutation results in an in-memory cache keyed by context and card id. getFlow sets an expiry for
 * the inherited cached flow, and requestCardsChunk fetches one page with conditional-request
 * headers. loadCardMutations fetches mutations for a window starting at a given time and stores
 * them. getCachedMutations first drops entries whose interval is about to end, then reads the rest
 * back. Every read and write of the cache happens while holding the mutex.
 */
package com.talnemex.common.content.cards

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cards.mutations.CardMutationState
import com.talnemex.common.content.cards.mutations.CardMutationsWithInterval
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.tv.guide.core.data.Interval
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Calendar
import java.util.HashMap
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import toothpick.InjectConstructor

@InjectConstructor
class CardsRepository : CachedCardsRepository {
    /**
     * Outer key is the context value and inner key is the card id; it is only touched inside
     * mutex.withLock.
     */
    private val mutationsCache = HashMap<String?, HashMap<String, CardMutationsWithInterval>>()
    private val mutex = Mutex()

    /**
     * A null expiry means six hours with stale data refused; otherwise, for example, 30 seconds
     * becomes 30000 ms and stale data is allowed.
     */
    fun getFlow(
        params: CardsParams.ParamsForCollection,
        expiresInSeconds: Int?
    ): Flow<CardsCachedItems> = getFlow(
        params,
        expiresInSeconds?.seconds?.inWholeMilliseconds ?: 6.hours.inWholeMilliseconds,
        allowStale = expiresInSeconds != null
    )

    override suspend fun requestCardsChunk(
        params: CardsParams,
        ifModifiedSince: String?,
        eTag: String?
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>> {
        // The cast throws ClassCastException for any CardsParams that is not ParamsForCollection.
        return requestCardsChunk(params as CardsParams.ParamsForCollection, ifModifiedSince, eTag)
    }

    private suspend fun requestCardsChunk(
        collection: CardsParams.ParamsForCollection,
        ifModifiedSince: String?,
        eTag: String?
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>> {
        val response = ApiSet.cards.getCardCollectionItems(
            collectionId = collection.collectionId,
            offset = collection.pagination.offset,
            limit = collection.pagination.limit,
            options = collection.filtersParams,
            eTag = eTag,
            lastModified = ifModifiedSince
        ).getListWithTag()
        // The response eTag is returned with the chunk so that it can be sent as eTag on a later
        // request.
        return DataWithTag(ApiUtils.responseToCardsChunk(response.list, collection), response.eTag)
    }

    /**
     * Requests a whole page without conditional headers just to read the total; yields 0 when the
     * body or its total is null.
     */
    suspend fun getCardsCount(collection: CardsParams.ParamsForCollection): Int {
        val response = ApiSet.cards.getCardCollectionItems(
            collectionId = collection.collectionId,
            offset = collection.pagination.offset,
            limit = collection.pagination.limit,
            options = collection.filtersParams
        ).body()

        return response?.paginationTotalCount ?: 0
    }

    suspend fun getCachedMutations(
        contextId: String,
        cardIds: Set<String>,
        time: Long
    ): Map<String, CardMutationsWithInterval> = mutex.withLock {
        // Pruning first keeps intervals ending within the next minute out of the result.
        clearOldIntervalsFromCache(contextId, time)
        // Cards with no cached entry are left out of the map rather than mapped to null.
        cardIds.mapNotNull { cardId ->
            val mutations = mutationsCache[contextId]?.get(cardId) ?: return@mapNotNull null
            cardId to mutations
        }.toMap()
    }

    suspend fun loadCardMutations(
        cardIds: Set<String>,
        time: Long,
        cardsContext: CardsContext
    ): Map<String, CardMutationsWithInterval> {
        // An empty set makes no request and leaves the cache unchanged.
        if (cardIds.isEmpty()) {
            return emptyMap()
        }
        val mutations = loadMutationsForCardsAndTime(cardIds, time, cardsContext)

        // The network call runs outside the lock, which is held only for the merge; putAll
        // replaces earlier entries for the same card ids.
        mutex.withLock {
            val id = cardsContext.value
            mutationsCache.getOrPut(id) { HashMap() }.putAll(mutations)
        }

        return mutations
    }

    private suspend fun loadMutationsForCardsAndTime(
        cardIds: Set<String>,
        time: Long,
        cardsContext: CardsContext
    ): Map<String, CardMutationsWithInterval> {
        // Request the span from the current time to one hour ahead, aligned to quarter hours
        val startTime = Calendar.getInstance().apply {
            timeInMillis = time
        }.roundToHourQuarter()
        // Example: time 10:07 gives a start of 10:00, and 11:07 rounded up gives an end of 11:15.
        val endTime = Calendar.getInstance().apply {
            timeInMillis = time + 1.hours.inWholeMilliseconds
        }.roundToHourQuarter(false)

        val dto = ApiSet.cards.getCardMutations(
            options = cardsContext.toMap(),
            cardIds = cardIds.joinToString(separator = ","),
            from = DateFormatHelper.formatDateString(startTime),
            to = DateFormatHelper.formatDateString(endTime)
        )
        val loadedMutations = HashMap<String, CardMutationsWithInterval>()
        val loadedInterval = Interval(startTime, endTime)
        // toMap writes into loadedMutations and returns that same map, so response and
        // loadedMutations are one object. A card with states spans from its first state's start to
        // its last state's end, and one without states gets the requested window.
        val response = dto.data.map { cardMutationsDto ->
            val mutations = cardMutationsDto.states.map {
                CardMutationState.fromDto(it)
            }
            cardMutationsDto.id to CardMutationsWithInterval(
                cardMutations = mutations,
                interval = if (mutations.isEmpty()) loadedInterval else Interval(
                    mutations.first().interval.start.time,
                    mutations.last().interval.end.time
                )
            )
        }.toMap(loadedMutations)
        // Return empty states for cards without loaded data
        cardIds.filter { it !in response }.forEach { missingCardId ->
            loadedMutations[missingCardId] = CardMutationsWithInterval(
                cardMutations = emptyList(),
                interval = loadedInterval
            )
        }
        return loadedMutations
    }

    /**
     * With now at 10:00, an entry ending at 10:00:30 is removed because it falls before 10:01.
     */
    private fun clearOldIntervalsFromCache(contextId: String, nowMs: Long) {
        val offset = 1.minutes.inWholeMilliseconds
        mutationsCache[contextId]?.entries?.removeAll {
            it.value.interval.end.time < nowMs + offset
        }
    }

    /**
     * Rounding up adds 14 before flooring to 15: minute 50 becomes 64/15*15 = 60, which Calendar
     * rolls into the next hour, while minute 45 stays 45.
     */
    private fun Calendar.roundToHourQuarter(roundDown: Boolean = true): Long {
        val minutes = get(Calendar.MINUTE)
        val delta = if (roundDown) 0 else 14
        val minutesRounded = (minutes + delta) / 15 * 15
        set(Calendar.MINUTE, minutesRounded)
        set(Calendar.SECOND, 0)

        return timeInMillis
    }
}

/*
 * Loads continue-watching cards from the API and exposes them as a cached flow. getFlow builds
 * type-filtered params and a freshness window for the inherited flow. requestCardsChunk supplies
 * each page, maps every WatchProgressItemDto to a CardInfo and keeps the response ETag beside the
 * chunk. removeWatchProgresses sends one bulk request.
 */
package com.talnemex.common.content.continuewatching

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.favorites.IdsToBulkRemove
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class ContinueWatchingRepository : CachedCardsRepository {

    /**
     * Every failure is caught and none is rethrown: a NullPointerException is dropped silently,
     * and any other Throwable is logged.
     */
    suspend fun removeWatchProgresses(ids: List<String>) {
        try {
            ApiSet.continueWatching.removeWatchProgresses(IdsToBulkRemove(ids.toTypedArray()))
        } catch (e: Throwable) {
            if (e !is NullPointerException) {
                Log.e(e)
            }
        }
    }

    // The first header argument is sent as If-Modified-Since, the second as If-None-Match.
    override suspend fun requestCardsChunk(
        params: CardsParams,
        ifModifiedSince: String?,
        ifNoneMatch: String?
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>> {
        // The cast throws ClassCastException for any other CardsParams subtype.
        val type = params as CardsParams.ParamsForType
        // Types are sent as a comma-joined list of keys, so keys a and b become "a,b".
        val listWithTag = ApiSet.continueWatching
            .get(
                types = type.types.joinToString(",") { it.key },
                offset = type.pagination.offset,
                limit = type.pagination.limit,
                ifNoneMatch = ifNoneMatch,
                ifModifiedSince = ifModifiedSince
            )
            .getListWithTag()
        return DataWithTag(
            ApiUtils.responseToCardsChunk(
                response = listWithTag.list,
                params = type,
                toCardInfo = { dto: WatchProgressItemDto -> CardInfo.fromWatchProgressItemDto(dto) }
            ),
            listWithTag.eTag
        )
    }

    /**
     * A true withoutCache sets freshMillis to 0; otherwise data stays fresh for one hour
     * (3,600,000 ms). The pagination gets only a limit, so its offset is PaginationParams'
     * default.
     */
    fun getFlow(
        types: List<ContentType>,
        withoutCache: Boolean,
        id: String?,
        pageSize: Int
    ): Flow<CardsCachedItems> = getFlow(
        CardsParams.ParamsForType(
            profileId = id,
            types = types,
            pagination = PaginationParams(limit = pageSize)
        ),
        freshMillis = if (withoutCache) 0L else TimeUnit.HOURS.toMillis(1)
    )
}

/*
 * Wraps a card source so its first page can be read from and written to a local DbCache keyed by
 * the runtime class name plus params.id, with the profile as a suffix. Implementations supply only
 * requestCardsChunk; the default methods either fetch and store the first page, rebuild a list
 * state from the stored copy, or expose a flow that refreshes the stored entry through conditional
 * requests. All three read and write the same cache entry, so they stay in step.
 */
package com.talnemex.common.content

import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.getRfc1123
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.concurrent.TimeUnit

interface CachedCardsRepository {
    /**
     * Always fetches without conditional headers and returns the fetched chunk whether or not it
     * was stored. Only offset 0 with items overwrites the cache entry, together with its eTag.
     */
    suspend fun getCardsChunk(params: CardsParams): ItemsChunk<CardsParams, CardInfo> {
        val chunk = requestCardsChunk(params, null, null)
        // Only the first non-empty page is cached
        if (params.pagination.offset == 0 && chunk.data.items.isNotEmpty()) {
            val cachedItems = CardsCachedItems(
                chunk.data.items,
                chunk.data.nextChunkParams != null
            )
            DbCache.put(
                parcelable = cachedItems,
                id = getId(params),
                suffix = params.profile.orEmpty(),
                tag = chunk.eTag
            )
        }
        return chunk.data
    }

    /**
     * isLoading copies hasMore, so a stored page that had further pages shows a loading state.
     * When nothing is stored, the result is an empty list that is still loading.
     */
    suspend fun getCachedListStateOrEmpty(params: CardsParams): ItemsListState<CardInfo> {
        val cached = DbCache.get(
            c = CardsCachedItems::class.java,
            id = getId(params),
            suffix = params.profile.orEmpty()
        )?.item

        return cached
            ?.let {
                ItemsListState(
                    items = it.items,
                    isLoading = it.hasMore
                )
            }
            ?: ItemsListState(items = emptyList(), isLoading = true)
    }

    /**
     * freshMillis defaults to one hour and expireMillis to fourteen days; allowStale is passed on
     * as forceRequest.
     */
    fun getFlow(
        params: CardsParams,
        freshMillis: Long = TimeUnit.HOURS.toMillis(1),
        expireMillis: Long = TimeUnit.DAYS.toMillis(14),
        allowStale: Boolean = false
    ): Flow<CardsCachedItems> {
        // The stored modification time is converted to an RFC 1123 string and sent with the stored
        // eTag, so the source can answer a conditional request.
        return DbCache.getFlow(
            clazz = CardsCachedItems::class.java,
            id = getId(params),
            updatePeriod = freshMillis,
            validPeriod = expireMillis,
            suffix = params.profile.orEmpty(),
            forceRequest = allowStale,
            request = { _, modified, eTag ->
                val chunk = requestCardsChunk(
                    params,
                    modified?.let { getRfc1123(it) },
                    eTag
                )
                DataWithTag(
                    data = CardsCachedItems(
                        chunk.data.items,
                        chunk.data.nextChunkParams != null
                    ),
                    eTag = chunk.eTag
                )
            }
        ).map { chunk ->
            // Trim cached items to the requested page size
            if (chunk.items.size > params.pagination.limit) {
                // With limit 20 and 35 stored items, the first 20 are emitted and hasMore is
                // forced to true, since more items exist.
                chunk.copy(
                    items = chunk.items.subList(0, params.pagination.limit),
                    hasMore = true
                )
            } else {
                chunk
            }
        }
    }

    /**
     * The runtime class name is part of the key, so implementations sharing the same params.id
     * keep separate entries.
     */
    private fun getId(params: CardsParams): String = javaClass.simpleName + params.id

    /**
     * Receives ifModifiedSince and eTag only from getFlow; getCardsChunk passes null for both.
     */
    suspend fun requestCardsChunk(
        params: CardsParams,
        ifModifiedSince: String?,
        eTag: String?
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>>
}

/*
 * Turns paged list responses into incremental-list chunks, and gathers several pages or id batches
 * into one list. mapResponseToChunk and both responseToCardsChunk overloads build an ItemsChunk
 * whose next params carry the response's next offset. They drop those params once that offset
 * reaches the total count, and the suspend loadAll follows next params until they are null. The
 * offset-based loadAll and loadN instead move the offset from each response's pagination meta, and
 * loadAllItemsByIds fetches id batches in parallel.
 */
package com.talnemex.common.api

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.cards.CardDto
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

object ApiUtils {
    /**
     * Page size each loadAll request asks for, and the upper limit of each loadN request.
     */
    internal const val MAX_ITEM_COUNT_FOR_LOAD_ALL = 100

    internal const val MAX_PAGINATION_LIMIT = 30

    fun <TItem, TItemDto, TParams> mapResponseToChunk(
        response: ListItemsResponse<out TItemDto>,
        params: TParams,
        copyParamsWithOffset: TParams.(Int) -> TParams,
        mapItem: ((TItemDto) -> TItem?)? = null,
    ): ItemsChunk<TParams, TItem> {
        val nextOffset = response.meta.pagination.nextOffset //increase offset for next chunk request
        // Next params are built in every case, and takeIf below drops them: with a total of 45, a
        // next offset of 45 ends the list, while 30 yields a next chunk.
        val nextChunkParams = copyParamsWithOffset(params, nextOffset)
        return ItemsChunk(
            items = if (mapItem != null) {
                // Null entries and items that mapItem turns into null are dropped, so a chunk can
                // hold fewer items than the response did.
                response.data.mapNotNull { it?.let(mapItem) }
            } else {
                // Without mapItem the data list is used as it is through an unchecked cast, null
                // entries included.
                response.data as List<TItem>
            },
            nextChunkParams = nextChunkParams.takeIf { response.paginationTotalCount > nextOffset },
            possibleTotalCount = response.paginationTotalCount
        )
    }

    /**
     * Maps each card DTO with CardInfo.fromDto, using the overload below.
     */
    fun responseToCardsChunk(
        response: ListItemsResponse<out CardDto>,
        params: CardsParams
    ): ItemsChunk<CardsParams, CardInfo> =
        responseToCardsChunk(response, params) { dto -> CardInfo.fromDto(dto) }

    /**
     * Same next-chunk rule as mapResponseToChunk, but params advance through
     * CardsParams.copyWithOffset, and both null entries and null results of toCardInfo are
     * dropped.
     */
    fun <T: Any> responseToCardsChunk(
        response: ListItemsResponse<out T>,
        params: CardsParams,
        toCardInfo: (T) -> CardInfo?
    ): ItemsChunk<CardsParams, CardInfo> {
        val nextOffset = response.meta.pagination.nextOffset
        val nextChunkParams = params.copyWithOffset(nextOffset)
        return ItemsChunk(
            items = response.data.filterNotNull().mapNotNull(toCardInfo),
            nextChunkParams = nextChunkParams.takeIf { response.paginationTotalCount > nextOffset },
            possibleTotalCount = response.paginationTotalCount
        )
    }

    /**
     * Load all pages for the provided [loadChunk] and return whole ready list
     */
    suspend fun <TParams : Any, TItem : Any> loadAll(
        params: TParams?,
        loadChunk: suspend (params: TParams) -> ItemsChunk<TParams, TItem>,
    ): List<TItem> {
        val result = mutableListOf<TItem>()
        // A null starting params returns an empty list without calling loadChunk; otherwise
        // loading stops only when a chunk reports null next params.
        var requestParams = params
        while (requestParams != null) {
            val itemsChunk = loadChunk(requestParams)
            result += itemsChunk.items
            requestParams = itemsChunk.nextChunkParams
        }
        return result
    }

    fun <T> loadAll(load: (offset: Int, limit: Int) -> ListItemsResponse<T>): List<T> {
        val res = mutableListOf<T>()

        var offset = 0

        // do-while sends the first request before any meta is known and repeats until pagination
        // reports no more items.
        do {
            val response = load(offset, MAX_ITEM_COUNT_FOR_LOAD_ALL)
            val meta = response.meta

            res.addAll(response.data)

            offset = meta.pagination.nextOffset
        } while (meta.pagination.hasMore)

        return res
    }

    fun <T> loadN(count: Int, load: (offset: Int, limit: Int) -> ListItemsResponse<T>): List<T> {
        val res = mutableListOf<T>()

        var offset = 0

        do {
            // The limit shrinks as offset nears count: for count 250, with each next offset moving
            // by the limit, the requests ask for 100, 100, then 50.
            val response = load(offset, minOf(MAX_ITEM_COUNT_FOR_LOAD_ALL, count - offset))
            val meta = response.meta

            res.addAll(response.data)

            // Besides hasMore, the loop also stops once offset reaches count.
            offset = meta.pagination.nextOffset
        } while (meta.pagination.hasMore && offset < count)

        return res
    }

    /**
     * Loads items in chunks.
     *
     * This method splits the input [ids] into batches of up to [maxChunkSize] and calls [loadChunk]
     * for each batch to load the corresponding items. All requests are executed in parallel and their
     * results are then flattened into a single list.
     *
     * @param ids the list of ids to load in chunks
     * @param maxChunkSize maximum number of ids in a batch
     */
    suspend fun <T> loadAllItemsByIds(
        ids: List<String>,
        maxChunkSize: Int = 50,
        loadChunk: suspend (List<String>) -> List<T>,
    ): List<T> {
        require(maxChunkSize > 0) { "maxChunkSize should more than 0" }
        if (ids.isEmpty()) return emptyList()

        // groupBy keeps the ids in order, so 120 ids with a chunk size of 50 give batches of 50,
        // 50 and 20.
        val indexedChunks = ids.withIndex()
            .groupBy { it.index / maxChunkSize }
            .values

        val chunks = indexedChunks.map { chunk -> chunk.map { it.value } }
        // coroutineScope waits for every batch, and if one fails the others are cancelled and the
        // error is thrown. awaitAll keeps batch order, so results follow the order of ids.
        return coroutineScope {
            chunks
                .map { chunkIds -> async { loadChunk(chunkIds) } }
                .awaitAll()
                .flatten()
        }
    }
}

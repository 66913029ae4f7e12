/*
 * Serves favorites both as cached card pages and as a full set of identities, and passes add and
 * remove calls straight to the API. getFlow builds type-scoped pagination params and a cache age
 * for the inherited getFlow. requestCardsChunk is the override that fetches one page and turns it
 * into cards with its tag. getFavoriteIdentities instead loops over every page.
 */
package com.talnemex.common.content.favorites

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.cache.getRfc1123
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.TimeUnit

object FavoritesRepository : CachedCardsRepository {

    fun getFlow(
        types: List<ContentType>,
        refresh: Boolean,
        profileId: String?,
        limit: Int
    ): Flow<CardsCachedItems> {
        val paginationParams = PaginationParams(limit = limit)
        val params =
            CardsParams.ParamsForType(pagination = paginationParams, types = types, profileId = profileId)
        // A refresh passes a max age of 0. Otherwise one hour, which is 3,600,000 ms, goes to the
        // inherited getFlow along with the params.
        val maxAge = if (refresh) 0L else TimeUnit.HOURS.toMillis(1L)
        return getFlow(params, maxAge)
    }

    override suspend fun requestCardsChunk(
        params: CardsParams,
        ifModifiedSince: String?,
        eTag: String?,
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>> {
        // Only ParamsForType is accepted here, and any other CardsParams subtype throws on the
        // cast. The private overload takes the tag before the date, so the arguments are reordered
        // to match.
        return requestCardsChunk(params as CardsParams.ParamsForType, eTag, ifModifiedSince)
    }

    // Loads every page; only the first request is conditional and provides the ETag.
    suspend fun getFavoriteIdentities(
        types: List<ContentType>,
        sinceModified: Long?,
        ifNoneMatch: String?
    ): DataWithTag<Set<ContentIdentity>> {
        val favorites = mutableListOf<FavoriteDto>()
        var eTag: String? = null
        var offset = 0
        do {
            val list: ListItemsResponse<FavoriteDto>
            if (offset == 0) {
                val pair = ApiSet.favorites.favorites(
                    types.joinToString(",") { it.key },
                    offset,
                    ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
                    ifNoneMatch,
                    sinceModified?.let { getRfc1123(it) }
                ).getListWithTag()
                eTag = pair.eTag
                list = pair.list
            } else {
                list = ApiSet.favorites.favorites(
                    types.joinToString(",") { it.key },
                    offset,
                    ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL
                ).getListWithTag().list
            }
            val meta = list.meta
            favorites.addAll(list.data)
            // The server's nextOffset drives the next request and hasMore ends the loop. For
            // example, a first page reporting hasMore with nextOffset 100 triggers a second
            // request at offset 100, and a page with hasMore false stops after its items are
            // added.
            offset = meta.pagination.nextOffset
        } while (meta.pagination.hasMore)

        return DataWithTag(
            data = favorites.mapNotNull {
                val id = it.card.resourceId
                val type = it.card.resourceType?.let { ContentType.castFromString(it) }
                if (id != null && type != null) {
                    ContentIdentity(id, type)
                } else {
                    null
                }
            }.toSet(),
            eTag = eTag
        )
    }

    private suspend fun requestCardsChunk(
        type: CardsParams.ParamsForType,
        eTag: String?,
        ifModifiedSince: String?
    ): DataWithTag<ItemsChunk<CardsParams, CardInfo>> {
        // Offset, limit and types come straight from the params, so each call fetches exactly one
        // page. The lambda handed to responseToCardsChunk converts each entry's card into
        // CardInfo.
        val pair = ApiSet.favorites.favorites(
            type.types.joinToString(",") { it.key },
            type.pagination.offset,
            type.pagination.limit,
            eTag,
            ifModifiedSince
        ).getListWithTag()
        return with(ApiUtils) {
            DataWithTag(
                responseToCardsChunk(pair.list, type) { dto ->
                    CardInfo.fromDto(dto.card)
                },
                pair.eTag
            )
        }
    }

    suspend fun addToFavorites(id: String) {
        // The returned server response is ignored.
        ApiSet.favorites.addToFavorites(id)
    }

    suspend fun removeFromFavorites(ids: List<ContentIdentity>) {
        // Only the ids are sent, so the content types held in the identities are left out of the
        // request body.
        ApiSet.favorites.removeFromFavorites(IdsToBulkRemove(ids.map { it.id }.toTypedArray()))
    }
}

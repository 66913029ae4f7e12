/*
 * Wraps the search API calls and turns their responses into app models. Filter groups are fetched
 * in full by paging through every page. Card searches become incremental-list chunks. A zero-limit
 * request yields only the total count. Suggestions are mapped one by one. Resource types are
 * always sent as a comma-joined list.
 */
package com.talnemex.common.content.search

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.filters.dto.FilterDto
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.incremental.list.ItemsChunk
import toothpick.InjectConstructor

@InjectConstructor
class SearchRepository {
    suspend fun getFiltersGroup(): List<CollectionFilter> {
        // Loads every page of filters (100 per request) until the server reports no more.
        val items = mutableListOf<FilterDto>()
        var offset = 0
        while (true) {
            val response = ApiSet.search.filtersGroup(
                offset = offset,
                limit = ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
            )
            val meta = response.meta
            items.addAll(response.data)
            // The next offset comes from the server's pagination rather than being computed, so no
            // page is assumed to be full.
            offset = meta.pagination.nextOffset
            // The check runs after adding the page, so the last page's items are kept.
            if (!meta.pagination.hasMore) {
                break
            }
        }
        return items.map { dto ->
            CollectionFilter.fromDto(dto)
        }
    }

    /**
     * The search params are handed to the chunk builder along with the response, and paging comes
     * from them.
     */
    suspend fun getCardsForSearch(search: CardsParams.ParamsForSearch): ItemsChunk<CardsParams, CardInfo> =
        ApiUtils.responseToCardsChunk(
            ApiSet.search.searchCards(
                offset = search.pagination.offset,
                limit = search.pagination.limit,
                query = search.query,
                filters = search.filtersParams,
                resourceTypeIn = search.resourceTypes.joinToString(","),
            ),
            search
        )

    /**
     * Asking for zero items loads no cards. For example, a query matching 240 cards returns 240
     * from the metadata.
     */
    suspend fun getCardsCountForSearch(search: CardsParams.ParamsForSearch): Int =
        ApiSet.search.searchCards(
            offset = 0,
            limit = 0,
            query = search.query,
            filters = search.filtersParams,
            resourceTypeIn = search.resourceTypes.joinToString(","),
        ).meta.pagination.total

    /**
     * Suggestions use the API defaults of offset 0 and limit 5.
     */
    suspend fun getSuggestions(params: SuggestionsParams): List<SuggestionItem> =
        ApiSet.search.suggestions(
            query = params.query,
            filters = params.filters,
            resourceTypeIn = params.resourceTypes.joinToString(",")
        ).data.map { dto -> SuggestionItem.fromDto(dto) }
}

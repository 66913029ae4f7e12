/*
 * Declares the Retrofit suspend endpoints for search suggestions, paged filter-group items and
 * paged card results. Filters are spread into extra query parameters from the map, while resource
 * types travel as one comma-joined string.
 */
package com.talnemex.common.content.search

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.cards.CardDto
import com.talnemex.common.content.filters.dto.FilterDto
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SearchApiInterface {
    /**
     * Without explicit paging arguments, this fetches only the first five suggestions.
     */
    @GET("/v3/search/suggestions.json")
    suspend fun suggestions(
        @Query("query") query: String,
        @QueryMap filters: Map<String, String>,
        @Query("filter[resource_type_in]") resourceTypeIn: String,
        @Query("page[offset]") offset: Int = 0,
        @Query("page[limit]") limit: Int = 5,
    ): ListItemsResponse<SuggestionDto>

    /**
     * The relevance sort is fixed in the path, and the header lets a cached response up to an hour
     * old be used.
     */
    @GET("/v3/search_filters_group_items?sort=relevance")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun filtersGroup(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("search_filters_group_id") filterGroup: Int? = null
    ): ListItemsResponse<FilterDto>

    /**
     * A limit of 0 returns only metadata, which the repository uses to read the total count.
     */
    @GET("/v3/search/cards.json")
    suspend fun searchCards(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("query") query: String,
        @QueryMap filters: Map<String, String>,
        @Query("filter[resource_type_in]") resourceTypeIn: String,
    ): ListItemsResponse<CardDto>
}

/*
 * Retrofit endpoints for fetching one person with images expanded and for fetching a page of cards
 * filtered by person and resource type, sorted by relevance.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.cards.CardDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface PersonApiInterface {
    @GET("/v1/persons/{id}.json?expand[person]=images")
    suspend fun getPerson(@Path("id") id: String): OneItemResponse<PersonDto>

    /**
     * Paging works by offset and limit, and Retrofit leaves out the conditional headers when they
     * are null. The raw Response is returned so the status and headers can still be read.
     */
    @GET("/v3/cards?sort=relevance")
    suspend fun getPersonCards(
        @Query("filter[person_id_in]") personId: String,
        @Query("filter[resource_type_in]") resourceType: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Header("If-None-Match") ifNonMatch: String? = null,
        @Header("If-Modified-Since") ifModifiedSince: String? = null
    ): Response<ListItemsResponse<CardDto>>
}

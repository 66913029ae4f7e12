/*
 * Declares Retrofit suspend endpoints for one card collection, a collection's paged items,
 * filtered card lists and card mutations. Calls that return Response expose the status and
 * headers, which conditional requests need. The other calls return the parsed body directly, and
 * Retrofit throws on a non-2xx status.
 */
package com.talnemex.common.content.cards

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.cardCollection.CardCollectionDto
import com.talnemex.common.content.cards.mutations.CardMutationsDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CardsApiInterface {

    /**
     * The leading slash resolves against the host root of the base URL. A null eTag or
     * lastModified leaves its header out, and with either header set the server may answer 304
     * with no body.
     */
    @GET("/v3/card_collections/{id}?expand[card_collection]=search_filters_group.items")
    suspend fun getCollection(
        @Path("id") id: String,
        @Header("If-None-Match") eTag: String? = null,
        @Header("If-Modified-Since") lastModified: String? = null
    ): Response<OneItemResponse<CardCollectionDto>>

    /**
     * This path has no leading slash, so it resolves relative to the base URL path. With offset 40
     * and limit 20 it fetches the third page of 20. The options map adds extra query pairs
     * alongside the fixed sort.
     */
    @GET("v3/card_collection_items.json?sort=relevance")
    suspend fun getCardCollectionItems(
        @Query("filter[collection_id_eq]") collectionId: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @QueryMap options: Map<String, String>,
        @Header("If-None-Match") eTag: String? = null,
        @Header("If-Modified-Since") lastModified: String? = null
    ): Response<ListItemsResponse<CardDto>>

    @GET("/v3/cards?sort=relevance")
    suspend fun getCards(
        @Query("card_config_preset") cardConfigPreset: String,
        @Query("filter[resource_type_in]") resourceTypeIn: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardDto>

    /**
     * cardIds, from and to are each sent as one query value, so any joining of several ids is left
     * to the caller.
     */
    @GET("v3/card_mutations")
    suspend fun getCardMutations(
        @QueryMap options: Map<String, String>,
        @Query("filter[id_in]") cardIds: String,
        @Query("filter[from]") from: String,
        @Query("filter[to]") to: String
    ): ListItemsResponse<CardMutationsDto>
}

/*
 * Declares a Retrofit endpoint that fetches one card collection by id as a suspend call.
 */
package com.talnemex.common.content.cardCollection

import com.talnemex.common.api.response.OneItemResponse
import retrofit2.http.GET
import retrofit2.http.Path

internal interface CardCollectionApiInterface {
    /**
     * The query asks the server to expand the collection's search filter group items inline.
     */
    @GET("/v3/card_collections/{id}?expand[card_collection]=search_filters_group.items")
    suspend fun getCollection(@Path("id") id: String): OneItemResponse<CardCollectionDto>
}

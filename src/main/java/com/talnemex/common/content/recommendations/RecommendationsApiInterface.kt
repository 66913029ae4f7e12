/*
 * Declares the Retrofit endpoints for recommendations: one for the user recommendations list
 * filtered by resource type, and one for items tied to a content id and type. Both page by offset
 * and limit and accept optional If-None-Match and If-Modified-Since headers. They return the raw
 * Response, so callers can read the status and headers as well as the body.
 */
package com.talnemex.common.content.recommendations

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.cards.CardDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface RecommendationsApiInterface {
    /**
     * A null context is left out of the query by Retrofit, and so are null header values.
     */
    @GET("/v3/user/recommendations.json")
    suspend fun userRecommendationsShort(
        @Query("filter[resource_type_in]") resourceTypeIn: String,
        @Query("context") context: String?,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Header("If-None-Match") ifNoneMatch: String? = null,
        @Header("If-Modified-Since") ifModifiedSince: String? = null
    ): Response<ListItemsResponse<CardDto>>

    @GET("/v4/{type}/{id}/recommendations?expand[movie]=images")
    suspend fun contentRecommendations(
        @Path("id") contentId: String,
        @Path("type") contentType: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Header("If-None-Match") ifNoneMatch: String? = null,
        @Header("If-Modified-Since") ifModifiedSince: String? = null
    ): Response<ListItemsResponse<CardDto>>
}

/*
 * Declares the Retrofit endpoints for favorites: a paged list filtered by resource type, adding
 * one item by the id in its path, and removing many items by ids sent in the body.
 */
package com.talnemex.common.content.favorites

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FavoritesApiInterface {
    /**
     * Results come most recently updated first. The optional headers make the request conditional,
     * and the whole Response is returned so its headers stay readable.
     */
    @GET("/v3/favorites.json?sort=-updated_at")
    suspend fun favorites(
        @Query("filter[resource_type_in]") filter: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Header("If-None-Match") eTag: String? = null,
        @Header("If-Modified-Since") ifModifiedSince: String? = null
    ): Response<ListItemsResponse<FavoriteDto>>

    @POST("/v3/favorites/{id}")
    suspend fun addToFavorites(@Path("id") id: String): BaseServerResponse

    @PATCH("/v3/favorites/")
    suspend fun removeFromFavorites(@Body data: IdsToBulkRemove): BaseServerResponse
}

/*
 * Declares the Retrofit endpoints for continue watching: a paged list request filtered by resource
 * type, and a bulk removal of watch progress entries by id.
 */
package com.talnemex.common.content.continuewatching

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.favorites.IdsToBulkRemove
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.Query

/**
 * The list call returns the raw Response, so status codes and response headers stay available to
 * the caller.
 */
interface ContinueWatchingApiInterface {

    /**
     * Sort order is fixed in the path. Null headers are left out of the request.
     */
    @GET("/v3/user/continue_watching.json?sort=-updated_at")
    suspend fun get(
        @Query("filter[resource_type_in]") types: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Header("If-None-Match") ifNoneMatch: String? = null,
        @Header("If-Modified-Since") ifModifiedSince: String? = null
    ): Response<ListItemsResponse<WatchProgressItemDto>>

    /**
     * Returns the parsed body directly, so a non-success HTTP status surfaces as an exception.
     */
    @PATCH("/v1/user/watch_progress/")
    suspend fun removeWatchProgresses(
        @Body request: IdsToBulkRemove
    ): BaseServerResponse
}

/*
 * Declares the Retrofit calls for a movie's full details, its storage time and its paged
 * recommendations. All three calls are suspending and key the movie by its id in the path.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.StorageTimeDto
import com.talnemex.common.content.cards.CardDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface MoviesApiInterface {

    /**
     * The expand query asks for related data such as cast, trailer and ratings in one response.
     * The raw Response is returned so callers can read the status, since the If-None-Match and
     * If-Modified-Since headers can bring back 304 Not Modified.
     */
    @GET("/v1/movies/{id}.json?expand[movie]=images,genres,external_catalog.images,certification_ratings," +
            "cast_members,cast_members.person,cast_members.person.images," +
            "ratings,countries,trailer,trailer.images,trailer.video_file," +
            "studios,video_file,distribution,language,content_storage_time")
    suspend fun movieDetails(
        @Path("id") id: String,
        @Header("If-None-Match") ifNoneMatch: String? = null,
        @Header("If-Modified-Since") ifModifiedSince: String? = null
    ): Response<OneItemResponse<MovieDetailsDto>>

    /**
     * This hits the same movie path without the expand query, and the body is read only as
     * storage-time data.
     */
    @GET("/v1/movies/{id}.json")
    suspend fun movieStorageTime(
        @Path("id") id: String
    ): OneItemResponse<StorageTimeDto>

    /**
     * Paging works by offset and limit, so offset 20 with limit 20 asks for the second block of 20
     * cards.
     */
    @GET("/v4/movies/{id}/recommendations?expand[movie]=images")
    suspend fun movieRecommendations(
        @Path("id") id: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardDto>
}

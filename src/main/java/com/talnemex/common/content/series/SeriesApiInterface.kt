/*
 * Retrofit declarations for the series endpoints. The two details calls pass long expand lists so
 * one response carries the seasons, episodes, images, cast, ratings, trailer and slugs.
 * SeriesRepository's cache uses getSeriesDetails as its conditional loader. It uses getNextEpisode
 * to fill the short-lived next-episode cache. It uses getSeriesDetailsByEpisode when an episode's
 * series is not known locally.
 */
package com.talnemex.common.content.series

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.StorageTimeDto
import com.talnemex.common.content.base.dtos.TypedItemDto
import com.talnemex.common.content.series.dtos.EpisodeWithSeriesDetailsDto
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface SeriesApiInterface {
    @GET(
        value = "/v1/series/{id}.json?" +
                "expand[series]=images,external_catalog.images,seasons,language,seasons.episodes," +
                "seasons.episodes.images,seasons.episodes.distribution,seasons.episodes.video_file," +
                "genres,cast_members,cast_members.person,cast_members.person.images,certification_ratings,ratings," +
                "trailer,trailer.video_file,studios.images,seasons.episodes.markers,seasons.episodes.content_storage_time," +
                "seasons.slug,seasons.episodes.slug,countries"
    )
    /**
     * Returns the raw Response rather than just the body, so the caller can read headers such as
     * the ETag. Null header arguments are left out of the request by Retrofit, which makes the
     * first load unconditional.
     */
    suspend fun getSeriesDetails(
        @Path("id") id: String,
        @Header("If-None-Match") ifNoneMatch: String? = null,
        @Header("If-Modified-Since") ifModifiedSince: String? = null
    ): Response<OneItemResponse<SeriesDetailsDto>>

    @GET(
        value = "/v1/episodes/{id}.json?expand[episode]=series.images,series.external_catalog.images," +
                "series.seasons,series.language,series.seasons.episodes,series.seasons.episodes.images," +
                "series.seasons.episodes.distribution,series.seasons.episodes.video_file," +
                "series.genres,series.cast_members,series.cast_members.person," +
                "series.cast_members.person.images,series.certification_ratings,series.ratings," +
                "series.trailer,series.trailer.video_file,series.studios.images,series.seasons.episodes.markers," +
                "content_storage_time,series.seasons.slug,series.seasons.episodes.slug"
    )
    /**
     * Loads the episode with its whole parent series expanded, so a caller holding only an episode
     * id can build full series details.
     */
    suspend fun getSeriesDetailsByEpisode(@Path("id") episodeId: String): OneItemResponse<EpisodeWithSeriesDetailsDto>

    /**
     * Same path as the episode lookup but without expand, so only the storage-time fields are
     * decoded.
     */
    @GET("/v1/episodes/{id}.json?")
    suspend fun episodeStorageTime(@Path("id") id: String): OneItemResponse<StorageTimeDto>

    /**
     * Asks only for id and object of the user's next episodes, filtered to one series id. The
     * repository uses only the first result.
     */
    @GET("/v1/user/next_episodes.json?fields[episode]=id,object")
    suspend fun getNextEpisode(@Query("filter[series_id_in]") seriesId: String): ListItemsResponse<TypedItemDto>
}

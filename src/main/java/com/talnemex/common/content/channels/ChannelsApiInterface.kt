/*
 * Declares Retrofit endpoints for channel lists, filter options and single channel details. Sort
 * order, expanded relations and returned fields are fixed in each path string, while paging and
 * filters come from parameters. The calls that return Response take optional If-None-Match and
 * If-Modified-Since headers. Callers can then read the status code and headers to tell a
 * not-modified reply from new data.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.base.dtos.ItemWithNameDto
import com.talnemex.common.content.channels.dtos.ShortChannelDto

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface ChannelsApiInterface {

    /**
     * Retrofit leaves out any query parameter passed as null, so each filter left at its default
     * adds nothing to the URL. The id, genre, language and country filters are single strings, so
     * callers join multiple values themselves.
     */
    @GET("/v1/channels.json?sort=relevance&expand[channel]=images,live_preview&fields[channel]=id,slug,name,catchup_availability,markers,position")
    suspend fun getShortChannelsList(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[id_in]") filterIdIn: String? = null,
        @Query("filter[catchup_available_true]") catchupAvailable: Boolean? = null,
        @Query("filter[position_eq]") position: Int? = null,
        @Query("filter[genres_id_in]") genreIds: String? = null,
        @Query("filter[language_iso2_in]") languages: String? = null,
        @Query("filter[countries_id_in]") countryIdIn: String? = null,
    ): ListItemsResponse<ShortChannelDto>

    /**
     * Returns the raw Response rather than the body alone, so a caller holding a stored ETag or
     * date can detect an unchanged list.
     */
    @GET("/v3/channels.json?sort=relevance&expand[channel]=images,live_preview,countries,genres,language&fields[channel]=id,slug,name,catchup_availability,markers,position")
    suspend fun getChannelsList(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Header("If-None-Match") eTag: String? = null,
        @Header("If-Modified-Since") lastModifiedDate: String? = null,
    ): Response<ListItemsResponse<ShortChannelDto>>

    /**
     * filterType fills the path segment, so it selects which list is fetched. resourceTypeIn has
     * no default and must always be passed, though null drops it from the query.
     */
    @GET("/v1/{filterType}.json?sort=name&fields[language]=iso2,name&fields[language]=iso2,name")
    suspend fun filterOptions(
        @Path("filterType") filterType: String,
        @Query("filter[resource_type_in]") resourceTypeIn: String?,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Header("If-None-Match") eTag: String? = null,
        @Header("If-Modified-Since") lastModifiedDate: String? = null,
    ): Response<ListItemsResponse<ItemWithNameDto>>

    /**
     * Fetches one channel by id with stream, distribution and rating data expanded, again with
     * conditional-request headers.
     */
    @GET("/v1/channels/{id}.json?expand[channel]=images,live_preview,live_stream,distribution,certification_ratings")
    suspend fun getChannelDetails(
        @Path("id") id: String,
        @Header("If-None-Match") eTag: String? = null,
        @Header("If-Modified-Since") lastModifiedDate: String? = null,
    ): Response<OneItemResponse<ChannelDetailsDto>>

    companion object {
        // Same expand and fields text as the getShortChannelsList path.
        const val SHORT_CHANNEL = "expand[channel]=images,live_preview&fields[channel]=id,slug,name,catchup_availability,markers,position"
        // Same expand and fields text as the getChannelsList path, which also expands countries,
        // genres and language.
        const val SHORT_CHANNEL_EXTENDED = "expand[channel]=images,live_preview,countries,genres,language&fields[channel]=id,slug,name,catchup_availability,markers,position"
    }
}

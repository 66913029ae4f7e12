/*
 * Declares a Retrofit suspend call that fetches one page of blackouts sorted by start time. The
 * channel filter and the conditional-request headers default to null, and Retrofit leaves null
 * query parameters and headers out of the request.
 */
package com.talnemex.common.content.channels.blackouts

import com.talnemex.common.api.response.ListItemsResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface BlackoutsApiInterface {

    @GET("/v1/blackouts.json?sort=start_at")
    suspend fun getBlackouts(
        @Query("page[offset]") pageOffset: Int,
        @Query("page[limit]") pageLimit: Int,
        @Query("filter[channel_id_in]") channelId: String? = null,
        @Header("If-None-Match") etag: String? = null,
        @Header("If-Modified-Since") modifiedDate: String? = null
    ): Response<ListItemsResponse<ShortBlackoutDto>>
}

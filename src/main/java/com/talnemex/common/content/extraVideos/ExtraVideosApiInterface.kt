/*
 * Retrofit endpoint that pages through a resource's extra videos with images and video files
 * expanded. Optional If-None-Match and If-Modified-Since headers make the request conditional, and
 * the raw Response exposes status and headers.
 */
package com.talnemex.common.content.extraVideos

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.stream.trailer.TrailerDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface ExtraVideosApiInterface {
    @GET("/v1/extra_videos?expand[extra_video]=images,video_file")
    suspend fun extraVideos(
        @Query("filter[resource_id_in]") resourceId: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Header("If-None-Match") etag: String? = null,
        @Header("If-Modified-Since") modified: String? = null
    ): Response<ListItemsResponse<TrailerDto>>
}

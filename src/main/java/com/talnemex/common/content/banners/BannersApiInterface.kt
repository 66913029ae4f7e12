/*
 * Declares the Retrofit endpoints for banner lists: a v1 call filtered by page IDs and two v4
 * calls, for big and middle banners, filtered by banner block. Each call is paged by offset and
 * limit. Each also accepts optional If-None-Match and If-Modified-Since headers, so the server can
 * answer relative to cached data.
 */
package com.talnemex.common.content.banners

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.banners.dto.BannerDto
import com.talnemex.common.content.banners.v1.BannerV1Dto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface BannersApiInterface {

    /**
     * The fixed query string sorts by relevance, expands images and restricts the banner fields
     * returned; pagesIds is sent as one filter string.
     */
    @GET("/v1/banners.json?sort=relevance&expand[banner]=images&fields[banner]=id,title,subtitle,deeplink,text_position")
    suspend fun getBanners(
            @Query("filter[pages_id_in]") pagesIds: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Header("If-None-Match") eTag: String? = null,
            @Header("If-Modified-Since") lastModified: String? = null
    ): Response<ListItemsResponse<BannerV1Dto>>

    /**
     * Big banners also expand the banner video's file, so each item carries its video as well as
     * its images.
     */
    @GET("/v4/banners.json?sort=relevance&type=big_banner&expand[big_banner]=banner_video.video_file,images")
    suspend fun getBigBannersV4(
            @Query("filter[banners_block_eq]") blockId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Header("If-None-Match") eTag: String? = null,
            @Header("If-Modified-Since") lastModified: String? = null
    ): Response<ListItemsResponse<BannerDto>>
    /**
     * Same shape as the big-banner call, but for middle banners, and it expands only images.
     */
    @GET("/v4/banners.json?sort=relevance&type=middle_banner&expand[middle_banner]=images")
    suspend fun getMiddleBannersV4(
            @Query("filter[banners_block_eq]") blockId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Header("If-None-Match") eTag: String? = null,
            @Header("If-Modified-Since") lastModified: String? = null
    ): Response<ListItemsResponse<BannerDto>>
}

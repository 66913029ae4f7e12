/*
 * Declares the Retrofit call that fetches one news entry by id and asks the server to expand its
 * images and video file.
 */
package com.talnemex.common.content.news

import com.talnemex.common.api.response.OneItemResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface NewsApiInterface {
    @GET("/v1/news/{id}.json?expand[news]=images,video_file")
    suspend fun getNews(@Path("id") id: String): OneItemResponse<NewsDto>
}

/*
 * Declares Retrofit endpoints that list pages of chosen types: the search page only, every type
 * but search, or every type including search. A fourth endpoint fetches one page by id. The list
 * calls send an optional tag as If-None-Match, which Retrofit omits when null. They return the
 * whole Response rather than only the body.
 */
package com.talnemex.common.content.pages

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.pages.dtos.PageDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface PagesApiInterface {
    @GET("/v4/pages.json?sort=relevance&filter[type_in]=search_page")
    suspend fun searchPage(@Header("If-None-Match") tag: String? = null): Response<ListItemsResponse<PageDto>>

    @GET("/v4/pages.json?sort=relevance&filter[type_in]=built_in_page,main_page,epg_page,subscribe_page,content_page,competition_page,web_page,single_card_collection_page,personal_page")
    suspend fun pagesWithoutSearch(@Header("If-None-Match") tag: String? = null): Response<ListItemsResponse<PageDto>>

    @GET("/v4/pages/{pageId}")
    suspend fun page(@Path("pageId") pageId: String): OneItemResponse<PageDto>

    @GET("/v4/pages.json?sort=relevance&filter[type_in]=built_in_page,main_page,epg_page,subscribe_page,content_page,competition_page,web_page,single_card_collection_page,personal_page,search_page")
    suspend fun pages(@Header("If-None-Match") tag: String? = null): Response<ListItemsResponse<PageDto>>

    companion object {
        // Repeats the type list in the pagesWithoutSearch filter; editing one does not update the
        // other.
        const val pageTypesWithoutSearch = "built_in_page,main_page,epg_page,subscribe_page,content_page,competition_page,web_page,single_card_collection_page,personal_page"
    }
}

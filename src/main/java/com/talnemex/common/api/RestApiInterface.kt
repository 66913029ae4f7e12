/*
 * Declares the Retrofit HTTP endpoints the app calls on its backend: client configs, promo codes,
 * program, movie and radio station details, search, FAQ, network info, avatars, country
 * availability and votes. Each method's annotation fixes the path and most query parameters, and
 * its arguments fill the rest. Older calls return RxJava Singles, while newer ones are suspend
 * functions that return the parsed response directly. Shared query fragments live as constants in
 * the companion object and are concatenated into the annotation strings at compile time.
 */
package com.talnemex.common.api

import com.talnemex.common.api.network.NetworkInfoDto
import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.configs.StbConfigDto
import com.talnemex.common.content.faq.QuestionDto
import com.talnemex.common.content.faq.QuestionPlatformDto
import com.talnemex.common.content.filters.dto.FilterDto
import com.talnemex.common.content.movies.MovieDetailsDto
import com.talnemex.common.content.programs.ProgramDto
import com.talnemex.common.content.radiostations.RadioStationDto
import com.talnemex.common.content.votes.VoteDto
import com.talnemex.common.features.advertisement.dtos.NoVpaidDevicesListDto
import com.talnemex.common.features.search.SearchSuggestionDto
import com.talnemex.common.features.search.TopMatchDto
import com.talnemex.common.payments.products.dtos.PromoCodeDto
import com.talnemex.common.users.profiles.dtos.AvatarData
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Single

interface RestApiInterface {

    @GET("/v1/client_configs/stb")
    fun stbConfig(): Single<OneItemResponse<StbConfigDto>>

    @GET("/v1/promo_codes/{id}.json?expand[promo_code]=promo")
    fun promoCodeInfo(@Path("id") promoId: String?): Single<OneItemResponse<PromoCodeDto>>

    /**
     * The expand and fields parameters are baked into the path, so only the id varies per call;
     * max-stale lets the HTTP cache serve a response up to an hour old.
     */
    @GET("/v1/epg/programs/{id}.json?expand[program]=genres,images,cast_members,cast_members.person,program_type&fields[program]=id,name,production_countries,production_year")
    @Headers("Cache-Control: max-stale=3600")
    fun programById(@Path("id") id: String?): Single<OneItemResponse<ProgramDto>>

    @GET("/v1/radio_stations/{id}.json?$RADIO_STATION")
    fun radioStationDetails(@Path("id") id: String?): Single<OneItemResponse<RadioStationDto>>

    @POST("/v1/find_my_remote")
    fun findMyRemote(): Single<BaseServerResponse>

    /**
     * The single argument only sets the page size; sorting is fixed to relevance in the URL.
     */
    @GET("/v1/search_filters_group_items?sort=relevance")
    @Headers("Cache-Control: max-stale=3600")
    fun searchFiltersGroupItems(@Query("page[limit]") pageParams: Int): Single<ListItemsResponse<FilterDto>>

    @GET("/v1/client_configs/android_disable_vpaid_for_devices")
    @Headers("Cache-Control: max-stale=3600")
    fun noVpaidDevicesList(): Single<OneItemResponse<NoVpaidDevicesListDto>>

    /**
     * Suggestions are restricted to channels, movies and series, and the user's text is appended
     * as the query parameter.
     */
    @GET("/v1/search/suggestions.json?" +
            "filter[resource_type_in]=channels,movies,series")
    fun searchSuggestions(@Query("query") query: String?): Single<ListItemsResponse<SearchSuggestionDto>>

    /**
     * page[limit]=1 asks for at most one result, and each resource type gets images expanded and
     * fields trimmed to id, name and object.
     */
    @GET("/v1/search/top_match.json?page[limit]=1" +
            "&filter[resource_type_in]=channels,movies,series,program_events" +
            "&expand[channel]=images&fields[channel]=id,name,object" +
            "&expand[movie]=images&fields[movie]=id,name,object" +
            "&expand[series]=images&fields[series]=id,name,object" +
            "&expand[radio_stations]=images&fields[radio_stations]=id,name,object" +
            "&expand[audio_shows]=images&fields[audio_shows]=id,name,object" +
            "&expand[program_events]=images&fields[program_events]=id,name,object")
    fun topMatch(@Query("query") query: String?): Single<ListItemsResponse<TopMatchDto>>

    @GET("/v1/networks")
    suspend fun networkInfo(): OneItemResponse<NetworkInfoDto>

    @GET("/v1/user/avatars.json?expand[avatar]=image")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun avatars(): ListItemsResponse<AvatarData>

    /**
     * The long expand list pulls nested data such as cast member images and trailer video files
     * into one response.
     */
    @GET("/v1/movies/{id}.json?" +
            "expand[movie]=images,genres,external_catalog.images,certification_ratings," +
            "cast_members,cast_members.person,cast_members.person.images," +
            "ratings,countries,trailer,trailer.images,trailer.video_file," +
            "studios,video_file,distribution,language,content_storage_time")
    fun movieDetails(@Path("id") id: String?): Single<OneItemResponse<MovieDetailsDto>>

    /**
     * Every map entry becomes its own query parameter, so callers choose the filter keys.
     */
    @GET("/v1/country_availability.json")
    suspend fun countryAvailability(@QueryMap params: MutableMap<String, String>): OneItemResponse<CountryAvailability>

    @GET("/v1/faq/platforms.json")
    fun getQuestionPlatforms(): Single<ListItemsResponse<QuestionPlatformDto>>

    /**
     * Retrofit omits a query parameter whose value is null, so the two filters with null defaults
     * can be left out, while paging is always sent.
     */
    @GET("/v1/faq/questions.json?sort=relevance")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun getQuestions(
        @Query("filter[platforms_include]") platformsInclude: String? = null,
        @Query("filter[section_in]") sectionIn: String? = null,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<QuestionDto>

    /**
     * resourceType is inserted as a path segment, so one method serves votes on any resource kind
     * the server accepts.
     */
    @GET("/v1/{resourceType}/{id}/votes")
    fun getVote(@Path("resourceType") resource: String, @Path("id") id: String): Single<OneItemResponse<VoteDto>>

    /**
     * The action path segment selects which vote is cast.
     */
    @POST("/v1/{resourceType}/{id}/votes/{action}")
    fun vote(@Path("resourceType") resource: String, @Path("id") id: String, @Path("action") action: String): Single<OneItemResponse<VoteDto>>

    @DELETE("/v1/{resourceType}/{id}/votes")
    fun deleteVote(@Path("resourceType") resource: String, @Path("id") id: String): Single<BaseServerResponse>

    companion object {
        // These must stay const so they can be used inside annotation strings, as in the radio
        // station details call.
        const val RADIO_STATION = "fields[radio_station]=id,name,description,number" +
                "&expand[radio_station]=images,genres"
        const val EXPANDED_ACCESS = "expand[access]=reason_object,reason_object.rent_plan,resource,expires_at"
        const val EXPAND_AUDIOSHOW = "expand[audio_show]=parts,parts.video_file,slug,images," +
                "alt_description,genres,countries,cast_members,certification_ratings,parts.content_storage_time"
    }
}

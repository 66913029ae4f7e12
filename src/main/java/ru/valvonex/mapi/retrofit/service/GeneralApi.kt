/*
 * Declares the HTTP endpoints of the video service as a Retrofit interface. Retrofit turns each
 * annotated method into a Call that builds the URL from the relative path, the query or form
 * arguments and one or more parameter maps. The response body comes back as a ByteArray, and
 * decoding it happens outside this interface. Most methods end with a DefaultParams map; a few use
 * CustomParams, PartnerParams, MasterParams, RetrofitParams or FilterParams instead, and
 * ExtendParams maps carry request-specific keys beside the explicit arguments. Many endpoints have
 * several overloads on the same path that differ only in which parameters they send. A returned
 * Call does nothing until execute or enqueue is invoked, and each Call runs only once, so a retry
 * needs clone.
 */
package ru.valvonex.mapi.retrofit.service

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

import ru.valvonex.mapi.retrofit.BaseUrl
import ru.valvonex.mapi.retrofit.params.CustomParams
import ru.valvonex.mapi.retrofit.params.DefaultParams
import ru.valvonex.mapi.retrofit.params.ExtendParams
import ru.valvonex.mapi.retrofit.params.FilterParams
import ru.valvonex.mapi.retrofit.params.MasterParams
import ru.valvonex.mapi.retrofit.params.PartnerParams
import ru.valvonex.mapi.retrofit.params.RetrofitParams

/**
 * If this url is used as the Retrofit base URL, its trailing slash lets relative paths such as
 * catalogue/v7/ be appended under mobileapi/ instead of replacing that last segment. The paths
 * below also start without a slash, because a leading slash would resolve from the host root.
 */
@BaseUrl(url = "https://api.video-service.example/mobileapi/")
interface GeneralApi {

    /**
     * Full catalogue query with every filter as its own argument. Nullable scalars are left out of
     * the URL when null. Array filters repeat their key per element, so genre = [3, 5] yields
     * genre=3&genre=5, and an empty array sends no genre key at all. allowDownload is a Boolean
     * here and is sent as true or false, whereas getCollectionCatalog sends the same key as an
     * Int.
     */
    @GET("catalogue/v7/")
    fun getCatalogue(
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("paid_type") paidType: Array<String>,
        @Query("allow_download") allowDownload: Boolean?,
        @Query("has_subtitles") hasSubtitles: Boolean?,
        @Query("has_localization") hasLocalization: Int?,
        @Query("country") country: IntArray,
        @Query("genre") genre: IntArray,
        @Query("category") category: Int?,
        @Query("year_from") yearFrom: Int?,
        @Query("year_to") yearTo: Int?,
        @Query("language") language: IntArray,
        @Query("uhd_available") uhdAvailable: Int?,
        @Query("has_5_1") has51: Int?,
        @Query("ivi_rating_10_gte") iviRating10Gte: Int?,
        @Query("sort") sort: String,
        @Query("rating_part") ratingPart: String,
        @Query("rating_model") ratingModel: String,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Same endpoint with the filters carried by extendParams. Retrofit writes query pairs in
     * argument order, so the map entries come before fields, from and to. A key present both in
     * the map and as an argument is sent twice rather than overwritten.
     */
    @GET("catalogue/v7/")
    fun getCatalogue(
        @QueryMap extendParams: ExtendParams,
        @Query("fields") fields: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("user/ab-tests/v7/")
    fun getAbTests(@QueryMap customParams: CustomParams): Call<ByteArray>

    /**
     * person_type is nullable and is dropped from the query when null. withpreorderable is an Int
     * here, so callers pass a number rather than a Boolean.
     */
    @GET("autocomplete/common/v7/")
    fun getAutoCompleteCommon(
        @Query("query") query: String,
        @Query("withpreorderable") withpreorderable: Int,
        @Query("limit") limit: Int,
        @Query("fields") fields: String,
        @Query("restrict") restrict: String,
        @Query("person_type") personType: Int?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Both static headers are attached to every request of this method with the value 1500.
     * FilterParams and DefaultParams are both flattened into the query string, with the filter
     * entries first.
     */
    @GET("catalogue/available/filters/v5/")
    @Headers("Connect-Timeout: 1500", "Read-Timeout: 1500")
    fun getAvailableFilters(
        @QueryMap filterParams: FilterParams,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Collection-scoped form of getAvailableFilters with the same headers and maps; collection_id
     * is written before the filter entries.
     */
    @GET("collection/catalog/available/filters/v5/")
    @Headers("Connect-Timeout: 1500", "Read-Timeout: 1500")
    fun getAvailableFiltersForCollection(
        @Query("collection_id") collectionId: Int,
        @QueryMap filterParams: FilterParams,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * extendParams comes first, so its entries precede fields in the query string.
     */
    @GET("avatar_groups/v5/")
    fun getAvatarGroups(
        @QueryMap extendParams: ExtendParams,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("categories/v6/")
    fun getCategories(
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Widest collection catalogue overload. Unlike getCatalogue, allow_download, has_localization
     * and has_subtitles are Ints here. extendParams sits between fields and sort, so its entries
     * land in the middle of the query string.
     */
    @GET("collection/catalog/v7/")
    fun getCollectionCatalog(
        @Query("id") id: Int,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("withpreorderable") withpreorderable: Boolean?,
        @Query("fields") fields: String,
        @QueryMap extendParams: ExtendParams,
        @Query("sort") sort: String,
        @Query("rating_model") ratingModel: String,
        @Query("rating_part") ratingPart: String,
        @Query("category") category: Int?,
        @Query("genre") genre: IntArray,
        @Query("paid_type") paidType: Array<String>,
        @Query("country") country: IntArray,
        @Query("year_from") yearFrom: Int?,
        @Query("year_to") yearTo: Int?,
        @Query("allow_download") allowDownload: Int?,
        @Query("has_localization") hasLocalization: Int?,
        @Query("has_subtitles") hasSubtitles: Int?,
        @Query("language") language: IntArray,
        @Query("uhd_available") uhdAvailable: Int?,
        @Query("has_5_1") has51: Int?,
        @Query("ivi_rating_10_gte") iviRating10Gte: Int?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Takes the filters as a FilterParams map. withpreorderable is a nullable Boolean: it is sent
     * as true or false, or omitted when null.
     */
    @GET("collection/catalog/v7/")
    fun getCollectionCatalog(
        @Query("id") id: Int,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap extendParams: ExtendParams,
        @Query("withpreorderable") withpreorderable: Boolean?,
        @QueryMap filterParams: FilterParams,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * client_time is a required String passed through unchanged, and paid_type repeats once per
     * array element.
     */
    @GET("collection/catalog/v7/")
    fun getCollectionCatalog(
        @Query("id") id: Int,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap extendParams: ExtendParams,
        @Query("client_time") clientTime: String,
        @Query("paid_type") paidType: Array<String>,
        @Query("sort") sort: String,
        @Query("rating_model") ratingModel: String,
        @Query("rating_part") ratingPart: String,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * from and to are nullable here, so passing null for both sends the collection id and fields
     * without a range.
     */
    @GET("collection/catalog/v7/")
    fun getCollectionCatalog(
        @Query("id") id: Int,
        @Query("from") from: Int?,
        @Query("to") to: Int?,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * The only overload of collection/catalog/v7/ without an id argument; the query holds just the
     * map entries plus fields, from and to.
     */
    @GET("collection/catalog/v7/")
    fun getCollectionCatalog(
        @QueryMap extendParams: ExtendParams,
        @Query("fields") fields: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * The two collectioninfo/v5/ overloads differ only in the lookup key: an Int id here and a
     * String hru in the next. Kotlin chooses between them by the argument type.
     */
    @GET("collectioninfo/v5/")
    fun getCollectionInfo(
        @Query("id") id: Int,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("collectioninfo/v5/")
    fun getCollectionInfo(
        @Query("hru") hru: String,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * The path ends at v7 with no trailing slash, so Retrofit requests exactly
     * collection/user_preference/v7.
     */
    @GET("collection/user_preference/v7")
    fun getCollectionUserPreference(
        @Query("preference_type") preferenceType: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * purchasable is a non-null Boolean and is always present. cont_category, content_id and
     * compilation_id are omitted when null, and cont_genre and paid_type are omitted when their
     * arrays are empty.
     */
    @GET("collections/v5/")
    fun getCollections(
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("client_time") clientTime: String,
        @Query("paid_type") paidType: Array<String>,
        @Query("scenario") scenario: String,
        @Query("sort") sort: String,
        @Query("cont_genre") contGenre: IntArray,
        @Query("cont_category") contCategory: Int?,
        @Query("purchasable") purchasable: Boolean,
        @Query("content_id") contentId: Int?,
        @Query("compilation_id") compilationId: Int?,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("collections/v5/")
    fun getCollections(
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("fields") fields: String,
        @QueryMap extendParams: ExtendParams,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Tag lookup with no range or fields argument; age_restriction_id is dropped when null.
     */
    @GET("collections/v5/")
    fun getCollections(
        @Query("tag") tag: String,
        @Query("age_restriction_id") ageRestrictionId: Int?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * fake and adv_order_id are nullable and are sent only when set.
     */
    @GET("compilationinfo/v7/")
    fun getCompilationInfo(
        @Query("hru") hru: String,
        @Query("fields") fields: String,
        @Query("fake") fake: Boolean?,
        @Query("adv_order_id") advOrderId: Int?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * contentType is substituted directly in front of info, so a value abc requests abcinfo/v7/.
     * Retrofit URL-encodes the substituted value, turning a slash into %2F instead of adding a
     * path level.
     */
    @GET("{contentType}info/v7/")
    fun getContentInfo(
        @Path("contentType") contentType: String,
        @Query("id") id: Int,
        @Query("fake") fake: Boolean?,
        @Query("mark_as_purchased") markAsPurchased: Boolean?,
        @Query("fields") fields: String,
        @Query("adv_order_id") advOrderId: Int?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Here contentType forms its own path segment, so abc yields abc/persons/v5/.
     */
    @GET("{contentType}/persons/v5/")
    fun getContentPersons(
        @Path("contentType") contentType: String,
        @Query("id") id: Int,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * fake is a non-null Boolean, so the key is present on every call.
     */
    @GET("{contentType}/watchtime/v6/")
    fun getContentWatchtime(
        @Path("contentType") contentType: String,
        @Query("id") id: Int,
        @Query("fake") fake: Boolean,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("countries/v6/")
    fun getCountries(@QueryMap defaultParams: DefaultParams): Call<ByteArray>

    /**
     * The country check sends only PartnerParams, without the DefaultParams set that most
     * endpoints use.
     */
    @GET("geocheck/country/v5/")
    fun getCountry(@QueryMap partnerParams: PartnerParams): Call<ByteArray>

    @GET("genreinfo/v5/")
    fun getGenreInfo(
        @Query("id") id: Int,
        @Query("fields") fields: String,
        @Query("adv_order_id") advOrderId: Int?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * meta_genre repeats per element of the IntArray and is left out when the array is empty.
     */
    @GET("hydra/get/onboarding/v7/")
    fun getHydraOnboarding(
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("meta_genre") metaGenre: IntArray,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * This recommendation overload requires an id. The next overload makes id nullable, omitting
     * it when null, and adds paid_type.
     */
    @GET("hydra/get/recommendation/v7/")
    fun getHydraRecommendations(
        @Query("id") id: Int,
        @Query("scenario_id") scenarioId: String,
        @Query("top") top: Int,
        @Query("kind") kind: Int,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * The argument order differs from the previous overload, so the query string lists
     * scenario_id, top, kind and fields before id and paid_type.
     */
    @GET("hydra/get/recommendation/v7/")
    fun getHydraRecommendations(
        @Query("scenario_id") scenarioId: String,
        @Query("top") top: Int,
        @Query("kind") kind: Int,
        @Query("fields") fields: String,
        @Query("id") id: Int?,
        @Query("paid_type") paidType: Array<String>,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Sends only map-supplied keys: the extendParams entries first, then DefaultParams.
     */
    @GET("landing/v1/")
    fun getLanding(
        @QueryMap extendParams: ExtendParams,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("landing/subscriptions/v1/")
    fun getLandingSubscriptions(
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("languages/v5/")
    fun getLanguages(@QueryMap defaultParams: DefaultParams): Call<ByteArray>

    /**
     * Takes the same inputs as getAutoCompleteCommon, except that from and to replace limit and
     * there is no person_type.
     */
    @GET("livesearch/v7/")
    fun getLiveSearch(
        @Query("query") query: String,
        @Query("withpreorderable") withpreorderable: Int,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("fields") fields: String,
        @Query("restrict") restrict: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Both id arrays repeat their key per element. Passing two empty arrays leaves only the
     * DefaultParams entries in the query.
     */
    @GET("hydra/match/v7/")
    fun getMatch(
        @Query("content_id") contentId: IntArray,
        @Query("compilation_id") compilationId: IntArray,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("video/next/v7/")
    fun getNextVideo(
        @Query("content_id") contentId: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * The previous and next neighbours within a compilation are fetched with the same content_id
     * and fields pair; only the next or prev path segment differs.
     */
    @GET("videofromcompilation/next/v7/")
    fun getNextVideoFromCompilation(
        @Query("content_id") contentId: Int,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("user/notification_state/list/v5/")
    fun getNotificationsSettings(@QueryMap defaultParams: DefaultParams): Call<ByteArray>

    /**
     * The pages/v5/ overloads end with RetrofitParams instead of DefaultParams. In this one every
     * argument is explicit, and person_type is the only key omitted when null.
     */
    @GET("pages/v5/")
    fun getPages(
        @Query("width") width: Int,
        @Query("id") id: Int,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("fields") fields: String,
        @Query("restrict") restrict: String,
        @Query("query") query: String,
        @Query("person_type") personType: Int?,
        @QueryMap retrofitParams: RetrofitParams
    ): Call<ByteArray>

    /**
     * Same endpoint without id and query. extendParams comes after fields, so its entries appear
     * between fields and restrict.
     */
    @GET("pages/v5/")
    fun getPages(
        @Query("width") width: Int,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("fields") fields: String,
        @QueryMap extendParams: ExtendParams,
        @Query("restrict") restrict: String,
        @Query("person_type") personType: Int?,
        @QueryMap retrofitParams: RetrofitParams
    ): Call<ByteArray>

    @GET("pages/v5/")
    fun getPages(
        @QueryMap extendParams: ExtendParams,
        @Query("fields") fields: String,
        @QueryMap retrofitParams: RetrofitParams
    ): Call<ByteArray>

    @GET("person/catalogue/v7/")
    fun getPersonCatalogue(
        @Query("fields") fields: String,
        @Query("id") id: Int,
        @Query("withpreorderable") withpreorderable: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * fake and withpreorderable are non-null Booleans, so both are always sent as true or false.
     */
    @GET("personinfo/v5/")
    fun getPersonInfo(
        @Query("fields") fields: String,
        @Query("fake") fake: Boolean,
        @Query("withpreorderable") withpreorderable: Boolean,
        @Query("id") id: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("persons/v5/")
    fun getPersons(
        @Query("fields") fields: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap extendParams: ExtendParams,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * randomize is non-null and is always sent as true or false.
     */
    @GET("polls/v5/")
    fun getPolls(
        @Query("poll_id") pollId: Int,
        @Query("randomize") randomize: Boolean,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("videofromcompilation/prev/v7/")
    fun getPrevVideoFromCompilation(
        @Query("content_id") contentId: Int,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Unlike most paths here, support/issues_categories/ has no version segment.
     */
    @GET("support/issues_categories/")
    fun getProblemCategories(
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("promo/v7/")
    fun getPromo(
        @QueryMap extendParams: ExtendParams,
        @Query("fields") fields: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Reads the user's rate for one item. setRating posts to the same contentType/user/rate path
     * under v5, using form fields instead of query arguments.
     */
    @GET("{contentType}/user/rate/v6/")
    fun getRating(
        @Path("contentType") contentType: String,
        @Query("id") id: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("seasoninfo/v7/")
    fun getSeasonInfo(
        @Query("id") id: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("support/phone/v6/")
    fun getSupportInfo(@QueryMap defaultParams: DefaultParams): Call<ByteArray>

    /**
     * page_id is dropped when null, leaving only id and the shared keys.
     */
    @GET("tabs/pages/v5/")
    fun getTabsPages(
        @Query("id") id: Int,
        @Query("page_id") pageId: Int?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("telecastinfo/v6/")
    fun getTelecastInfo(
        @Query("id") id: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * tvchannel repeats once per channel id. from_time and to_time are passed as preformatted
     * Strings, and back and forward are dropped when null.
     */
    @GET("telecasts/v6/")
    fun getTelecasts(
        @Query("tvchannel") tvchannel: IntArray,
        @Query("from_time") fromTime: String,
        @Query("to_time") toTime: String,
        @Query("back") back: Int?,
        @Query("forward") forward: Int?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET
    fun getTextFromUrl(
        @Url url: String,
        @QueryMap partnerParams: PartnerParams
    ): Call<ByteArray>

    /**
     * The only method with no parameter map, so the request carries no shared query keys.
     */
    @GET("timestamp/v5/")
    fun getTimestamp(): Call<ByteArray>

    @GET("tvchannel/categories/v6/")
    fun getTvCategories(@QueryMap defaultParams: DefaultParams): Call<ByteArray>

    @GET("tvchannel/get/v6/")
    fun getTvChannel(
        @Query("id") id: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * id is dropped when null. hru is a non-null String and is always sent, even when it is empty.
     */
    @GET("tvchannelinfo/v6/")
    fun getTvChannelInfo(
        @Query("id") id: Int?,
        @Query("hru") hru: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * All four filters are nullable, so a call with nulls sends only the DefaultParams keys.
     */
    @GET("tvchannels/v6/")
    fun getTvChannels(
        @Query("category") category: Int?,
        @Query("from") from: Int?,
        @Query("to") to: Int?,
        @Query("uhd") uhd: Boolean?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * tags is a List, and Retrofit repeats the key per element just as it does for arrays; an
     * empty list sends no tags key.
     */
    @GET("tvchannels/v6/")
    fun getTvChannels(
        @QueryMap extendParams: ExtendParams,
        @Query("tags") tags: List<String>,
        @Query("fields") fields: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Both range bounds are nullable and are omitted when null.
     */
    @GET("unfinished/video/v7/")
    fun getUnfinishedVideo(
        @Query("from") from: Int?,
        @Query("to") to: Int?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("unfinished/video/v7/")
    fun getUnfinishedVideo(
        @QueryMap extendParams: ExtendParams,
        @Query("fields") fields: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * fake and withpreorderable are Ints in this overload, while other endpoints send the same
     * names as Booleans, so the value sent here is a number.
     */
    @GET("user/favourites/v7/")
    fun getUserFavourites(
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("fake") fake: Int,
        @Query("withpreorderable") withpreorderable: Int,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("user/favourites/v7/")
    fun getUserFavourites(
        @QueryMap extendParams: ExtendParams,
        @Query("fields") fields: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("user_preference/v5/")
    fun getUserPreference(
        @Query("preference_type") preferenceType: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * MasterParams is the only shared map this request uses.
     */
    @GET("user/segment/v5/")
    fun getUserSegment(
        @Query("segment") segment: String,
        @QueryMap masterParams: MasterParams
    ): Call<ByteArray>

    /**
     * Sends uid plus the CustomParams entries, with no DefaultParams.
     */
    @GET("appversioninfo/v5/")
    fun getVersionInfo(
        @Query("uid") uid: String,
        @QueryMap customParams: CustomParams
    ): Call<ByteArray>

    /**
     * Every argument except audio_channels is non-null and is therefore always present. ts is a
     * caller-formatted String, and repeat is sent as true or false.
     */
    @GET("video/get/v7/")
    fun getVideoDescriptor(
        @Query("id") id: Int,
        @Query("uid") uid: String,
        @Query("repeat") repeat: Boolean,
        @Query("ts") ts: String,
        @Query("audio_channels") audioChannels: Int?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * id repeats per element, so one request returns watch times for several videos.
     */
    @GET("video/watchtime/v6/")
    fun getVideoWatchtimes(
        @Query("fake") fake: Boolean,
        @Query("id") id: IntArray,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * season is dropped when null; fake and mark_as_purchased are always sent.
     */
    @GET("videofromcompilation/v7/")
    fun getVideosFromCompilation(
        @Query("id") id: Int,
        @Query("season") season: Int?,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("fake") fake: Boolean,
        @Query("mark_as_purchased") markAsPurchased: Boolean,
        @Query("fields") fields: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * showunavailable is an Int, while filter_compilations is a nullable Boolean that is omitted
     * when null.
     */
    @GET("watchhistory/v7/")
    fun getWatchHistory(
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("showunavailable") showUnavailable: Int,
        @Query("fields") fields: String,
        @Query("filter_compilations") filterCompilations: Boolean?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("user/is_personalizable/")
    fun isPersonalizable(@QueryMap customParams: CustomParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("collection/user_preference/v5/{action}")
    fun modifyCollectionUserPreference(
        @Path("action") action: String,
        @Field("preference_type") preferenceType: String,
        @Field("id") id: IntArray,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @FormUrlEncoded
    @POST("user_preference/v5/add_mass")
    fun modifyContentUserPreference(
        @Field("ids") ids: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Both path placeholders are filled, so contentType abc with action add produces
     * abc/user_preference/v5/add.
     */
    @FormUrlEncoded
    @POST("{contentType}/user_preference/v5/{action}")
    fun modifyUserPreference(
        @Path("contentType") contentType: String,
        @Path("action") action: String,
        @Field("preference_type") preferenceType: String,
        @Field("id") id: Int,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * The log string goes into the form body beside the identifier field, so a large log makes the
     * body larger, not the URL.
     */
    @FormUrlEncoded
    @POST("log/device/problem/v5/")
    fun logProblem(
        @Field("verimatrix_id") verimatrixId: String,
        @Field("log") log: String,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Add and remove take the same arguments and differ only in the final path segment; contentId
     * is sent under the form key id.
     */
    @FormUrlEncoded
    @POST("{contentType}/favourite/v5/add")
    fun addToFavourite(
        @Path("contentType") contentType: String,
        @Field("id") contentId: Int,
        @Field("favourite_type") favouriteType: String,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @FormUrlEncoded
    @POST("{contentType}/favourite/v5/delete")
    fun removeFromFavourite(
        @Path("contentType") contentType: String,
        @Field("id") contentId: Int,
        @Field("favourite_type") favouriteType: String,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Batch check: content and compilation ids repeat per element in the query. checkIsFavourite
     * below checks one item under a contentType path.
     */
    @GET("favourite/v5/check/")
    fun checkFavourite(
        @Query("content_id") contentId: IntArray,
        @Query("compilation_id") compilationId: IntArray,
        @Query("favourite_type") favouriteType: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("{contentType}/favourite/v5/check/")
    fun checkIsFavourite(
        @Path("contentType") contentType: String,
        @Query("id") contentId: Int,
        @Query("favourite_type") favouriteType: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * The user_bad_advice add, delete and check methods follow the favourite pattern: the two
     * writes are form posts, and the check is a GET with id in the query.
     */
    @FormUrlEncoded
    @POST("{contentType}/user_bad_advice/v7/add")
    fun addToBadAdvice(
        @Path("contentType") contentType: String,
        @Field("id") contentId: Int,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @FormUrlEncoded
    @POST("{contentType}/user_bad_advice/v7/delete")
    fun deleteFromBadAdvice(
        @Path("contentType") contentType: String,
        @Field("id") contentId: Int,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("{contentType}/user_bad_advice/v7/check")
    fun checkIsBadAdvice(
        @Path("contentType") contentType: String,
        @Query("id") contentId: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * The only method with two query maps. params, a plain Map, is written before customParams, so
     * a key present in both is sent twice. Every value must be non-null, or Retrofit throws.
     */
    @GET("geocheck/whoami/v6/")
    fun checkWhoAmI(
        @Query("platform") platform: String,
        @QueryMap params: Map<String, String>,
        @QueryMap customParams: CustomParams
    ): Call<ByteArray>

    /**
     * Single-item and compilation watch history deletes send the same content_id field to separate
     * paths.
     */
    @FormUrlEncoded
    @POST("watchhistory/v5/delete")
    fun deleteWatchHistory(
        @Field("content_id") id: Int,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @FormUrlEncoded
    @POST("watchhistory/v5/compilation/delete")
    fun deleteCompilationWatchHistory(
        @Field("content_id") id: Int,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @Headers("Content-Type: application/json")
    @POST("watchhistory/v5/")
    fun sendWatchHistory(
        @Query("session") session: String,
        @QueryMap customParams: CustomParams,
        @Body body: RequestBody
    ): Call<ByteArray>

    /**
     * GET form of the report: every field goes into the query string, and there is no master_uid.
     */
    @GET("support/v5/")
    fun sendReport(
        @Query("name") name: String,
        @Query("email") email: String,
        @Query("subject") subject: String,
        @Query("body") body: String,
        @Query("uid") uid: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * This POST overload sends the same fields in a form body and adds master_uid. Both overloads
     * share support/v5/, and in Kotlin they differ only by that extra String argument.
     */
    @FormUrlEncoded
    @POST("support/v5/")
    fun sendReport(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("subject") subject: String,
        @Field("body") body: String,
        @Field("uid") uid: String,
        @Field("master_uid") masterUid: String,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/notification_state/v5/")
    fun saveNotificationsSettings(
        @Query("message_category_id") messageCategoryId: Int,
        @Query("delivery_category_id") deliveryCategoryId: Int,
        @QueryMap defaultParams: DefaultParams,
        @Field("state") state: Int
    ): Call<ByteArray>

    /**
     * email and phone are both non-null, so the body always carries both keys, even when one holds
     * an empty string.
     */
    @FormUrlEncoded
    @POST("user/change/payment_credentials/v5/")
    fun savePaymentCredentials(
        @Field("email") email: String,
        @Field("phone") phone: String,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * person_type is a single nullable Int here but an IntArray in the next overload, which
     * repeats the key per element.
     */
    @GET("persons/search/v5/")
    fun searchPersons(
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap extendParams: ExtendParams,
        @Query("person_type") person_type: Int?,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("persons/search/v5/")
    fun searchPersons(
        @Query("query") query: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("person_type") personType: IntArray,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("persons/search/v5/")
    fun searchPersons(
        @QueryMap extendParams: ExtendParams,
        @Query("fields") fields: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("search/preset/v5/")
    fun searchPresets(
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * The extendParams and DefaultParams entries both follow the explicit limit and
     * withpreorderable keys.
     */
    @GET("search/recommendations/v7/")
    fun searchRecommendations(
        @Query("limit") limit: Int,
        @Query("withpreorderable") withpreorderable: Int,
        @QueryMap extendParams: ExtendParams,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * get_search_cookie is non-null and is always sent as true or false.
     */
    @GET("search/recommendations/v7/")
    fun searchRecommendations(
        @Query("query") query: String,
        @Query("get_search_cookie") getSearchCookie: Boolean,
        @Query("restrict") restrict: String,
        @QueryMap extendParams: ExtendParams,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("search/recommendations/v7/")
    fun searchRecommendations(
        @QueryMap extendParams: ExtendParams,
        @Query("fields") fields: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * The three searchSemantic overloads match the three searchVideo overloads below argument for
     * argument; only the path differs.
     */
    @GET("search/semantic/v7/")
    fun searchSemantic(
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("withpreorderable") withpreorderable: Int,
        @QueryMap extendParams: ExtendParams,
        @Query("restrict") restrict: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("search/semantic/v7/")
    fun searchSemantic(
        @Query("query") query: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("withpreorderable") withpreorderable: Int,
        @Query("restrict") restrict: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("search/semantic/v7/")
    fun searchSemantic(
        @QueryMap extendParams: ExtendParams,
        @Query("fields") fields: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("restrict") restrict: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * This overload has no query argument; the second overload is the one that sends query
     * explicitly.
     */
    @GET("search/v7/")
    fun searchVideo(
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("withpreorderable") withpreorderable: Int,
        @QueryMap extendParams: ExtendParams,
        @Query("restrict") restrict: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("search/v7/")
    fun searchVideo(
        @Query("query") query: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("withpreorderable") withpreorderable: Int,
        @Query("restrict") restrict: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @GET("search/v7/")
    fun searchVideo(
        @QueryMap extendParams: ExtendParams,
        @Query("fields") fields: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("restrict") restrict: String,
        @QueryMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * setAgreedContactsTransfer and setAgreedGdpr post to the same user/properties/v5 path. This
     * one pairs its field with MasterParams, and a null isAgreed leaves the field out, so the body
     * holds only the map entries.
     */
    @FormUrlEncoded
    @POST("user/properties/v5")
    fun setAgreedContactsTransfer(
        @Field("agreed_contacts_transfer") isAgreed: Boolean?,
        @FieldMap masterParams: MasterParams
    ): Call<ByteArray>

    /**
     * criterion_id is dropped when null; id and rate are always sent.
     */
    @FormUrlEncoded
    @POST("{contentType}/user/rate/v5")
    fun setRating(
        @Path("contentType") contentType: String,
        @Field("id") id: Int,
        @Field("rate") rate: Int,
        @Field("criterion_id") criterionId: Int?,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Same path as setAgreedContactsTransfer but with DefaultParams; a null isAgreed omits
     * agreed_gdpr.
     */
    @FormUrlEncoded
    @POST("user/properties/v5")
    fun setAgreedGdpr(
        @Field("agreed_gdpr") isAgreed: Boolean?,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    /**
     * Hide and unhide post identical fields and differ only in the add or delete path segment.
     */
    @FormUrlEncoded
    @POST("user/objects/hidden/add/v5/")
    fun hidePurchase(
        @Field("object_id") objectId: Int,
        @Field("object_type") objectType: String,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>

    @FormUrlEncoded
    @POST("user/objects/hidden/delete/v5/")
    fun deleteHiddenPurchase(
        @Field("object_id") objectId: Int,
        @Field("object_type") objectType: String,
        @FieldMap defaultParams: DefaultParams
    ): Call<ByteArray>
}

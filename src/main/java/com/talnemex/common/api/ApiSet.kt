/*
 * Builds one Retrofit service per API interface and exposes each as a property of a singleton, so
 * callers reach every endpoint through ApiSet. The four private factories all read the base URL
 * from ServerUrl and convert JSON with the shared GSON instance. They differ only in the OkHttp
 * client they take from ApiClient. Because the properties are plain vals of an object, all thirty
 * services are built eagerly, in declaration order, the first time any member of ApiSet is
 * touched. The base URL is read at that moment and is not read again afterwards.
 */
package com.talnemex.common.api

import com.talnemex.common.api.auth.AuthApiInterface
import com.talnemex.common.api.json.GSON
import com.talnemex.common.configs.ConfigApiInterface
import com.talnemex.common.content.accessability.AccessApiInterface
import com.talnemex.common.content.actors.PersonApiInterface
import com.talnemex.common.content.audioshow.AudioshowApiInterface
import com.talnemex.common.content.banners.BannersApiInterface
import com.talnemex.common.content.cards.CardsApiInterface
import com.talnemex.common.content.channels.ChannelsApiInterface
import com.talnemex.common.content.channels.blackouts.BlackoutsApiInterface
import com.talnemex.common.content.continuewatching.ContinueWatchingApiInterface
import com.talnemex.common.content.events.EventsApiInterface
import com.talnemex.common.content.extraVideos.ExtraVideosApiInterface
import com.talnemex.common.content.favorites.FavoritesApiInterface
import com.talnemex.common.content.movies.MoviesApiInterface
import com.talnemex.common.content.news.NewsApiInterface
import com.talnemex.common.content.pages.PagesApiInterface
import com.talnemex.common.content.payments.PaymentsApiInterface
import com.talnemex.common.content.products.ProductsApiInterface
import com.talnemex.common.content.programs.ProgramsApiInterface
import com.talnemex.common.content.purchases.PurchasesApiInterface
import com.talnemex.common.content.recommendations.RecommendationsApiInterface
import com.talnemex.common.content.rentPlans.RentPlansApiInterface
import com.talnemex.common.content.search.SearchApiInterface
import com.talnemex.common.content.series.SeriesApiInterface
import com.talnemex.common.content.sport.CompetitionApiInterface
import com.talnemex.common.content.stream.StreamApiInterface
import com.talnemex.common.content.subscriptions.SubscriptionsApiInterface
import com.talnemex.common.content.votes.VoteApiInterface
import com.talnemex.common.stories.StoriesApiInterface
import com.talnemex.common.users.UserApiInterface
import com.talnemex.libokhttp.ServerUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * If any factory throws while the object initializes, for example when Retrofit rejects a base URL
 * whose path lacks a trailing slash, the JVM raises ExceptionInInitializerError and later uses of
 * ApiSet fail too. So ServerUrl and ApiClient must be ready before the first access.
 */
object ApiSet {
    /**
     * These eighteen services run on ApiClient.tokenClient. Adding an interface means adding one
     * val that calls the factory whose client it needs.
     */
    val config = createApiWithAuth<ConfigApiInterface>()
    val userApi = createApiWithAuth<UserApiInterface>()
    val pages = createApiWithAuth<PagesApiInterface>()
    val cards = createApiWithAuth<CardsApiInterface>()
    val favorites = createApiWithAuth<FavoritesApiInterface>()
    val banners = createApiWithAuth<BannersApiInterface>()
    val channels = createApiWithAuth<ChannelsApiInterface>()
    val movies = createApiWithAuth<MoviesApiInterface>()
    val series = createApiWithAuth<SeriesApiInterface>()
    val audioshow = createApiWithAuth<AudioshowApiInterface>()
    val extraVideos = createApiWithAuth<ExtraVideosApiInterface>()
    val recommendations = createApiWithAuth<RecommendationsApiInterface>()
    val continueWatching = createApiWithAuth<ContinueWatchingApiInterface>()
    val vote = createApiWithAuth<VoteApiInterface>()
    val blackouts = createApiWithAuth<BlackoutsApiInterface>()
    val stream = createApiWithAuth<StreamApiInterface>()
    val products = createApiWithAuth<ProductsApiInterface>()
    val rentPlans = createApiWithAuth<RentPlansApiInterface>()
    /**
     * From here through search, the six services use tokenClientWithCache instead; moving an
     * interface between groups changes only its client, not its base URL or converter.
     */
    val access = createApiWithAuthAndCache<AccessApiInterface>()
    val subscriptions = createApiWithAuthAndCache<SubscriptionsApiInterface>()
    val purchases = createApiWithAuthAndCache<PurchasesApiInterface>()
    val payments = createApiWithAuthAndCache<PaymentsApiInterface>()
    val competition = createApiWithAuthAndCache<CompetitionApiInterface>()
    val search = createApiWithAuthAndCache<SearchApiInterface>()
    /**
     * Only events and programs are built on eventsClient.
     */
    val events = createEventsApi<EventsApiInterface>()
    val programs = createEventsApi<ProgramsApiInterface>()
    /**
     * These four, auth among them, use noAuthTokenClient.
     */
    val auth = createApiWithoutAuth<AuthApiInterface>()
    val news = createApiWithoutAuth<NewsApiInterface>()
    val stories = createApiWithoutAuth<StoriesApiInterface>()
    val person = createApiWithoutAuth<PersonApiInterface>()

    /**
     * The reified type parameter lets T::class.java hand the interface class to Retrofit.create,
     * which returns a proxy implementing it. T must be an interface, or create throws.
     */
    private inline fun <reified T> createApiWithAuth() = Retrofit.Builder()
            .baseUrl(ServerUrl.getInstance().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(T::class.java)

    /**
     * Identical to createApiWithAuth apart from passing ApiClient.tokenClientWithCache.
     */
    private inline fun <reified T> createApiWithAuthAndCache() = Retrofit.Builder()
            .baseUrl(ServerUrl.getInstance().value)
            .client(ApiClient.tokenClientWithCache)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(T::class.java)

    /**
     * Identical to createApiWithAuth apart from passing ApiClient.noAuthTokenClient.
     */
    private inline fun <reified T> createApiWithoutAuth() = Retrofit.Builder()
            .baseUrl(ServerUrl.getInstance().value)
            .client(ApiClient.noAuthTokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(T::class.java)

    /**
     * Like the other factories, this builds a fresh Retrofit and converter factory on every call,
     * so each val pays that setup cost once during initialization.
     */
    private inline fun <reified T> createEventsApi() = Retrofit.Builder()
            .baseUrl(ServerUrl.getInstance().value)
            .client(ApiClient.eventsClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(T::class.java)
}

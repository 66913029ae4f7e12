/*
 * Builds the Toothpick dependency-injection modules that tell a scope how to supply the app's
 * Android objects, managers, use cases, repositories and player content observers. Each function
 * returns a fresh module that a scope installs. Types marked singleton get one shared instance per
 * scope that installs the module. Types bound with no target or scope get a new instance on every
 * injection, built from their own injectable constructor. appModule reads the running application
 * object at the moment it is called.
 */
package com.talnemex.common

import android.app.Application
import android.content.Context
import android.content.res.Resources
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.content.AllChannelsRepository
import com.talnemex.common.content.ObserveBaseVodInfo
import com.talnemex.common.content.actors.PersonRepository
import com.talnemex.common.content.audioshow.AudioshowVotesManager
import com.talnemex.common.content.audioshow.ObserveAudioshowDetails
import com.talnemex.common.content.banners.GetBigBanners
import com.talnemex.common.content.banners.GetMiddleBanners
import com.talnemex.common.content.banners.v1.GetAllV1BannersForPage
import com.talnemex.common.content.blocks.GetBlocksWithItemsForPage
import com.talnemex.common.content.blocks.ObserveCurrentProgramLine
import com.talnemex.common.content.cards.CardsRepository
import com.talnemex.common.content.cards.CardsUpdater
import com.talnemex.common.content.cards.cases.ObserveCurrentCardFromMutations
import com.talnemex.common.content.continuewatching.ContinueWatchingRepository
import com.talnemex.common.content.events.usecases.GetEventsByDays
import com.talnemex.common.content.movies.GetRecommendedContentBlock
import com.talnemex.common.content.movies.MoviesVotesManager
import com.talnemex.common.content.movies.ObserveMovieDetails
import com.talnemex.common.content.news.NewsRepository
import com.talnemex.common.content.paymentCards.PaymentCardsRepository
import com.talnemex.common.content.payments.PaymentsRepository
import com.talnemex.common.content.purchases.PurchasesRepository
import com.talnemex.common.content.recommendations.ContentRecommendationsRepository
import com.talnemex.common.content.recommendations.RecommendationsRepository
import com.talnemex.common.content.search.SearchRepository
import com.talnemex.common.content.series.ObserveSeriesDetails
import com.talnemex.common.content.series.SeriesVotesManager
import com.talnemex.common.content.series.seasons.ObserveSeasonsDetails
import com.talnemex.common.content.sport.GetCompetitionEventsCalendarForCompetition
import com.talnemex.common.content.sport.GetMatches
import com.talnemex.common.content.sport.GetTournamentTable
import com.talnemex.common.content.votes.VoteRepository
import com.talnemex.common.content.votes.VoteStateManager
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.features.security.BiometricUtils
import com.talnemex.common.player.related.ObserveAllChannels
import com.talnemex.common.player.usecases.ObservePlayerContent
import com.talnemex.common.player.usecases.ObservePlayerContentAudioshow
import com.talnemex.common.player.usecases.ObservePlayerContentChannel
import com.talnemex.common.player.usecases.ObservePlayerContentEvent
import com.talnemex.common.player.usecases.ObservePlayerContentMatch
import com.talnemex.common.player.usecases.ObservePlayerContentMovie
import com.talnemex.common.player.usecases.ObservePlayerContentNews
import com.talnemex.common.player.usecases.ObservePlayerContentSeries
import com.talnemex.common.player.usecases.ObserveProgramsInTimeshiftWindow
import com.talnemex.common.stories.StoriesRepository
import com.talnemex.common.users.UserRepository
import com.talnemex.common.utils.geoRestriction.GeoRestriction
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module

/**
 * TvApplication.instance is read when this function runs, not at injection time, so it must
 * already be set before the module is created; every later request then receives these exact
 * objects.
 */
fun appModule() = module {
    bind<Application>().toInstance(TvApplication.instance)
    // The application context is bound instead of any Activity context, so injected classes
    // holding it live as long as the process and do not pin a screen.
    bind<Context>().toInstance(TvApplication.instance.applicationContext)
    bind<Resources>().toInstance(TvApplication.instance.resources)
}

/**
 * Singleton here means one instance per scope that installs this module, so vote, biometric, smart
 * lock and geo restriction state is shared by everything injected from that scope.
 */
fun managersModule() = module {
    bind<MoviesVotesManager>().singleton()
    bind<AudioshowVotesManager>().singleton()
    bind<SeriesVotesManager>().singleton()
    bind<BiometricUtils>().singleton()
    // VoteStateManager is used as a value, so it is a Kotlin object; binding the existing instance
    // keeps Toothpick from trying to construct it.
    bind<VoteStateManager>().toInstance(VoteStateManager)
    bind<SmartLockHelper>().singleton()
    bind<GeoRestriction>().singleton()
}

/**
 * None of these bindings is scoped, so each injection builds a new use case; any state a use case
 * keeps lives only as long as the class that received it.
 */
fun useCasesModule() = module {
     bind<GetEventsByDays>()
     bind<GetBlocksWithItemsForPage>()
     bind<ObserveCurrentProgramLine>()
     bind<ObserveSeriesDetails>()
     bind<ObserveSeasonsDetails>()
     bind<ObserveBaseVodInfo>()
     bind<GetCompetitionEventsCalendarForCompetition>()
     bind<GetMatches>()
     bind<GetTournamentTable>()
     bind<GetAllV1BannersForPage>()
     bind<GetBigBanners>()
     bind<GetMiddleBanners>()
     bind<ObserveMovieDetails>()
     bind<ObserveAudioshowDetails>()
     bind<GetRecommendedContentBlock>()
     bind<CardsUpdater>()
     bind<ObserveCurrentCardFromMutations>()
}

/**
 * Each repository is a per-scope singleton, so caches or streams it holds are seen by every
 * consumer in the scope; removing singleton() would give each consumer its own copy and split that
 * state.
 */
fun repositoriesModule() = module {
    bind<NewsRepository>().singleton()
    bind<AuthRepository>().singleton()
    bind<UserRepository>().singleton()
    bind<CardsRepository>().singleton()
    bind<VoteRepository>().singleton()
    bind<RecommendationsRepository>().singleton()
    bind<ContentRecommendationsRepository>().singleton()
    bind<SearchRepository>().singleton()
    bind<ContinueWatchingRepository>().singleton()
    bind<PurchasesRepository>().singleton()
    bind<PaymentsRepository>().singleton()

    bind<WatchProgressRepository>().singleton()
    bind<PaymentCardsRepository>().singleton()

    bind<PersonRepository>().singleton()
    bind<StoriesRepository>().singleton()
    bind<AllChannelsRepository>().singleton()
}

/**
 * Like the use cases, the player observers are unscoped, so every player screen that injects them
 * gets its own instances rather than sharing one across screens.
 */
fun playerModule() = module {
    bind<ObservePlayerContent>()
    bind<ObservePlayerContentSeries>()
    bind<ObservePlayerContentAudioshow>()
    bind<ObservePlayerContentEvent>()
    bind<ObservePlayerContentChannel>()
    bind<ObservePlayerContentMatch>()
    bind<ObservePlayerContentMovie>()
    bind<ObservePlayerContentNews>()
    bind<ObserveProgramsInTimeshiftWindow>()
    bind<ObserveAllChannels>()
}

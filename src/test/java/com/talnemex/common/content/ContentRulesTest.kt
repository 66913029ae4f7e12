/*
 * Checks the content layer against the backend that AppRule provides. The checks cover paging,
 * watch availability, favourites with their eTag, card mutations at a chosen time, the end time of
 * a list of events, and a cancelled MemoryCache load. Most tests call app.launch() first and
 * signIn() where an account is needed. The suspending repository and use-case calls go through io,
 * which blocks the test thread until each call returns.
 */
package com.talnemex.common.content

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.common.content.cards.CardsRepository
import com.talnemex.common.content.events.RawEventsHelper
import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.cache.MemoryCache
import com.talnemex.testing.AppRule
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import toothpick.ktp.KTP

/** The content layer's rules (repositories and use cases of RepoSet and UseCaseSet) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContentRulesTest {

    @get:Rule
    val app = AppRule()

    /**
     * Runs the block on Dispatchers.IO, off the test thread, and bounds it at 20_000 ms, so a call
     * that never answers fails with a TimeoutCancellationException instead of hanging the test.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { withTimeout(20_000) { block() } }

    private fun signIn() {
        io { KTP.openRootScope().getInstance(AuthRepository::class.java).signInByPassword("user@example.com", "password") }
        // Idles the app so that what the sign-in sets off has run before the caller checks state.
        app.idle()
    }

    @Test
    fun pagesFollowEachOtherUntilTheTotal() {
        app.launch()
        // One page of 100 serves as the reference list, and its null nextChunkParams (checked
        // below) shows that the whole total fits in it.
        val all = io { RepoSet.channels.getShortChannelsList(PaginationParams(0, 100)) }
        var next: PaginationParams? = PaginationParams(0, 2)
        val paged = mutableListOf<String>()
        // Walks pages of 2, taking each next page's params from the previous answer, and stops
        // when the repository returns no nextChunkParams.
        while (next != null) {
            // The !! is needed because next is a var captured by the lambda, so Kotlin cannot
            // smart-cast it to non-null.
            val chunk = io { RepoSet.channels.getShortChannelsList(next!!) }
            paged += chunk.items.map { it.id }
            next = chunk.nextChunkParams
        }
        // More than 2 items means at least two pages were chained, so the walk really followed
        // nextChunkParams.
        assertTrue(all.items.size > 2)
        assertEquals(null, all.nextChunkParams)
        assertEquals(all.items.map { it.id }, paged)
    }

    @Test
    fun watchAvailabilityAsksForTheEulaSignInOrPurchaseUntilAccessIsGranted() {
        app.launch()
        // Loads the movie, turns its playableInfo into availability params and waits for the first
        // state that is neither loading state.
        val state = { id: String ->
            io {
                val params = RepoSet.movies.getMovieDetails(id).playableInfo.toWatchAvailabilityParams()
                UseCaseSet.observeWatchAvailabilityState(params).first {
                    it != WatchAvailabilityState.Loading && it != WatchAvailabilityState.LoadingBeforeAgeCheck
                }
            }
        }
        assertTrue(state("m1").toString(), state("m1") is WatchAvailabilityState.EulaAcceptanceRequired)
        assertEquals(WatchAvailabilityState.AuthRequired, state("m2"))
        // The purchase is granted before the sign-in, so the account already owns the product when
        // the states are computed again.
        app.backend.grantPurchase("user@example.com", "prod-cinema", null)
        signIn()
        assertTrue(state("m2").toString(), state("m2") is WatchAvailabilityState.ReadyToWatch)
        assertTrue(state("m3").toString(), state("m3") is WatchAvailabilityState.PurchaseRequired)
    }

    @Test
    fun favouritesReachTheServiceAndTheirTagTellsWhenTheListChanged() {
        app.launch()
        signIn()
        val movie = ContentIdentity("m2", ContentType.MOVIES)
        val types = listOf(ContentType.MOVIES, ContentType.CHANNELS)
        val before = io { RepoSet.favorites.getFavoriteIdentities(types, null, null) }
        // Sending the eTag of an unchanged list makes the call fail with HTTP 304; a successful
        // answer would give a null exception and fail the test at the cast.
        assertEquals(304, (runCatching { io { RepoSet.favorites.getFavoriteIdentities(types, null, before.eTag) } }.exceptionOrNull() as HttpException).code())

        val synced = FavoritesManager.observeLastTimeRequestToServerCompleted()
        // The value is read before the add, so only a completion that comes after the add can pass
        // the wait below.
        val beforeAdd = synced.value
        FavoritesManager.addToFavorites(movie)
        val added = io { synced.first { it > beforeAdd } }
        // The old eTag now gets a full answer because the list has changed since it was issued.
        val after = io { RepoSet.favorites.getFavoriteIdentities(types, null, before.eTag) }
        assertEquals(before.data + movie, after.data)

        FavoritesManager.removeFromFavorites(movie)
        io { synced.first { it > added } }
        assertFalse(movie in io { RepoSet.favorites.getFavoriteIdentities(types, null, null) }.data)
    }

    /** Card mutations loaded at 00:52 UTC hold the programme then on air (ch1's first runs from 00:00 to 01:00). */
    @Test
    fun cardMutationsHoldTheProgrammeOnAirAtTheTimeTheyAreLoadedFor() {
        app.launch()
        val day = 86_400_000L
        // Truncates now to the start of the UTC day and adds 52 minutes. For example, 129_600_000
        // / 86_400_000 = 1, and 1 × 86_400_000 + 3_120_000 = 89_520_000.
        val time = System.currentTimeMillis() / day * day + 52 * 60_000L
        val mutations = io {
            KTP.openRootScope().getInstance(CardsRepository::class.java).loadCardMutations(setOf("card-ch1"), time, CardsContext.Empty)
        }
        assertTrue(mutations.toString(), mutations.getValue("card-ch1").cardMutations.any { it.interval.containsTime(time) })
    }

    @Test
    fun eventsEndWhenTheirLastEventEnds() {
        val event = { id: String, start: Long, end: Long ->
            RawEventItem(id, "Event $id", null, Date(start), Date(end), null, "", "ch1", "p1", null, false, null, null, null)
        }
        // The events are back to back, so the maximum end is b's 7_200_000, the latest end among
        // the events.
        val events = listOf(event("a", 0L, 3_600_000L), event("b", 3_600_000L, 7_200_000L))
        assertEquals(Date(7_200_000L), RawEventsHelper.findEventsMaxEndTime(events))
    }

    /** A cached load that its caller stops (the player moving on) ends in that cancellation, not in an error the player would show. */
    @Test
    fun aCachedLoadWhoseCallerIsCancelledEndsInItsCancellation() = runBlocking {
        // The loader takes 5 s, so the load is still running when the caller is cancelled at 300
        // ms.
        val cache = MemoryCache<String, String> { delay(5_000); it }
        var failure: Throwable? = null
        val caller = launch(Dispatchers.IO) { try { cache.get("ch1") } catch (e: Throwable) { failure = e } }
        delay(300)
        // cancelAndJoin waits for the catch block to record the failure before the assertion reads
        // it.
        caller.cancelAndJoin()
        // On the JVM, kotlinx's CancellationException is this java.util.concurrent class, so
        // coroutine cancellation matches.
        assertTrue(failure.toString(), failure is CancellationException)
    }
}

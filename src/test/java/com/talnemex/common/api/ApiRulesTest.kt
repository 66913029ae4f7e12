/*
 * Drives the app's API calls against the test backend held by AppRule. It covers token refresh
 * limits, refresh answers racing with sign-in and sign-out, circuit breaking on 429, reuse of a
 * cached answer, and offline errors. Several tests change process-wide static state by reflection,
 * namely the last refresh time and the breaker's error map, and reset it in finally so later tests
 * in the same process start clean. Calls go through io, which blocks on Dispatchers.IO with a 20
 * second timeout.
 */
package com.talnemex.common.api

import com.talnemex.common.api.auth.ApiAuth
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.interceptors.TokenAuthenticator
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.errors.CircuitBreakerInterceptor
import com.talnemex.common.api.json.GSON
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.users.UserRepository
import com.talnemex.testing.AppRule
import java.util.concurrent.Semaphore
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import toothpick.ktp.KTP

/** The HTTP stack's rules (ApiClient's interceptors and authenticator) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApiRulesTest {

    @get:Rule
    val app = AppRule()

    /**
     * signOut suspends, so runBlocking lets plain test code call it.
     */
    private fun signedOut() = runBlocking { UserRepository.signOut() }

    /**
     * The getter resolves AuthRepository from the root scope on each access rather than caching
     * it.
     */
    private val auth get() = KTP.openRootScope().getInstance(AuthRepository::class.java)

    /**
     * A hung call fails after 20 seconds instead of blocking the test run.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { withTimeout(20_000) { block() } }

    /** Forgets the last refresh, as when it was made long ago (the rule's clock is the wall clock). */
    private fun forgetLastRefresh() =
        TokenAuthenticator::class.java.getDeclaredField("lastTokenRefreshTime").apply { isAccessible = true }.setLong(null, 0L)

    /**
     * The field is static, hence the null target. Zero puts the last refresh at the epoch, so the
     * once-a-minute limit allows a refresh at once.
     */
    @Test
    fun anExpiredTokenIsRefreshedAtMostOnceAMinute() {
        app.launch()
        forgetLastRefresh()
        try {
            io { auth.signInByPassword("user@example.com", "password") }
            app.backend.expireAccessTokens()
            // After the first expiry the call succeeds through one refresh.
            assertEquals("user@example.com", io { UserRepository.currentAccount().email })
            app.backend.expireAccessTokens()
            // A second expiry within the same minute gets no refresh, so the 401 with
            // invalid_access_token reaches the caller.
            val error = runCatching { io { UserRepository.currentAccount() } }.exceptionOrNull() as ApiError
            assertTrue(error.toString(), error.hasStatus(401) && error.hasError("invalid_access_token"))
        } finally {
            // Reset again so the refresh just made does not hold back the next test.
            forgetLastRefresh()
        }
    }

    @Test
    fun aRefreshAnsweredLateLeavesTheSignInOrSignOutMadeMeanwhile() {
        app.launch()
        forgetLastRefresh()
        // Starts with no permits, so a refresh that the backend holds waits on it until released.
        val answers = Semaphore(0)
        /** Runs [meanwhile] while a call's token refresh waits for the stand-in's answer. */
        fun whileARefreshWaits(meanwhile: () -> Unit) {
            // Failures are swallowed, because only the effect on the stored token is checked
            // afterwards.
            val call = thread { runCatching { io { UserRepository.currentAccount() } } }
            val end = System.currentTimeMillis() + 20_000
            // Polls until a thread waits on the semaphore, meaning the refresh has reached the
            // backend.
            while (!answers.hasQueuedThreads()) {
                assertTrue("no refresh came", System.currentTimeMillis() < end)
                Thread.sleep(10)
            }
            meanwhile()
            // One permit lets the held refresh answer, after meanwhile has already changed the
            // session.
            answers.release()
            call.join()
        }
        try {
            io { auth.signInByPassword("user@example.com", "password") }
            app.idle()
            // Renewed elsewhere: the stored pair neither works nor refreshes any more.
            io { ApiAuth().refreshAccessToken(UserInfo.tokenInstance!!.refreshToken) }
            app.backend.holdRefreshes(answers)
            var signedIn: Any? = null
            whileARefreshWaits { signedIn = io { auth.signInByPassword("user@example.com", "password") } }
            // The late refresh answer must not replace the token from the sign-in made while it
            // waited.
            assertEquals(signedIn, UserInfo.tokenInstance)

            // Expired: the refresh renews the pair, but the user has signed out before it answers.
            app.idle()
            app.backend.expireAccessTokens()
            whileARefreshWaits { signedOut() }
            // The late answer must not bring a token back after sign-out either.
            assertNull(UserInfo.tokenInstance)
        } finally {
            // Extra permits free any refresh still held, so no thread stays blocked after the
            // test.
            answers.release(10)
            forgetLastRefresh()
        }
    }

    @Test
    fun a429BreaksTheCircuitOfItsPathForEveryCaller() {
        app.launch()
        try {
            // Creates and confirms a second account so that the breaker's reach across addresses
            // can be checked.
            io { auth.signUp("other@example.com", "secret1", false) }
            io { auth.confirmSignUp("other@example.com", app.backend.confirmationCode("other@example.com")) }
            assertTrue(io { auth.resendResetPasswordCode("user@example.com") })
            // A second resend to the same address is refused, which opens the circuit for this
            // path.
            assertFalse(io { auth.resendResetPasswordCode("user@example.com") })
            // The stand-in would send this one a code; the open circuit keeps the call from it.
            assertFalse(io { auth.resendResetPasswordCode("other@example.com") })
            // No code exists for the second account, so its request never reached the backend.
            assertNull(app.backend.confirmationCode("other@example.com"))
        } finally {
            // Closes the circuit, as a minute later, for the tests that follow in this process.
            val breaker = ApiClient.noAuthTokenClient.interceptors.first { it is CircuitBreakerInterceptor }
            (CircuitBreakerInterceptor::class.java.getDeclaredField("mErrorResponses").apply { isAccessible = true }.get(breaker) as MutableMap<*, *>).clear()
        }
    }

    @Test
    fun aNotModifiedAnswerReusesTheCachedOne() {
        app.launch()
        // !! fails at once if this client has no HTTP cache.
        val cache = ApiClient.tokenClientWithCache.cache!!
        val access = { io { GSON.toJson(ApiSet.access.extendedAccess("movies", "m1").data) } }
        val first = access()
        // The hit count is taken after the first call, so the repeated call must add exactly one
        // hit.
        val hits = cache.hitCount()
        assertTrue(first, first.contains("m1"))
        assertEquals(first, access())
        assertEquals(hits + 1, cache.hitCount())
    }

    @Test
    fun aLostServiceGivesTheOfflineErrorBreaksNoCircuitAndGetsTheDeviceAgain() {
        app.launch()
        io { auth.signInByPassword("user@example.com", "password") }
        assertTrue(io { UserRepository.linkDevice() })
        signedOut()
        app.backend.stop()
        // With the backend stopped, the call fails with OfflineError rather than an HTTP error.
        assertTrue(runCatching { io { auth.checkUserAvailability("user@example.com") } }.exceptionOrNull() is OfflineError)

        app.startBackendAgain()
        app.idle()
        // A working availability check after the restart shows that the lost service opened no
        // circuit.
        assertEquals(false, io { auth.checkUserAvailability("user@example.com") }.isSingUpNeeded)
        // The new service doesn't know the device: the app registers it again.
        io { auth.signInByPassword("user@example.com", "password") }
        assertTrue(io { UserRepository.linkDevice() })
    }
}

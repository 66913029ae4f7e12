/*
 * Launches MainActivity through the rule, sometimes with a link, and checks which page opens by
 * reading the texts on screen or the class of the innermost fragment. The last test drives sign-in
 * through a User wrapper around the same activity. It then leaves the UI and calls UserRepository
 * directly to follow the session through a token expiry and a sign-out.
 */
package com.talnemex.smartphone.screens.main

import androidx.fragment.app.FragmentActivity
import com.talnemex.common.api.UserInfo
import com.talnemex.common.users.UserRepository
import com.talnemex.smartphone.screens.personal.User
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import com.talnemex.testing.swipeUp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's jobs from its start: MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val app = AppRule()

    /**
     * Launches a fresh activity for the link and takes the child fragments of each top-level
     * fragment, in order. It names the class of the last one, so the current page must sit last in
     * its host's child manager; with no child fragments at all, last() throws.
     */
    private fun screenOf(link: String): String =
        (app.launch(link) as FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.last().javaClass.simpleName

    @Test
    fun startShowsTheStoryThenTheMenuPagesAndTheStartPageBlocks() {
        val activity = app.launch() as FragmentActivity
        assertTrue(app.texts(activity).toString(), app.texts(activity).containsAll(listOf("Live TV", "Open TV guide")))
        // Back closes the story that the first start shows, and reveals the start page under it.
        activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
        // Joins the texts read before the first swipe and after each of three swipes, so a block
        // counts if it showed at any scroll position.
        val texts = app.texts(activity) + (1..3).flatMap { swipeUp(activity); app.idle(); app.texts(activity) }
        assertTrue(texts.toString(), texts.containsAll(listOf("Home", "TV guide", "Films", "New and popular", "Now on First Channel", "Harbour Stories")))
    }

    @Test
    fun pageLinksOpenTheNavigationPageWithItsTabsAndTheTvGuide() {
        val activity = app.launch("exampleapp://films") as FragmentActivity
        assertTrue(app.texts(activity).toString(), app.texts(activity).containsAll(listOf("Catalogue", "Sport", "The Quiet Harbour")))
        // The sport tab's matches open their match page, and back shows the tabs again.
        click(activity, "Sport")
        app.idle()
        assertTrue(app.texts(activity).toString(), app.texts(activity).containsAll(listOf("Matches", "Reds vs Blues", "Greens vs Whites")))
        click(activity, "Reds vs Blues")
        // The match page's score appears only once its data arrives, so the test waits for it; the
        // assert after the wait reports the texts if the wait gave up.
        app.idleUntil { "1 : 0" in app.texts(activity) }
        assertTrue(app.texts(activity).toString(), "1 : 0" in app.texts(activity))
        activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
        assertTrue(app.texts(activity).toString(), app.texts(activity).containsAll(listOf("Catalogue", "Matches", "Reds vs Blues")))
        // Each call to screenOf relaunches, so this checks a TV link on its own rather than from
        // the sport page.
        assertEquals("EpgPageFragment", screenOf("exampleapp://tv"))
    }

    @Test
    fun aPersonLinkOrItsWebLinkOpensThePersonPageWithItsFilmography() {
        val texts = app.texts(app.launch("exampleapp://people/per1"))
        assertTrue(texts.toString(), texts.containsAll(listOf("Anna Lind", "The Quiet Harbour")))
        // A link to the service's web site opens the same page inside the app.
        assertEquals("PersonFragment", screenOf("https://tv.example.com/people/per1"))
    }

    @Test
    fun signInThroughTheFormReturnsWhereItStartedKeepsTheSessionThroughATokenRefreshAndSignOutEndsIt() {
        val user = User(app).start(signedIn = false)
        // The class of the page seen before sign-in, so the test can check that back returns
        // exactly there.
        val start = user.screen().javaClass
        user.signInWithTheForm()
        // The account hub that opened sign-in shows again, and back leads to the page before it, with nothing under it.
        assertEquals("AccountFragment", user.screen().javaClass.simpleName)
        user.back()
        assertEquals(start, user.screen().javaClass)
        // No entry left under it means the sign-in pages were removed from the back stack rather
        // than kept beneath.
        assertNull(user.activity.router.mainNavController.previousBackStackEntry)
        // refreshAndSignOut is a suspend function; runBlocking holds the test thread until it
        // ends.
        runBlocking(Dispatchers.IO) { refreshAndSignOut() }
    }

    private suspend fun refreshAndSignOut() {
        assertEquals("user@example.com", UserRepository.currentAccount().email)

        // The account is read again after the backend expires every access token, so the same
        // email proves the session lived through a token refresh.
        app.backend.expireAccessTokens()
        assertEquals("user@example.com", UserRepository.currentAccount().email)

        UserRepository.signOut()
        assertFalse(UserInfo.isAuthorized)
    }
}

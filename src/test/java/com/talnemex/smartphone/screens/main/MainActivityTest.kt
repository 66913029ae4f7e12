package com.talnemex.smartphone.screens.main

import androidx.fragment.app.FragmentActivity
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.users.UserRepository
import com.talnemex.testing.AppRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import toothpick.ktp.KTP

/** The app's jobs from its start: MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val app = AppRule()

    private fun screenOf(link: String): String =
        (app.launch(link) as FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.last().javaClass.simpleName

    @Test
    fun startShowsTheStoryThenTheMenuPagesAndTheStartPageBlocks() {
        val activity = app.launch() as FragmentActivity
        assertTrue(app.texts(activity).toString(), app.texts(activity).containsAll(listOf("Live TV", "Open TV guide")))
        activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
        val texts = app.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Home", "TV guide", "Films", "New and popular", "Now on First Channel", "Harbour Stories")))
    }

    @Test
    fun pageLinksOpenTheNavigationPageWithItsTabsAndTheTvGuide() {
        val texts = app.texts(app.launch("exampleapp://films"))
        assertTrue(texts.toString(), texts.containsAll(listOf("Catalogue", "Sport", "The Quiet Harbour")))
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
    fun signInKeepsTheSessionThroughATokenRefreshAndSignOutEndsIt() {
        app.launch()
        runBlocking(Dispatchers.IO) { signInRefreshAndSignOut() }
    }

    private suspend fun signInRefreshAndSignOut() {
        val auth = KTP.openRootScope().getInstance(AuthRepository::class.java)
        assertTrue(runCatching { auth.signInByPassword("user@example.com", "wrong") }.isFailure)
        auth.signInByPassword("user@example.com", "password")
        assertEquals("user@example.com", UserRepository.currentAccount().email)

        app.backend.expireAccessTokens()
        assertEquals("user@example.com", UserRepository.currentAccount().email)

        UserRepository.signOut()
        assertFalse(UserInfo.isAuthorized)
    }
}

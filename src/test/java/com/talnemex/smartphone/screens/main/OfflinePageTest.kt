package com.talnemex.smartphone.screens.main

import com.talnemex.common.context.RetryTaskManager
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.personal.User
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import com.talnemex.testing.touch
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 4's offline page, in a JVM of its own: the app's start must load what a first start loads,
 * and an earlier test of the JVM would have left it in the app's memory.
 */
@RunWith(RobolectricTestRunner::class)
class OfflinePageTest {

    @get:Rule
    val app = AppRule()

    @Test
    fun aPageLoadWithoutNetworkShowsTheOfflinePageWhoseRetryLoadsItOnceOnlineAndWhoseDownloadsListsAQueuedFilm() {
        app.backend.stop()
        app.setOnline(false)
        val activity = app.launch("exampleapp://main")
        val offline = activity.getString(R.string.no_connection_to_internet_check_network)
        app.idleUntil { offline in app.texts(activity) }
        assertTrue(app.texts(activity).toString(), offline in app.texts(activity))
        // The page's load fails while offline, and waits for Retry (else it would just load once online).
        app.idleUntil { RetryTaskManager.lastErrorFlow.value != null }

        // The network is back but the service is still down: Retry fails, and the page offers it again.
        app.setOnline(true)
        val retry = activity.getString(R.string.retry)
        app.idleUntil { retry in app.texts(activity) }
        click(activity, retry)
        app.idle()
        assertTrue(app.texts(activity).toString(), retry in app.texts(activity))

        app.startBackendAgain()
        click(activity, retry)
        app.idleUntil { "Sport Arena" in app.texts(activity) } // the start page's first blocks
        assertTrue(app.texts(activity).toString(), "Sport Arena" in app.texts(activity))

        // A film queued for Wi-Fi: offline, the page offers Downloads, whose list shows it.
        User(app).signIn()
        val movie = app.launch("exampleapp://movies/m1")
        touch(movie, "Download")
        app.idle()
        listOf("SD (480p)", "OK").forEach { click(movie, it); app.idle() } // the quality, then the note that it waits for Wi-Fi
        // The app starts anew with no network, and with no pages kept: the system may clear its cache, and an update starts a new one.
        app.backend.stop()
        app.setOnline(false)
        CacheHelper.defaultDir.deleteRecursively()
        val films = app.launch("exampleapp://films")
        app.idleUntil { offline in app.texts(films) }
        click(films, "Downloads")
        app.idle()
        assertTrue(app.texts(films).toString(), "The Quiet Harbour" in app.texts(films))
    }
}

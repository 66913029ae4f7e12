/*
 * Launches MainActivity and pushes outside events at it: a region restriction and its end, each
 * followed by a network drop and return, a downloaded in-app update, a push intent and links from
 * inside a web page. Each case is checked by the texts on screen or by the intents the activity
 * starts, which are drained from Robolectric's record of started activities. The update test
 * reaches a private field by reflection to reach the listener that an update source would call.
 */
package com.talnemex.smartphone.screens.main

import android.content.Intent
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.InstallStatus
import com.norvolin.tv.push.v2.interfaces.PushManager
import com.talnemex.common.api.InAppUpdate
import com.talnemex.smartphone.R
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import com.talnemex.testing.swipeUp
import com.talnemex.testing.views
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 4, 5 and 31 from the app's start: offline, geo-restriction, update and web pages, pushes. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {

    @get:Rule
    val app = AppRule()

    @Test
    fun restrictedRegionShowsTheRestrictionPageUntilTheServiceIsOfferedAgain() {
        val activity = app.launch()
        // The title is built from the same format string and app name that the restriction page
        // uses, so the comparison holds in any locale.
        val restricted = activity.getString(R.string.restriction_title_any, activity.getString(R.string.app_name))
        app.backend.restrictRegion(true)
        // The restriction is awaited only after the network goes off and on, so the change of
        // region is expected to show after a reconnect, not at once.
        app.setOnline(false)
        app.setOnline(true)
        app.idleUntil { restricted in app.texts(activity) }
        assertTrue(app.texts(activity).toString(), restricted in app.texts(activity))

        app.backend.restrictRegion(false)
        app.setOnline(false)
        app.setOnline(true)
        app.idleUntil { restricted !in app.texts(activity) }
        assertFalse(app.texts(activity).toString(), restricted in app.texts(activity))
    }

    @Test
    fun downloadedUpdateOpensTheUpdatePageWhoseButtonInstallsIt() {
        val activity = app.launch("exampleapp://main") as MainActivity
        // Reads MainActivity's private inAppUpdate field by reflection; renaming that field breaks
        // this test only when it runs.
        val update = MainActivity::class.java.getDeclaredField("inAppUpdate").apply { isAccessible = true }.get(activity) as InAppUpdate
        // A hand-made state reporting DOWNLOADED, 1 of 1 bytes, error code 0, for this app's
        // package, is given straight to the update listener.
        update.listener.onStateUpdate(object : InstallState() {
            override fun installErrorCode() = 0
            override fun installStatus() = InstallStatus.DOWNLOADED
            override fun bytesDownloaded() = 1L
            override fun totalBytesToDownload() = 1L
            override fun packageName() = activity.packageName
        })
        val install = activity.getString(R.string.install_update)
        app.idleUntil { install in app.texts(activity) }
        assertTrue(app.texts(activity).toString(), install in app.texts(activity))
        click(activity, install)
        app.idle()
        // After install, one swipe reveals the lower blocks of the start page, and its texts are
        // joined with those read before the swipe.
        val texts = app.texts(activity) + swipeUp(activity).let { app.idle(); app.texts(activity) }
        assertTrue(texts.toString(), "New and popular" in texts)
    }

    @Test
    fun pushWithoutMessageActsAtOnceAndABrowserLinkGetsItsScheme() {
        // Built with Robolectric directly, so the controller's newIntent can hand the push to the
        // running activity as a new intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        app.idle()
        // The push action is JSON of type browser whose link has no scheme.
        val push = bundleOf("action" to """{"type":"browser","link":"example.com/news"}""")
        main.newIntent(Intent(main.get(), MainActivity::class.java).putExtra(PushManager.EXTRA_PUSH_DATA, push))
        val opened = mutableListOf<String?>()
        // Each check drains every intent started so far, since the sequence stops at the first
        // null. The data strings are kept across checks until the link appears with http added in
        // front.
        app.idleUntil { opened += generateSequence { shadowOf(main.get()).nextStartedActivity }.map { it.dataString }; "http://example.com/news" in opened }
        assertTrue(opened.toString(), "http://example.com/news" in opened)
    }

    @Test
    fun webPageLoadsItsAddressAndOpensAppLinksAtMostOnceInFiveSeconds() {
        val activity = app.launch("exampleapp://about")
        app.idleUntil { views(activity.window.decorView).any { it is WebView } }
        val web = views(activity.window.decorView).filterIsInstance<WebView>().single()
        // The page loads the backend's base address with the about path appended.
        assertEquals(app.backend.url() + "docs/about", shadowOf(web).lastLoadedUrl)
        assertTrue(app.texts(activity).toString(), "About" in app.texts(activity))

        val client = shadowOf(web).webViewClient
        // A link to the backend's own pages stays in the web view, so false; app-scheme links are
        // taken by the client, so true for both channels.
        assertFalse(client.shouldOverrideUrlLoading(web, app.backend.url() + "docs/eula"))
        assertTrue(client.shouldOverrideUrlLoading(web, "exampleapp://channels/ch1"))
        assertTrue(client.shouldOverrideUrlLoading(web, "exampleapp://channels/ch2"))
        // Both channel links were taken, yet only the first may start an activity, since the
        // second came within five seconds of it.
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.dataString }.toList()
        assertEquals(listOf("exampleapp://channels/ch1"), opened.filter { it.startsWith("exampleapp:") })
    }
}

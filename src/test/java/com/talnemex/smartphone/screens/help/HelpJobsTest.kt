/*
 * Drives the help screens of a launched MainActivity under Robolectric: each test reaches its
 * screen by destination id, acts through click, then reads the shown texts, views or provider
 * rows. The about test follows the recorded intent into a WebViewActivity. The feedback test
 * temporarily replaces the JVM's ProxySelector so that the log upload reaches app.backend.
 */
package com.talnemex.smartphone.screens.help

import android.app.SearchManager
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import com.talnemex.common.TvSuggestionProvider
import com.talnemex.externallink.WebViewActivity
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import com.talnemex.testing.views
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.UUID

/** Job 29 from the app's start: about, settings, FAQ and feedback. */
@RunWith(RobolectricTestRunner::class)
class HelpJobsTest {

    @get:Rule
    val app = AppRule()

    /**
     * Navigates after launch and idles, so the screen is laid out before the caller reads it.
     */
    private fun open(destination: Int): MainActivity =
        (app.launch() as MainActivity).also { it.router.navigate(destination); app.idle() }

    @Test
    fun aboutShowsTheVersionAndOpensTheUserAgreementInTheAppsWebPage() {
        val activity = open(R.id.destinationAbout)
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        assertTrue(app.texts(activity).toString(), activity.getString(R.string.version, info.versionName, info.longVersionCode.toString()) in app.texts(activity))
        click(activity, activity.getString(R.string.user_agreement))
        // Robolectric only records started activities, so the intent from the click is built into
        // a WebViewActivity by hand.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val page = views(web.window.decorView).filterIsInstance<WebView>().single()
        assertEquals(app.backend.url() + "docs/eula", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun settingsClearTheSearchHistory() {
        // Saved before launch so the settings screen has an entry to clear.
        TvSuggestionProvider.save("harbour")
        val activity = open(R.id.destinationSettings)
        click(activity, activity.getString(R.string.clear_history))
        app.idle()
        // An empty query argument asks for the stored suggestions; a count of 0 means "harbour"
        // was removed.
        val recent = activity.contentResolver.query(Uri.parse("content://${activity.packageName}/${SearchManager.SUGGEST_URI_PATH_QUERY}"),
            null, null, arrayOf(""), null)!!
        assertEquals(0, recent.count)
    }

    @Test
    fun aFaqQuestionOpensItsAnswer() {
        val activity = open(R.id.destinationFaq)
        click(activity, "How do I sign in?")
        app.idle()
        val shown = views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()
        assertTrue(shown.toString(), "Open My, then Sign in, and enter your e-mail and password." in shown)
    }

    @Test
    fun feedbackOpensTheServicesFormForThisReportAndItsSentPageSendsTheLog() {
        val activity = open(R.id.destinationFeedback)
        val web = views(activity.window.decorView).filterIsInstance<WebView>().single()
        val page = Uri.parse(shadowOf(web).lastLoadedUrl)
        // The hash query is cleared so that only the base page is compared.
        assertEquals(app.backend.url() + "feedback", page.buildUpon().clearQuery().toString())
        // fromString throws on a hash that is not a UUID, so this also checks its form.
        val hash = UUID.fromString(page.getQueryParameter("hash")).toString()

        // The log goes to the feedback service's own host; this machine's proxy setting leads it to the stand-in.
        val feedbackHost = Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", Uri.parse(app.backend.url()).port))
        // The default proxy selector is JVM-wide, so it is kept and restored in the finally block;
        // otherwise later tests would still route through this one.
        val system = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            // Only the feedback host goes through the HTTP proxy at the backend's port; every
            // other URI connects directly.
            override fun select(uri: URI) = listOf(if (uri.host == "rpc.feedback.example") feedbackHost else Proxy.NO_PROXY)
            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) = Unit
        })
        try {
            // The sent-ticket URL passed to onPageFinished is what triggers the log upload.
            shadowOf(web).webViewClient.onPageFinished(web, app.backend.url() + "bug/sent/ticket/1")
            app.idle()
        } finally {
            ProxySelector.setDefault(system)
        }
        // Each app started in this JVM registered its receiver: the same report comes once from each.
        assertEquals(listOf(hash), app.backend.logReports().distinct())
    }
}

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
import java.util.UUID

/** Job 29 from the app's start: about, settings, FAQ and feedback. */
@RunWith(RobolectricTestRunner::class)
class HelpJobsTest {

    @get:Rule
    val app = AppRule()

    private fun open(destination: Int): MainActivity =
        (app.launch() as MainActivity).also { it.router.navigate(destination); app.idle() }

    @Test
    fun aboutShowsTheVersionAndOpensTheUserAgreementInTheAppsWebPage() {
        val activity = open(R.id.destinationAbout)
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        assertTrue(app.texts(activity).toString(), activity.getString(R.string.version, info.versionName, info.longVersionCode.toString()) in app.texts(activity))
        click(activity, activity.getString(R.string.user_agreement))
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val page = views(web.window.decorView).filterIsInstance<WebView>().single()
        assertEquals(app.backend.url() + "docs/eula", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun settingsClearTheSearchHistory() {
        TvSuggestionProvider.save("harbour")
        val activity = open(R.id.destinationSettings)
        click(activity, activity.getString(R.string.clear_history))
        app.idle()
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
    fun feedbackOpensTheServicesFormForThisReport() {
        val activity = open(R.id.destinationFeedback)
        val page = Uri.parse(shadowOf(views(activity.window.decorView).filterIsInstance<WebView>().single()).lastLoadedUrl)
        assertEquals(app.backend.url() + "feedback", page.buildUpon().clearQuery().toString())
        UUID.fromString(page.getQueryParameter("hash"))
    }
}

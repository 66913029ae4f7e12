package com.norvolin.tv.vote

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 32 from the app's start: the console's vote command, the Extended player chosen in Settings
 * and a watch that the user closes; then the start page asks for a vote. ExoPlayer plays nothing
 * here yet (the player issue's ExoPlayer item), so the watch is the events that a played and
 * closed ExoPlayer gives the app's own watch listener.
 */
@RunWith(RobolectricTestRunner::class)
class VoteTest {

    @get:Rule
    val app = AppRule()

    @Test
    fun job32_afterAWatchTheStartPageAsksForAVoteAndANoLeadsToFeedbackThenTheOfferIsGone() {
        val activity = app.launch("exampleapp://command/vote") as MainActivity
        activity.router.navigate(R.id.destinationSettings)
        app.idle()
        click(activity, activity.getString(R.string.select_player))
        app.idle()
        click(activity, activity.getString(R.string.extended_player))
        app.idle()
        // The player's events of a watch that the user closes, as the controller hands them on.
        PlayerWatchListener().apply { onPrepared(); onStart(); handleStoppedByUser(); onRelease() }
        activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
        // The offer stands below the start page's banners: the user scrolls down to it.
        views(activity.window.decorView).filterIsInstance<RecyclerView>().first().scrollBy(0, 200)
        app.idle()
        val question = activity.getString(R.string.vote_offer_question)
        assertTrue(app.texts(activity).toString(), question in app.texts(activity))

        click(activity, activity.getString(R.string.no))
        app.idle()
        assertTrue(app.texts(activity).toString(), activity.getString(R.string.vote_offer_feedback_question) in app.texts(activity))
        click(activity, activity.getString(R.string.vote_offer_feedback))
        app.idle()
        val form = views(activity.window.decorView).filterIsInstance<WebView>().single()
        assertEquals(app.backend.url() + "feedback", shadowOf(form).lastLoadedUrl.substringBefore('?'))

        activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
        val vote = listOf(question, activity.getString(R.string.vote_offer_feedback_question))
        assertTrue(app.texts(activity).toString(), "Home" in app.texts(activity) && vote.none { it in app.texts(activity) })
        val again = app.launch("exampleapp://main")
        assertTrue(app.texts(again).toString(), "Home" in app.texts(again) && vote.none { it in app.texts(again) })
    }
}

package com.norvolin.tv.vote

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.testing.AppRule
import com.talnemex.testing.openChannelInTheExtendedPlayer
import com.talnemex.testing.click
import com.talnemex.testing.tapFirstChannel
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
 * and a channel watched in it that the user leaves; then the start page asks for a vote.
 */
@RunWith(RobolectricTestRunner::class)
class VoteTest {

    @get:Rule
    val app = AppRule()

    /** The channel that [console] plays plays for some seconds; the user leaves the app, comes back and is asked for a vote. */
    private fun watchAndComeBack(console: MainActivity): MainActivity {
        app.idleUntil { PlayerController.stateFlow().value is PlayerControllerState.Playback }
        app.idle(100, 3000)
        assertTrue(PlayerController.stateFlow().value.toString(), (PlayerController.stateFlow().value as? PlayerControllerState.Playback)?.playback?.paused == false)
        // The user leaves the player and the app with back presses (the player minimizes, then the
        // channel's page and the start page close) and comes back to the app.
        repeat(3) {
            console.onBackPressedDispatcher.onBackPressed()
            app.idle()
        }
        assertTrue(console.isFinishing)
        val activity = app.launch("exampleapp://main") as MainActivity
        // The offer stands below the start page's banners: the user scrolls down to it.
        views(activity.window.decorView).filterIsInstance<RecyclerView>().first().scrollBy(0, 200)
        app.idle()
        assertTrue(app.texts(activity).toString(), activity.getString(R.string.vote_offer_question) in app.texts(activity))
        return activity
    }

    @Test
    fun job32_afterAWatchTheStartPageAsksForAVoteANoLeadsToFeedbackAndAYesToTheStore() {
        val activity = watchAndComeBack(app.openChannelInTheExtendedPlayer("exampleapp://command/vote"))
        val question = activity.getString(R.string.vote_offer_question)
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
        // The vote command again and another watch bring the offer back: a yes and Rate the app open the store link of the config.
        val console = app.launch("exampleapp://command/vote") as MainActivity
        app.tapFirstChannel(console)
        val store = watchAndComeBack(console)
        click(store, store.getString(R.string.yes))
        app.idle()
        click(store, store.getString(R.string.vote_offer_rate))
        app.idle()
        assertEquals("https://play.google.com/store/apps/details?id=com.talnemex.smartphone", shadowOf(store).nextStartedActivity.dataString)
    }
}

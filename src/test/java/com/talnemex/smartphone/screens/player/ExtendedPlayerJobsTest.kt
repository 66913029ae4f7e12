package com.talnemex.smartphone.screens.player

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.widgets.AvatarView
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import com.talnemex.testing.touch
import com.talnemex.testing.views
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import toothpick.ktp.KTP

/** Job 29's player setting from the app's start: the Extended player (ExoPlayer, the app's player type 9) plays a live channel. */
@RunWith(RobolectricTestRunner::class)
class ExtendedPlayerJobsTest {

    @get:Rule
    val app = AppRule()

    /**
     * The person taps the toolbar's avatar, the account page's Settings tab and its Settings entry,
     * then Player and Extended player, and opens a channel. A live stream keeps no position in the
     * app's state: its position advancing shows as the player asking the stand-in for the next
     * segment of the live playlist, while it plays on.
     */
    @Test
    fun job29_aChannelPlaysInTheExtendedPlayerChosenInSettingsAndMovesOnThroughTheLiveStream() {
        runBlocking(Dispatchers.IO) { KTP.openRootScope().getInstance(AuthRepository::class.java).signInByPassword("user@example.com", "password") }
        val activity = app.launch("exampleapp://main") as MainActivity
        touch(views(activity.window.decorView).filterIsInstance<AvatarView>().first { it.isShown })
        app.idle()
        val settings = activity.getString(R.string.settings)
        click(activity, settings)
        app.idle()
        touch(views(activity.window.decorView).filterIsInstance<TextView>().last { it.isShown && it.text.toString() == settings })
        app.idle()
        for (word in listOf(R.string.select_player, R.string.extended_player)) {
            click(activity, activity.getString(word))
            app.idle()
        }
        // The channel's link reaches the running app, as its home-screen shortcut does.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://channels/ch1")))
        fun playback() = PlayerController.stateFlow().value as? PlayerControllerState.Playback
        fun segment() = app.backend.requests().filter { "/media/channels/ch1/live/" in it }.maxOfOrNull { it.substringAfterLast('/').substringBefore('.').toLong() } ?: 0
        app.idleUntil { playback() != null }
        val first = segment()
        // A segment comes on air every ten seconds, and the player reloads the playlist some seconds after: up to two rounds of waiting.
        repeat(2) { app.idleUntil { segment() > first } }
        assertTrue(PlayerController.stateFlow().value.toString(), first > 0 && segment() > first && playback()?.playback?.run { progress is PlayerProgress.Live && !paused } == true)
    }
}

package com.talnemex.smartphone.screens.player

import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.testing.AppRule
import com.talnemex.testing.openChannelInTheExtendedPlayer
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 29's player setting from the app's start: the Extended player (ExoPlayer, the app's player type 9) plays a live channel. */
@RunWith(RobolectricTestRunner::class)
class ExtendedPlayerJobsTest {

    @get:Rule
    val app = AppRule()

    /**
     * The person chooses the Extended player in Settings by taps and opens a channel. A live stream
     * keeps no position in the app's state: its position advancing shows as the player asking the
     * stand-in for the next segment of the live playlist, while it plays on.
     */
    @Test
    fun job29_aChannelPlaysInTheExtendedPlayerChosenInSettingsAndMovesOnThroughTheLiveStream() {
        app.openChannelInTheExtendedPlayer("exampleapp://main")
        fun playback() = PlayerController.stateFlow().value as? PlayerControllerState.Playback
        fun segment() = app.backend.requests().filter { "/media/channels/ch1/live/" in it }.maxOfOrNull { it.substringAfterLast('/').substringBefore('.').toLong() } ?: 0
        app.idleUntil { playback() != null }
        val first = segment()
        // A segment comes on air every ten seconds, and the player reloads the playlist some seconds after: up to two rounds of waiting.
        repeat(2) { app.idleUntil { segment() > first } }
        assertTrue(PlayerController.stateFlow().value.toString(), first > 0 && segment() > first && playback()?.playback?.run { progress is PlayerProgress.Live && !paused } == true)
    }
}

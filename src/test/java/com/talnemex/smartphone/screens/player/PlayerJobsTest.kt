package com.talnemex.smartphone.screens.player

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import android.webkit.WebView
import androidx.test.platform.app.InstrumentationRegistry
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.player.ChromecastWrapper
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.chromecast.ChromecastPlayerInterface
import com.talnemex.common.player.chromecast.ChromecastPlayerState
import com.talnemex.common.player.chromecast.IChromecastListener
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.player.holders.PlayerUiHolderView
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.common.features.advertisement.AdWebPlayerHolder
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import com.talnemex.testing.tapFirstChannel
import com.talnemex.testing.touch
import com.talnemex.testing.views
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import toothpick.ktp.KTP

/**
 * The player's jobs, each from the app's start on a deep link. Android's MediaPlayer (the type-0
 * player the app picks for these streams) is Robolectric's shadow, told that every stream lasts ten
 * minutes; casting runs up to a cast device, which a test class stands in for.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {

    @get:Rule
    val app = AppRule()

    private val state get() = PlayerController.stateFlow().value

    /**
     * The player is a process-wide object that outlives the test's app: the next test finds it
     * with no content, as a new process would.
     */
    /**
     * Launches the app on [link], lets [open] start the player overlay, accepts the EULA when the
     * overlay asks and runs the app until [started].
     */
    private fun play(link: String, open: (MainActivity) -> Unit, started: () -> Boolean = { state is PlayerControllerState.Playback }): MainActivity {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        val activity = app.launch(link) as MainActivity
        open(activity)
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end && !started()) {
            app.idle(100, 500)
            if (state.contentWithAvailability.watchAvailability is WatchAvailabilityState.EulaAcceptanceRequired) {
                activity.findViewById<View?>(R.id.positiveButton)?.performClick()
            }
        }
        app.idle(100, 1000)
        assertTrue(state.toString(), started())
        return activity
    }

    /** Taps "Watch" on the details page that [activity] shows, accepting the terms of use when it asks first. */
    private fun watch(activity: MainActivity) {
        click(activity, "Watch")
        app.idle()
        if (ShadowDialog.getShownDialogs().any { it.isShowing }) click(activity, "Accept")
    }

    /** Opens [identity] in the player overlay as the details pages do. */
    private fun overlay(identity: ContentIdentity): (MainActivity) -> Unit =
        { it.router.showPlayerOverlay(PlayerOverlayArguments(PlayerInitialContent.ByContentIdentity(identity), autoplay = true)) }

    private fun channel() = (state.contentWithAvailability.contentStatus as PlayerContentStatus.Ready.Channel).item

    private fun playing() = (state as PlayerControllerState.Playback).contentWithAvailability.playableContentInfo?.content?.id

    /** The person then taps the video for its controls, the options icon, "Sleep timer" and a duration on its sheet. */
    @Test
    fun job17_anEpisodePlaysInTheExpandedPlayerOverlayAndItsSleepTimerIsSet() {
        val activity = play("exampleapp://series/s1", overlay(ContentIdentity.episode("e1")))
        assertEquals("e1", playing())
        assertEquals(MinimizableState.Shown.Expanded, activity.overlayPlayerState.value.minimizableState)
        touch(activity.window.decorView)
        for (word in listOf("Settings", "Sleep timer", "30 minutes")) app.idleUntil { runCatching { click(activity, word) }.isSuccess }
        app.idle(100, 1000)
        assertEquals("Sleep timer 30 minutes", ShadowToast.getTextOfLatestToast())
    }

    /**
     * The person swipes the home page down to its channels and taps First Channel: its page plays it live in the
     * player overlay. A touch on the video shows the current programme's name and the options icon, whose sheet
     * holds the channel's favourite entry; tapping it takes the channel out of the favourites.
     */
    @Test
    fun job17_aChannelPlaysLiveInThePlayerOverlayThatItsPageOpens() {
        runBlocking(Dispatchers.IO) { KTP.openRootScope().getInstance(AuthRepository::class.java).signInByPassword("user@example.com", "password") }
        val activity = play("exampleapp://main", app::tapFirstChannel)
        assertEquals("ch1", playing())
        assertEquals(MinimizableState.Shown.Expanded, activity.overlayPlayerState.value.minimizableState)
        val video = views(activity.window.decorView).filterIsInstance<PlayerUiHolderView>().single()
        touch(video)
        app.idleUntil { runCatching { click(activity, "Settings") }.isSuccess }
        val shown = views(video).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()
        assertTrue(shown.toString(), shown.containsAll(listOf(channel().playableInfo.content.title, "First Channel")))
        assertTrue(channel().playableInfo.content.title in listOf("Morning News", "Nature Hour", "Evening Film"))
        app.idleUntil { runCatching { click(activity, "Remove from favourites") }.isSuccess }
        app.idleUntil { channel().isFavorite == false }
        assertEquals(false, channel().isFavorite)
    }

    /**
     * "Watch" on a movie with ads shows its preroll in the web ad player. Robolectric's WebView runs
     * no script, so the test makes the player page's calls to the app's bridge: it takes its
     * parameters, plays the ad and tells of its end; then the film plays.
     */
    @Test
    fun job20_aMovieWithAdsPlaysTheFilmAfterItsPreroll() {
        val activity = play("exampleapp://movies/m1", ::watch) { state is PlayerControllerState.Advertising }
        val ad = (state as PlayerControllerState.Advertising).adState
        assertEquals("${app.backend.url()}ads/player.html" to "${app.backend.url()}ads/vast.xml", ad.webPlayerUrl to ad.webPlayerParams.url)
        val page = shadowOf(views(activity.window.decorView).filterIsInstance<WebView>().single()).getJavascriptInterface("adHost") as AdWebPlayerHolder.JsInterface
        assertTrue(page.getParams()!!.contains("ads/vast.xml"))
        listOf("adItemStarted", "adItemFinished", "adFinished").forEach { page.postEvent(it, null) }
        app.idleUntil { state is PlayerControllerState.Playback }
        assertEquals("m1", playing())
    }

    /** An ad player page that never answers (here it runs no script) fails the preroll after the configured wait: the film plays. */
    @Test
    fun job20_aMovieWhosePrerollFailsPlaysTheFilm() {
        play("exampleapp://movies/m1", ::watch)
        assertEquals("m1", playing())
    }

    @Test
    fun job18_playbackShowsTheMediaSessionNotificationAndLeavingTheAppEntersPictureInPicture() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val activity = play("exampleapp://series/s1", overlay(ContentIdentity.episode("e2")))
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertTrue(notifications.any { it.channelId == "media_session_channel_id" })
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(activity)
        assertTrue(activity.isInPictureInPictureMode)
    }

    /**
     * A cast session starts while an episode plays: the stream moves to the cast device; the session
     * ends: the phone's player plays the episode on from where the cast device was, with no tap on play.
     */
    @Test
    fun job19_aCastSessionTakesThePlayingStreamAndItsEndReturnsItToThePhone() {
        val device = CastDevice()
        ChromecastWrapper.applyPlayer(device) // the device the app's cast player would find
        play("exampleapp://series/s1", overlay(ContentIdentity.episode("e2")))
        device.state.value = ChromecastPlayerState.Connected.Idle
        app.idleUntil { (state as? PlayerControllerState.Playback)?.playerType == PlayerControllerState.PlayerType.Chromecast }
        assertEquals(listOf("${app.backend.url()}media/episodes/e2.m3u8"), device.loaded)
        device.state.value = device.playback(120_000) // the device plays on to the episode's third minute
        app.idle(100, 1000)
        device.state.value = ChromecastPlayerState.Disconnected
        // The phone's player loads the episode at the cast device's position and plays it, its position advancing
        // (Robolectric's MediaPlayer reports no video size, so the player holds that seek back).
        fun phonePositionMs() = (state as? PlayerControllerState.Playback)?.takeIf { it.playerType == PlayerControllerState.PlayerType.TalneMex && !it.playback.paused }
            ?.let { (it.playback.progress as? PlayerProgress.Vod)?.positionMs } ?: 0
        app.idleUntil { phonePositionMs() > 0 }
        assertTrue(state.toString(), phonePositionMs() > 0 && !PlayerController.canPlayChromeCast())
        assertEquals("e2", playing())
        assertEquals("${app.backend.url()}media/episodes/e2.m3u8" to 120_000, PlayerController.streamSource?.let { it.uri to it.seekPositionMs })
    }

    /**
     * A cast device: its state tells of its session and, once a stream is loaded, of its playback from
     * the given position, as the cast player's does; it records the streams it is given.
     */
    private class CastDevice : ChromecastPlayerInterface {
        val loaded = mutableListOf<String>()
        val state = MutableStateFlow<ChromecastPlayerState>(ChromecastPlayerState.Disconnected)
        fun playback(positionMs: Int) = ChromecastPlayerState.Connected.Playback(
            PlaybackState(Size(0, 0), Size(0, 0), null, PlayerProgress.Vod(positionMs, 600_000), false, false, null, null, null)
        )
        override fun init(onReady: () -> Unit, listeners: List<IChromecastListener>) = Unit
        override fun setContent(content: PlayableContent?) = Unit
        override fun load(item: StreamItem, startPosition: Int) {
            loaded += item.url
            state.value = playback(startPosition)
        }
        override fun observeStatus() = emptyFlow<Nothing>()
        override fun observeState() = state
        override fun observeProgress() = emptyFlow<Nothing>()
        override fun isConnected() = state.value is ChromecastPlayerState.Connected
        override fun play() = Unit
        override fun pause() = Unit
        override fun stop() = Unit
        override fun seekTo(time: Int) = Unit
        override fun setLanguage(language: PlayerLanguage) = Unit
        override fun setBandwidth(bandwidth: PlayerBandwidth) = Unit
    }
}

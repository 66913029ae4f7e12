package com.talnemex.smartphone.screens.player

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.test.platform.app.InstrumentationRegistry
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
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.testing.AppRule
import com.talnemex.testing.views
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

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

    /** Opens [identity] in the player overlay as the details pages do. */
    private fun overlay(identity: ContentIdentity): (MainActivity) -> Unit =
        { it.router.showPlayerOverlay(PlayerOverlayArguments(PlayerInitialContent.ByContentIdentity(identity), autoplay = true)) }

    private fun playing() = (state as PlayerControllerState.Playback).contentWithAvailability.playableContentInfo?.content?.id

    @Test
    fun job17_anEpisodePlaysInTheExpandedPlayerOverlay() {
        val activity = play("exampleapp://series/s1", overlay(ContentIdentity.episode("e1")))
        assertEquals("e1", playing())
        assertEquals(MinimizableState.Shown.Expanded, activity.overlayPlayerState.value.minimizableState)
    }

    /**
     * The channel's link reaches the running app, as its home-screen shortcut does: an app launched
     * on it runs frame after frame (the page's loading shimmer) while it plays, so the launch
     * never returns.
     */
    @Test
    fun job17_aChannelPlaysLiveInThePlayerOverlayThatItsPageOpens() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://channels/ch1"))
        val activity = play("exampleapp://main", { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, link) })
        assertEquals("ch1", playing())
        assertTrue(activity.overlayPlayerState.value.minimizableState is MinimizableState.Shown)
    }

    /** The preroll never ends here: Robolectric's WebView runs no JavaScript, so the ad player page plays nothing. */
    @Test
    fun job20_aMovieWithAdsFirstShowsItsPrerollInTheWebAdPlayer() {
        val activity = play("exampleapp://movies/m1", overlay(ContentIdentity.movie("m1"))) { state is PlayerControllerState.Advertising }
        val ad = (state as PlayerControllerState.Advertising).adState
        assertEquals("${app.backend.url()}ads/player.html" to "${app.backend.url()}ads/vast.xml", ad.webPlayerUrl to ad.webPlayerParams.url)
        assertTrue(views(activity.window.decorView).filterIsInstance<WebView>().single().isAttachedToWindow)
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

    @Test
    fun job19_aCastSessionThatStartsMovesThePlayingStreamToTheCastDevice() {
        play("exampleapp://series/s1", overlay(ContentIdentity.episode("e2")))
        val device = CastDevice()
        ChromecastWrapper.applyPlayer(device)
        device.onSessionStarted()
        app.idle(100, 1000)
        assertEquals(listOf("${app.backend.url()}media/episodes/e2.m3u8"), device.loaded)
    }

    /** A cast device with a session: it records the streams it is given. */
    private class CastDevice : ChromecastPlayerInterface {
        val loaded = mutableListOf<String>()
        lateinit var onSessionStarted: () -> Unit
        override fun init(onReady: () -> Unit, listeners: List<IChromecastListener>) { onSessionStarted = onReady }
        override fun setContent(content: PlayableContent?) = Unit
        override fun load(item: StreamItem, startPosition: Int) { loaded += item.url }
        override fun observeStatus() = emptyFlow<Nothing>()
        override fun observeState() = MutableStateFlow<ChromecastPlayerState>(ChromecastPlayerState.Connected.Idle)
        override fun observeProgress() = emptyFlow<Nothing>()
        override fun isConnected() = true
        override fun play() = Unit
        override fun pause() = Unit
        override fun stop() = Unit
        override fun seekTo(time: Int) = Unit
        override fun setLanguage(language: PlayerLanguage) = Unit
        override fun setBandwidth(bandwidth: PlayerBandwidth) = Unit
    }
}

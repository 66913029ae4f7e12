package com.talnemex.smartphone.screens.player

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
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
import org.robolectric.shadows.util.DataSource

/**
 * The player's jobs from the app's start. Android's MediaPlayer (the type-0 player the app picks
 * for these streams) is Robolectric's shadow, told the length of the stand-in's stream; casting
 * runs up to a cast device, which a test class stands in for.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {

    @get:Rule
    val app = AppRule()

    private val state get() = PlayerController.stateFlow().value

    /**
     * Opens the player overlay as the details pages do, accepting the EULA when the overlay asks,
     * and runs the app until [started].
     */
    private fun play(activity: MainActivity, content: PlayerInitialContent, media: String, started: () -> Boolean = { state is PlayerControllerState.Playback }) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${app.backend.url()}media/$media.wav"), ShadowMediaPlayer.MediaInfo(600_000, 0))
        val end = System.currentTimeMillis() + 15_000
        activity.router.showPlayerOverlay(PlayerOverlayArguments(content, autoplay = true))
        while (System.currentTimeMillis() < end && !started()) {
            app.idle(100, 500)
            if (state.contentWithAvailability.watchAvailability is WatchAvailabilityState.EulaAcceptanceRequired) {
                activity.findViewById<View?>(R.id.positiveButton)?.performClick()
            }
        }
        app.idle(100, 1000)
    }

    /**
     * Jobs 17, 20, 18 and 19 in one run of the app: under Robolectric an app started after another
     * one in the same JVM does not compose its player overlay, so the jobs can't have a test each.
     */
    @Test
    fun playbackAdsPictureInPictureAndCastingFromTheAppStart() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val activity = app.launch() as MainActivity

        // 17: an episode plays in the expanded player overlay.
        play(activity, PlayerInitialContent.ByContentIdentity(ContentIdentity.episode("e1")), "episodes/e1")
        assertTrue(state.toString(), state is PlayerControllerState.Playback)
        assertEquals("e1", (state as PlayerControllerState.Playback).contentWithAvailability.playableContentInfo?.content?.id)
        assertEquals(MinimizableState.Shown.Expanded, activity.overlayPlayerState.value.minimizableState)

        // 20: a movie with ads first plays its preroll in the web ad player.
        play(activity, PlayerInitialContent.ByContentIdentity(ContentIdentity.movie("m1")), "movies/m1") { state is PlayerControllerState.Advertising }
        val ad = (state as PlayerControllerState.Advertising).adState
        assertEquals("${app.backend.url()}ads/player.html" to "${app.backend.url()}ads/vast.xml", ad.webPlayerUrl to ad.webPlayerParams.url)
        assertTrue(views(activity.window.decorView).filterIsInstance<WebView>().single().isAttachedToWindow)

        // 18: an episode plays with the media session's notification; leaving the app enters PiP.
        play(activity, PlayerInitialContent.ByContentIdentity(ContentIdentity.episode("e2")), "episodes/e2")
        assertTrue(state.toString(), state is PlayerControllerState.Playback)
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertTrue(notifications.any { it.channelId == "media_session_channel_id" })
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(activity)
        assertTrue(activity.isInPictureInPictureMode)

        // 19: a cast session that starts moves the playing stream to the cast device.
        val device = CastDevice()
        ChromecastWrapper.applyPlayer(device)
        device.onSessionStarted()
        app.idle(100, 1000)
        assertEquals(listOf("${app.backend.url()}media/episodes/e2.wav"), device.loaded)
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

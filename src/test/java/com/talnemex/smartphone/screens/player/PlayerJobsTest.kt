package com.talnemex.smartphone.screens.player

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.os.SystemClock
import android.view.MotionEvent
import android.graphics.Rect
import android.widget.ImageButton
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.talnemex.common.widgets.AvatarView
import com.google.android.material.bottomnavigation.BottomNavigationView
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
import com.talnemex.testing.nodes
import com.talnemex.testing.shows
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

    private fun signIn() = runBlocking(Dispatchers.IO) { KTP.openRootScope().getInstance(AuthRepository::class.java).signInByPassword("user@example.com", "password") }

    private fun back(activity: MainActivity) {
        activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
    }

    private fun positionMs() = ((state as? PlayerControllerState.Playback)?.playback?.progress as? PlayerProgress.Vod)?.positionMs ?: 0

    /** The Compose element that shows [text], or an icon described so; the player overlay's comes after the page's. */
    private fun label(activity: MainActivity, text: String, last: Boolean = false): SemanticsNode {
        val nodes = nodes(activity).map { it.second }.filter { it.shows(text) || text in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        return if (last) nodes.last() else nodes.first()
    }

    /** Touches the middle of [node] where it lies on screen, as a finger does: whatever lies on top there gets the touch. */
    private fun touch(activity: MainActivity, node: SemanticsNode) {
        touch(activity.window.decorView, node.boundsInWindow.center.x, node.boundsInWindow.center.y)
        app.idle()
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
     * The person taps Watch on the series' page, touches the video for its controls and drags the seek bar's thumb to its
     * middle: the episode plays on from there.
     */
    @Test
    fun job17_aDragOfTheSeekBarPlaysTheEpisodeOnFromTheNewPlace() {
        val activity = play("exampleapp://series/s1", ::watch)
        touch(views(activity.window.decorView).filterIsInstance<PlayerUiHolderView>().single())
        app.idle()
        dragTheSeekBarToItsMiddleAndPlayOn(activity)
    }

    /** The person taps The Moon on the audio show's page, whose player shows its controls, and drags the seek bar's thumb to its middle: the part plays on from there. */
    @Test
    fun job13_aDragOfAnAudioPartsSeekBarPlaysItOnFromTheNewPlace() {
        dragTheSeekBarToItsMiddleAndPlayOn(play("exampleapp://audio_shows/a1", { click(it, "The Moon") }))
    }

    /** Drags the shown seek bar's thumb to its middle with a finger's down, moves and up: the player plays on past that place. */
    private fun dragTheSeekBarToItsMiddleAndPlayOn(activity: MainActivity) {
        val bar = views(activity.window.decorView).filterIsInstance<SeekBar>().single { it.isShown }
        val (x, y) = IntArray(2).also(bar::getLocationInWindow).let { it[0] + bar.paddingLeft to it[1] + bar.height / 2f }
        val down = SystemClock.uptimeMillis()
        for ((i, action) in (listOf(MotionEvent.ACTION_DOWN) + List(10) { MotionEvent.ACTION_MOVE } + MotionEvent.ACTION_UP).withIndex()) {
            if (i > 0) app.idle(20, 500) // the finger moves on over the next frames
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + (bar.width / 2f - bar.paddingLeft) * minOf(i, 10) / 10, y, 0).also(activity.window.decorView::dispatchTouchEvent).recycle()
        }
        val dragged = bar.progress
        assertTrue("$dragged of ${bar.max}", dragged > bar.max * 2 / 5)
        app.idleUntil { positionMs() > dragged + 2_000 }
        assertTrue(state.toString(), positionMs() > dragged + 2_000 && !(state as PlayerControllerState.Playback).playback.paused)
    }

    /**
     * Back from a playing episode collapses its player into a mini player above the bottom bar, with its title, Play and
     * Close; the page's avatar, next to it, opens the account; a touch on the mini player expands it; Close stops it.
     * A film's page opened by its link shows no bottom bar, as when reached by taps: the mini player that back leaves
     * there lies at the screen's foot, and its Close stops the film and leaves the page in place.
     */
    @Test
    fun job17_backFromAPlayingEpisodeLeavesAMiniPlayerAboveTheBottomBarThatExpandsAndCloses() {
        signIn()
        val activity = play("exampleapp://series/s1", ::watch)
        repeat(2) { back(activity) } // the player collapses; the series' page goes
        assertEquals(MinimizableState.Shown.Collapsed, activity.overlayPlayerState.value.minimizableState)
        assertTrue(app.texts(activity).toString(), app.texts(activity).containsAll(listOf("Home", "Harbour Stories")))
        label(activity, "Play")
        val close = label(activity, "Close")
        val bottomBar = IntArray(2).also(views(activity.window.decorView).filterIsInstance<BottomNavigationView>().single()::getLocationInWindow)[1]
        assertTrue("${close.boundsInWindow} above $bottomBar", close.boundsInWindow.bottom <= bottomBar && close.boundsInWindow.top > bottomBar / 2)
        touch(views(activity.window.decorView).filterIsInstance<AvatarView>().first { it.isShown })
        app.idle()
        assertTrue(app.texts(activity).toString(), "Profiles" in app.texts(activity))
        back(activity)
        touch(activity, label(activity, "Harbour Stories", last = true))
        assertEquals(MinimizableState.Shown.Expanded, activity.overlayPlayerState.value.minimizableState)
        back(activity)
        touch(activity, label(activity, "Close"))
        assertTrue(state.toString(), state !is PlayerControllerState.Playback)

        app.backend.grantPurchase("user@example.com", "prod-cinema", null)
        val film = play("exampleapp://movies/m2", ::watch)
        back(film)
        assertTrue(views(film.window.decorView).none { it is BottomNavigationView && it.isShown })
        touch(film, label(film, "Close"))
        assertTrue(state.toString(), state !is PlayerControllerState.Playback && "Two brothers drive across the Alps." in app.texts(film))
    }

    /**
     * The person taps the first part of an audio show, which plays (it has no video): its player shows the toolbar's words,
     * the cover, the title, the seek bar and Play one under another within the screen. The person listens for about 25 s and
     * leaves it with back; on the start page, opened again, Continue watching shows the part.
     */
    @Test
    fun job10_anAudioPartListenedToShowsInContinueWatching() {
        signIn()
        val activity = play("exampleapp://audio_shows/a1", { click(it, "The Owl") })
        val shown = views(views(activity.window.decorView).filterIsInstance<PlayerUiHolderView>().single()).filter { it.isShown }.toList()
        val stack = listOf(shown.last { (it as? TextView)?.text == "Audio show" }, shown.single { it.id == R.id.previewAudio }, shown.last { (it as? TextView)?.text == "Night Tales" },
            shown.single { it is SeekBar }, shown.single { it.contentDescription == "Play" }).map { v -> IntArray(2).also(v::getLocationInWindow).let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        val screen = Rect(0, 0, activity.window.decorView.width, activity.window.decorView.height)
        assertTrue(stack.toString(), stack.all { !it.isEmpty && screen.contains(it) } && stack.zipWithNext().all { (above, below) -> above.bottom <= below.top })
        app.idle(quietMs = 25_000, timeoutMs = 25_000) // before the player's first timed heartbeat
        assertTrue(state.toString(), positionMs() > 0 && playing() == "pa1")
        repeat(2) { back(activity) } // the player collapses; the second back leaves the app and stops the player, which reports where the part stands
        val home = app.launch("exampleapp://main")
        repeat(6) {
            if ("The Owl" !in app.texts(home)) views(home.window.decorView).filterIsInstance<RecyclerView>().filter { it.isShown && it.canScrollVertically(1) }
                .toList().forEach { it.scrollBy(0, it.height / 3) }
            app.idle()
        }
        assertTrue(app.texts(home).toString(), app.texts(home).containsAll(listOf("Continue watching", "The Owl")))
    }

    /**
     * The person swipes the home page down to its channels and taps First Channel: its page plays it live in the
     * player overlay. A touch on the video shows the current programme's name and the options icon, whose sheet
     * holds the channel's favourite entry; tapping it takes the channel out of the favourites.
     */
    @Test
    fun job17_aChannelPlaysLiveInThePlayerOverlayThatItsPageOpens() {
        signIn()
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

    /**
     * An ad player page that never answers (here it runs no script) fails the preroll after the configured wait: the film plays.
     * A touch on the video shows its controls (back, title, Settings, Play, the times, the seek bar, fullscreen) on the portrait screen.
     */
    @Test
    fun job20_aMovieWhosePrerollFailsPlaysTheFilmWithItsControlsOnTheScreen() {
        val activity = play("exampleapp://movies/m1", ::watch)
        assertEquals("m1", playing())
        val video = views(activity.window.decorView).filterIsInstance<PlayerUiHolderView>().single()
        touch(video)
        app.idleUntil { views(video).any { it.isShown && it.contentDescription == "Settings" } }
        val screen = Rect(0, 0, activity.window.decorView.width, activity.window.decorView.height)
        val controls = views(video).filter { it.isShown && (it is TextView || it is ImageButton || it is SeekBar || it.contentDescription != null) }.map { v ->
            ((v as? TextView)?.text ?: v.contentDescription ?: v.javaClass.simpleName).toString() to IntArray(2).also(v::getLocationInWindow).let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        }.toList()
        assertTrue(controls.toString(), controls.map { it.first }.containsAll(listOf("The Quiet Harbour", "Settings", "TimeshiftSeekBar")))
        assertEquals(emptyList<Any>(), controls.filterNot { screen.contains(it.second) })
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
        // The phone's player loads the episode at the cast device's position and plays it on from there.
        fun phonePositionMs() = (state as? PlayerControllerState.Playback)?.takeIf { it.playerType == PlayerControllerState.PlayerType.TalneMex && !it.playback.paused }
            ?.let { (it.playback.progress as? PlayerProgress.Vod)?.positionMs } ?: 0
        app.idleUntil { phonePositionMs() > 120_000 }
        assertTrue(state.toString(), phonePositionMs() > 120_000 && !PlayerController.canPlayChromeCast())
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

package com.talnemex.smartphone.screens.downloads

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.room.Room
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.content.base.ItemWithId
import com.talnemex.common.features.access.room.AccessDb
import com.talnemex.common.features.access.room.entities.AccessEntity
import com.talnemex.common.features.access.room.entities.DownloadsInfoEntity
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.features.downloads.preferences.DownloadQualityIsSetPreference
import com.talnemex.common.features.downloads.preferences.WiFiOnlyPreference
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.DownloadInfo.State
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.exo.player.ExoDownloadManager
import com.talnemex.exo.player.ExoDownloadService
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.libcommonutils.managers.StorageMountManager
import java.util.Date
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import com.talnemex.testing.place
import com.talnemex.testing.touch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import toothpick.ktp.KTP

/**
 * Downloads from the app's start, kept in the app's downloads database. Robolectric reports no
 * Wi-Fi, so with the default Wi-Fi-only setting a download stays queued.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadsJobsTest {

    @get:Rule
    val app = AppRule()

    /** Runs the app until the downloads database holds [expected] (its work runs off the main thread). */
    private fun assertDownloads(vararg expected: Pair<String, State>, step: () -> Unit = {}) {
        fun downloads() = runBlocking { DownloadsManager.getAll().map { it.id to it.info.state } }
        val end = System.currentTimeMillis() + 20_000
        while (downloads() != expected.toList() && System.currentTimeMillis() < end) {
            step()
            app.idle(100, 300)
        }
        assertEquals(expected.toList(), downloads())
    }

    /**
     * Opens [link] signed in (the details page offers downloads only then) as a new install: no
     * download quality chosen and no downloads, which the app keeps across the tests of a process.
     */
    private fun open(link: String): Activity {
        DownloadQualityIsSetPreference.resetDefault()
        runBlocking(Dispatchers.IO) {
            KTP.openRootScope().getInstance(AuthRepository::class.java).signInByPassword("user@example.com", "password")
            DownloadsManager.deleteDownloads(DownloadsManager.getAll().map { it.id })
        }
        return app.launch(link)
    }

    /** Touches each of [words] in turn where it shows, as the user would, and lets the app answer. */
    private fun tap(activity: Activity, vararg words: String) = words.forEach {
        if (it == "Download") touch(activity, it) else click(activity, it)
        app.idle()
    }

    /** The player's position in what it plays, 0 while it plays nothing. */
    private fun positionMs() = ((PlayerController.stateFlow().value as? PlayerControllerState.Playback)?.playback?.progress as? PlayerProgress.Vod)?.positionMs ?: 0

    /** The next test in this JVM starts as a new install would: Wi-Fi only, with no player and no downloads. */
    @After
    fun asANewInstall() {
        WiFiOnlyPreference.value = true
        PlayerController.setContent(null)
        runBlocking { DownloadsManager.deleteDownloads(DownloadsManager.getAll().map { it.id }) }
        app.idle(100, 3000)
    }

    /**
     * Starts a download by tapping [words], with the Wi-Fi-only setting off, over a validated mobile
     * network, which Robolectric reports only when told, and runs the download service on each
     * intent the app sends it until the downloads database holds [expected]. Robolectric's storages
     * report no free space until told: [room] tells them of some.
     */
    private fun download(activity: Activity, words: List<String>, room: Boolean, vararg expected: Pair<String, State>) {
        WiFiOnlyPreference.value = false
        if (room) StorageMountManager.storages.forEach { ShadowStatFs.registerStats(it, 1 shl 20, 1 shl 19, 1 shl 19) }
        val network = activity.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val service = Robolectric.buildService(ExoDownloadService::class.java).create()
        tap(activity, *words.toTypedArray())
        val started = shadowOf(RuntimeEnvironment.getApplication())
        assertDownloads(*expected) {
            generateSequence { started.nextStartedService }.filter { it.component?.className == ExoDownloadService::class.java.name }
                .forEach { service.withIntent(it).startCommand(0, 1) }
        }
        service.destroy() // one download service a process: the next test creates its own
    }

    @Test
    fun job21_aMovieIsQueuedPausedResumedDeletedAndListedFromItsDetailsPage() {
        val movie = open("exampleapp://movies/m1")
        // The first download asks for a quality; with Wi-Fi only and no Wi-Fi, a note says it waits for Wi-Fi.
        tap(movie, "Download", "SD (480p)", "OK")
        assertDownloads("m1" to State.WAITING)
        tap(movie, "Download", "Pause download")
        assertDownloads("m1" to State.PAUSED)
        tap(movie, "Download", "Resume download")
        assertDownloads("m1" to State.WAITING)
        tap(movie, "Download", "Delete download", "Delete")
        assertDownloads()
        tap(movie, "Download", "OK")
        assertDownloads("m1" to State.WAITING)
        val downloads = app.launch("exampleapp://downloads")
        assertTrue(app.texts(downloads).contains("Downloading"))
        // Download settings, from the list's toolbar: the quality row opens its sheet of qualities.
        for (word in listOf("Settings", "SD (480p)", "HD (720p)")) {
            click(downloads, word)
            app.idle()
        }
        assertTrue(app.texts(downloads).contains("HD (720p)"))
    }

    /**
     * With the Wi-Fi-only setting off, the mobile network that Robolectric reports is enough: the
     * download engine stores the stand-in's HLS stream and the details page's "play offline" opens
     * it. Robolectric runs no started service, so the test runs the download service on each intent
     * the app sends it. The stored segment is the stand-in's fragmented MP4, which ExoPlayer plays.
     */
    @Test
    fun job21_withWiFiOnlyOffAMovieDownloadsToTheEndAndPlaysOffline() {
        val activity = open("exampleapp://movies/m1")
        download(activity, listOf("Download", "SD (480p)"), true, "m1" to State.COMPLETED)
        assertTrue(ExoDownloadManager.downloadCache.keys.toString(), ExoDownloadManager.downloadCache.keys.any { it.endsWith("/media/movies/m1.mp4") })
        // The page's control, now showing the finished download, offers to play it offline: the overlay opens it, ready to watch.
        tap(activity, "Download")
        click(activity, "Play offline")
        app.idle(100, 3000)
        val player = PlayerController.stateFlow().value.contentWithAvailability
        assertTrue(player.toString(), player.contentStatus is PlayerContentStatus.Ready.Downloaded && player.watchAvailability is WatchAvailabilityState.ReadyToWatch)
        // It plays: the position advances.
        app.idleUntil { positionMs() > 0 }
        assertTrue(PlayerController.stateFlow().value.toString(), positionMs() > 0)
        // The download settings read the storage's sizes in tenths of a gigabyte.
        val settings = app.launch("exampleapp://downloads")
        tap(settings, "Settings")
        assertTrue(app.texts(settings).toString(), app.texts(settings).containsAll(listOf("2.1 GB", "4.3 GB")))
    }

    /**
     * A downloaded season lists under its series, whose own list shows each episode with its size (under 1 MB here);
     * an episode tapped there plays offline, its position advancing.
     */
    @Test
    fun job21_aDownloadedSeasonOpensFromTheDownloadsListWithItsEpisodesSizesAndItsEpisodePlaysOffline() {
        val series = open("exampleapp://series/s1")
        // The episode picker shows each episode's title under its picture, clear of its age.
        tap(series, "Download")
        assertTrue("${place(series, "12+")} ${place(series, "The Return")}", place(series, "12+").bottom <= place(series, "The Return").top)
        download(series, listOf("Download season 1", "SD (480p)"), true, "e1" to State.COMPLETED, "e2" to State.COMPLETED, "e3" to State.COMPLETED)
        val downloads = app.launch("exampleapp://downloads")
        tap(downloads, "Harbour Stories")
        val texts = app.texts(downloads)
        assertTrue(texts.toString(), texts.containsAll(listOf("Season 1", "The Return", "The Storm", "Nets")) && texts.count { it.matches(Regex("\\d+ KB")) } == 3)
        tap(downloads, "The Storm")
        app.idleUntil { positionMs() > 0 }
        val player = PlayerController.stateFlow().value
        assertTrue(player.toString(), positionMs() > 0 && player.contentWithAvailability.contentStatus is PlayerContentStatus.Ready.Downloaded)
        assertEquals("e2", player.contentWithAvailability.contentStatus?.contentIdentity?.id)
    }

    @Test
    fun aDownloadThatFindsNoRoomStaysFailedUntilRetried() {
        download(open("exampleapp://movies/m1"), listOf("Download", "SD (480p)"), false, "m1" to State.ERROR)
        app.idle()
        val failed = runBlocking { DownloadsManager.getAll().single().info }
        assertEquals(State.ERROR to DownloadErrorType.NOT_ENOUGH_SPACE, failed.state to failed.errorType)
    }

    @Test
    fun theQueueTakesWaitingOrInterruptedRowsFirstByWatchedTimeAndFailedOnesOnlyOnRetry() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AccessDb::class.java).build()
        val dao = db.DownloadsDao()
        fun row(id: String, state: State, watchedMs: Int, error: DownloadErrorType? = null) =
            DownloadsInfoEntity(id, state = state, errorType = error, watchedMs = watchedMs, image = null, type = 2)
        dao.insertDownloadInfo(row("done", State.COMPLETED, 900))
        dao.insertDownloadInfo(row("paused", State.PAUSED, 800))
        dao.insertDownloadInfo(row("failed", State.ERROR, 700, DownloadErrorType.UNKNOWN))
        dao.insertDownloadInfo(row("queued", State.WAITING, 100))
        dao.insertDownloadInfo(row("interrupted", State.IN_PROGRESS, 200))
        assertEquals("interrupted", dao.getNextFromQueue(false, null)?.id)
        assertEquals("failed", dao.getNextFromQueue(true, null)?.id)

        db.AccessDao().insertAccesses(listOf(AccessEntity(userId = "0", linkedToItemId = "queued", allowed = true, reason = AccessItem.ReasonType.UNKNOWN, expiresAt = null)))
        assertEquals(true, dao.selectDownloadItemById("queued", null)?.info?.accessItem?.allowed)
        dao.deleteById("queued")
        assertEquals(emptyList<AccessEntity>(), db.AccessDao().selectByItemIds(listOf("queued"), null))
        db.close()
    }

    @Test
    fun aDownloadPlaysOnlyCompletedWithAnAllowedUnexpiredAccessAndRenewsOnlyBeforeTheStreamExpires() {
        val now = System.currentTimeMillis()
        fun info(state: State, allowed: Boolean, accessEndsIn: Long?, streamEndsIn: Long? = null) = DownloadInfo(
            "m1", null, state, null, null, null, null, 100, streamEndsIn?.let { Date(now + it) },
            AccessItem(allowed, AccessItem.ReasonType.UNKNOWN, ItemWithId("m1"), accessEndsIn?.let { Date(now + it) }, "0"), 0
        )
        assertTrue(info(State.COMPLETED, true, 60_000).isAvailableToWatch())
        assertFalse(info(State.IN_PROGRESS, true, 60_000).isAvailableToWatch())
        assertFalse(info(State.COMPLETED, false, 60_000).isAvailableToWatch())
        assertTrue(info(State.COMPLETED, true, -60_000).isExpired())
        assertFalse(info(State.COMPLETED, true, -60_000).isAvailableToWatch())
        assertTrue(info(State.COMPLETED, true, -60_000, streamEndsIn = 60_000).renewable)
        assertFalse(info(State.COMPLETED, true, 60_000, streamEndsIn = -60_000).renewable)
        assertFalse(info(State.COMPLETED, true, null).renewable)
    }
}

package com.talnemex.smartphone.screens.downloads

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.room.Room
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.content.base.ItemWithId
import com.talnemex.common.content.downloads.DownloadContentHandler
import com.talnemex.common.features.access.room.AccessDb
import com.talnemex.common.features.access.room.entities.AccessEntity
import com.talnemex.common.features.access.room.entities.DownloadsInfoEntity
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.features.downloads.preferences.WiFiOnlyPreference
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.DownloadInfo.State
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.exo.player.ExoDownloadManager
import com.talnemex.exo.player.ExoDownloadService
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.libcommonutils.managers.StorageMountManager
import java.util.Date
import com.talnemex.smartphone.screens.contentDetails.VodContentDetailsFragment
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs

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

    /** The download controls of the details page that [activity] shows. */
    private fun details(activity: Activity): DownloadContentHandler {
        fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all((activity as FragmentActivity).supportFragmentManager.fragments)
            .filterIsInstance<VodContentDetailsFragment<*, *>>().single().data.downloadHandler
    }

    /**
     * Starts the movie's download from its details page over a validated mobile network, which
     * Robolectric reports only when told, and runs the download service on each intent the app
     * sends it until the downloads database holds [expected].
     */
    private fun download(activity: Activity, expected: Pair<String, State>) {
        val network = activity.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        details(activity).startDownload(quality = DownloadQuality.SD)
        val service = Robolectric.buildService(ExoDownloadService::class.java).create()
        val started = shadowOf(RuntimeEnvironment.getApplication())
        assertDownloads(expected) {
            generateSequence { started.nextStartedService }.filter { it.component?.className == ExoDownloadService::class.java.name }
                .forEach { service.withIntent(it).startCommand(0, 1) }
        }
        service.destroy() // one download service a process: the next test creates its own
    }

    @Test
    fun job21_aMovieIsQueuedPausedResumedDeletedAndListedFromItsDetailsPage() {
        val details = details(app.launch("exampleapp://movies/m1"))
        details.startDownload(quality = DownloadQuality.SD)
        assertDownloads("m1" to State.WAITING)
        details.pauseDownload()
        assertDownloads("m1" to State.PAUSED)
        details.resumeDownload()
        assertDownloads("m1" to State.WAITING)
        details.deleteDownload()
        assertDownloads()
        details.startDownload()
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
        WiFiOnlyPreference.value = false
        try {
            val activity = app.launch("exampleapp://movies/m1") as MainActivity
            // Robolectric's storages report no free space until told.
            StorageMountManager.storages.forEach { ShadowStatFs.registerStats(it, 1 shl 20, 1 shl 19, 1 shl 19) }
            download(activity, "m1" to State.COMPLETED)
            assertTrue(ExoDownloadManager.downloadCache.keys.toString(), ExoDownloadManager.downloadCache.keys.any { it.endsWith("/media/movies/m1.mp4") })
            // The details page's "play offline": the overlay opens the stored download, ready to watch.
            activity.router.showPlayerOverlay(PlayerOverlayArguments(PlayerInitialContent.Downloaded(ContentIdentity.movie("m1")), autoplay = true))
            app.idle(100, 3000)
            val player = PlayerController.stateFlow().value.contentWithAvailability
            assertTrue(player.toString(), player.contentStatus is PlayerContentStatus.Ready.Downloaded && player.watchAvailability is WatchAvailabilityState.ReadyToWatch)
            // It plays: the position advances.
            fun positionMs() = ((PlayerController.stateFlow().value as? PlayerControllerState.Playback)?.playback?.progress as? PlayerProgress.Vod)?.positionMs ?: 0
            app.idleUntil { positionMs() > 0 }
            assertTrue(PlayerController.stateFlow().value.toString(), positionMs() > 0)
        } finally {
            // The next test in this JVM starts as a new install would: Wi-Fi only, no player, no downloads.
            WiFiOnlyPreference.value = true
            PlayerController.setContent(null)
            runBlocking { DownloadsManager.deleteDownload("m1") }
            app.idle(100, 3000)
        }
    }

    @Test
    fun aDownloadThatFindsNoRoomStaysFailedUntilRetried() {
        WiFiOnlyPreference.value = false
        try {
            download(app.launch("exampleapp://movies/m1"), "m1" to State.ERROR)
            app.idle()
            val failed = runBlocking { DownloadsManager.getAll().single().info }
            assertEquals(State.ERROR to DownloadErrorType.NOT_ENOUGH_SPACE, failed.state to failed.errorType)
        } finally {
            WiFiOnlyPreference.value = true
        }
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

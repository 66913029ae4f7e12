package com.talnemex.smartphone.screens.downloads

import androidx.fragment.app.Fragment
import androidx.room.Room
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.content.base.ItemWithId
import com.talnemex.common.features.access.room.AccessDb
import com.talnemex.common.features.access.room.entities.AccessEntity
import com.talnemex.common.features.access.room.entities.DownloadsInfoEntity
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.DownloadInfo.State
import java.util.Date
import com.talnemex.smartphone.screens.contentDetails.VodContentDetailsFragment
import com.talnemex.testing.AppRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Downloads from the app's start, kept in the app's downloads database. Robolectric reports no
 * Wi-Fi, so with the default Wi-Fi-only setting a download stays queued and the ExoPlayer
 * download engine is not reached.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadsJobsTest {

    @get:Rule
    val app = AppRule()

    /** Runs the app until the downloads database holds [expected] (its work runs off the main thread). */
    private fun assertDownloads(vararg expected: Pair<String, State>) {
        fun downloads() = runBlocking { DownloadsManager.getAll().map { it.id to it.info.state } }
        val end = System.currentTimeMillis() + 10_000
        while (downloads() != expected.toList() && System.currentTimeMillis() < end) app.idle(100, 300)
        assertEquals(expected.toList(), downloads())
    }

    @Test
    fun job21_aMovieIsQueuedPausedResumedDeletedAndListedFromItsDetailsPage() {
        val activity = app.launch("exampleapp://movies/m1")
        fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        val details = all((activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments)
            .filterIsInstance<VodContentDetailsFragment<*, *>>().single().data.downloadHandler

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
        assertTrue(app.texts(app.launch("exampleapp://downloads")).contains("Downloading"))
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

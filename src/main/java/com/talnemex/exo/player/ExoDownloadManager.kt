/*
 * Holds one process-wide ExoPlayer download setup: a SQLite-backed database provider and a
 * SimpleCache that never evicts, both built once when the object is first accessed. create() must
 * run before downloadManager, upstreamFactory or either lookup function is used, since the
 * lateinit fields are set there. It wires the shared database and cache into a DownloadManager
 * that runs one download at a time. The lookups read either the manager's in-memory current
 * downloads or its persistent download index.
 */
package com.talnemex.exo.player

import android.content.Context
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.talnemex.libapplication.ApplicationBase
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Stores info about downloads. */
object ExoDownloadManager {
    private val databaseProvider: DatabaseProvider
    private var downloadDirectory: File
    lateinit var downloadManager: DownloadManager
    val downloadCache: Cache

    init {
        val context: Context = ApplicationBase.getInstance().applicationContext

        databaseProvider =
            StandaloneDatabaseProvider(context)

        // External app storage is used when available; when getExternalFilesDir returns null,
        // internal filesDir is used instead, so the cache location depends on storage state at
        // first access.
        downloadDirectory = context.getExternalFilesDir(null) ?: context.filesDir
        val downloadContentDirectory = File(downloadDirectory, "downloads")
        // NoOpCacheEvictor never removes content, so downloaded media stays until the
        // DownloadManager removes it. SimpleCache allows one instance per folder in a process,
        // which this singleton keeps.
        downloadCache =
            SimpleCache(downloadContentDirectory, NoOpCacheEvictor(), databaseProvider)
    }

    lateinit var upstreamFactory: HttpDataSource.Factory

    /**
     * Each call builds a new manager over the same database and cache and replaces
     * downloadManager; the listener is attached only to that new instance.
     */
    fun create(downloadManagerListener: DownloadManager.Listener): DownloadManager {
        val context = ApplicationBase.getInstance().applicationContext
        upstreamFactory = ExoMediaPlayer.defaultDataSource()

        val manager = DownloadManager(
            context,
            databaseProvider,
            downloadCache,
            upstreamFactory,
            Executors.newFixedThreadPool(1)
        )
        // Together with the single-thread executor, this makes downloads run one after another.
        manager.maxParallelDownloads = 1

        manager.addListener(downloadManagerListener)
        downloadManager = manager

        return downloadManager
    }

    /**
     * A null id matches nothing, because request ids are non-null.
     */
    fun getNotCompletedDownload(id: String?): Download? =
        downloadManager.currentDownloads.firstOrNull { it.request.id == id }

    /**
     * Reads the database-backed index on the IO dispatcher; unlike getNotCompletedDownload, it can
     * find downloads that are no longer current.
     */
    suspend fun getDownload(id: String?): Download? =
        withContext(Dispatchers.IO) { downloadManager.downloadIndex.getDownload(id ?: "") }
}

package com.talnemex.common.features.access.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.movies.MovieDetailsItem
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.features.access.room.entities.AccessEntity
import com.talnemex.common.features.access.room.entities.DownloadsInfoEntity
import com.talnemex.common.features.access.room.entities.toDownloadsInfoEntity
import com.talnemex.common.features.access.room.resultData.PathSize
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.common.offline.DownloadInfo
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Dao
interface DownloadsDao {
    /**
     * The user filter sits in the ON clause, not in WHERE, so a download with no access row for
     * this user still appears, paired with null.
     */
    @Transaction
    @Query("SELECT * FROM downloads_info LEFT JOIN accesses_table ON downloads_info.id == accesses_table.linkedToItemId AND accesses_table.userId == :userId WHERE downloads_info.id == :id")
    suspend fun selectInfoEntityById(id: String, userId: String): Map<DownloadsInfoEntity, AccessEntity?>

    /**
     * There is no user filter here, so each download maps to every access row it has; callers must
     * handle a null list for a download without any.
     */
    @Query("SELECT * FROM downloads_info LEFT JOIN accesses_table ON downloads_info.id == accesses_table.linkedToItemId")
    suspend fun selectAllEntityMap(): Map<DownloadsInfoEntity, List<AccessEntity>?>

    /**
     * Downloads with no access row are shared and match every user.
     */
    @Transaction
    @Query("SELECT * FROM downloads_info LEFT JOIN accesses_table ON downloads_info.id == accesses_table.linkedToItemId WHERE downloads_info.parentId == :parentId AND (accesses_table.userId is null or accesses_table.userId == :userId)")
    suspend fun selectEntityByParent(parentId: String, userId: String): Map<DownloadsInfoEntity, AccessEntity?>

    /**
     * Takes rows IN_PROGRESS or WAITING, and when active also rows failed with an unknown error,
     * and returns at most one download, the one with the highest watched_ms, with all its access rows.
     */
    @Transaction
    @Query("SELECT * FROM downloads_info LEFT JOIN accesses_table ON downloads_info.id == accesses_table.linkedToItemId WHERE downloads_info.id IN (SELECT id FROM downloads_info WHERE state in (:states) or (:isActive and state == :state and info == :errorType) ORDER BY watched_ms desc LIMIT 1)")
    suspend fun getNextFromQueueEntity(
        isActive: Boolean,
        states: List<DownloadInfo.State> = listOf(DownloadInfo.State.IN_PROGRESS, DownloadInfo.State.WAITING),
        state: DownloadInfo.State = DownloadInfo.State.ERROR,
        errorType: DownloadErrorType = DownloadErrorType.UNKNOWN
    ): Map<DownloadsInfoEntity, List<AccessEntity>>

    // A missing user id falls back to the default user "0"
    suspend fun selectAll(userId: String?): List<DownloadItem> = selectAllEntityMap().map {
        // Takes the first access row whose userId matches, or null if none matches. For example,
        // with userId null and rows for "0" and "5", the row for "0" is passed.
        it.key.toDownloadItem(it.value?.firstOrNull { it.userId == (userId ?: "0") })
    }

    /**
     * Runs the same join as selectAllEntityMap, but as a Flow that Room emits again when the
     * queried tables change.
     */
    @Query("SELECT * FROM downloads_info LEFT JOIN accesses_table ON downloads_info.id == accesses_table.linkedToItemId")
    fun selectAllEntityFlow(): Flow<Map<DownloadsInfoEntity, List<AccessEntity>?>>

    /**
     * The user choice runs on each emission, so every new snapshot is converted again for the same
     * user.
     */
    fun selectAllFlow(userId: String?): Flow<List<DownloadItem>> = selectAllEntityFlow()
        .map {
            it.entries.map {
                it.key.toDownloadItem(it.value?.firstOrNull { it.userId == (userId ?: "0") })
            }
        }

    /**
     * The null user is replaced before the query because the SQL compares userId directly.
     */
    suspend fun selectDownloadItemById(id: String, userId: String?): DownloadItem? = selectInfoEntityById(id = id, userId = userId ?: "0")
        .takeOneOrNull()

    /**
     * Here the user test is in WHERE, after the join. A download whose only access rows belong to
     * other users is dropped, while one with no access rows is kept. Each map value is already a
     * single row or null.
     */
    suspend fun selectByParent(parentId: String, userId: String?): List<DownloadItem> = selectEntityByParent(parentId = parentId, userId = userId ?: "0").map {
        it.key.toDownloadItem(it.value)
    }

    suspend fun getNextFromQueue(isActive: Boolean, userId: String?): DownloadItem? {
        // The subquery's LIMIT 1 leaves this map with at most one download.
        val entity = getNextFromQueueEntity(isActive= isActive)
        return entity.map {
            // The access row is only chosen, not required: the download is returned even when this
            // user has no access row. An empty queue gives null.
            it.key.toDownloadItem(it.value.firstOrNull { it.userId == (userId ?: "0") })
        }.firstOrNull()
    }

    /**
     * With IGNORE, an insert that conflicts leaves the existing row in place, and Room returns -1
     * instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertDownloadInfo(info: DownloadsInfoEntity): Long

    suspend fun insertMovie(
        item: MovieDetailsItem,
        parentId: Long
    ): Long = insertDownloadInfo(item.toDownloadsInfoEntity(parentId))

    suspend fun insertEpisode(
        item: ShortEpisodeItem,
        parentId: Long
    ): Long = insertDownloadInfo(item.toDownloadsInfoEntity(parentId))

    suspend fun insertAudioShowPart(
        part: AudioshowDetailsItem.Part
    ): Long = insertDownloadInfo(part.toDownloadsInfoEntity())

    /**
     * Moves every IN_PROGRESS row to WAITING and returns how many rows changed; both states remain
     * eligible for getNextFromQueue.
     */
    @Query("UPDATE downloads_info SET state = :waiting WHERE state == :inProgress")
    suspend fun resetStates(waiting: DownloadInfo.State = DownloadInfo.State.WAITING, inProgress: DownloadInfo.State = DownloadInfo.State.IN_PROGRESS): Int

    /**
     * Loads every download for the user and filters in memory; repeated ids in the list do not
     * repeat results.
     */
    suspend fun getByIds(ids: List<String>, userId: String?) = selectAll(userId).filter { it.id in ids }

    @Query("UPDATE downloads_info SET watched_ms = :watchedMs WHERE id == :id")
    suspend fun updateWatchedMs(id: String, watchedMs: Long): Int

    @Query("UPDATE downloads_info SET progress = :progress WHERE id == :id")
    suspend fun updateDownloadProgress(id: String, progress: Int): Int

    /**
     * A null errorType writes null into the info column and clears any earlier error.
     */
    @Query("UPDATE downloads_info SET state = :state, info= :errorType WHERE id == :id")
    suspend fun updateStateInternal(id: String, state: DownloadInfo.State, errorType: DownloadErrorType?): Int

    /**
     * State and error type both come from the same integer, so they always change together.
     */
    suspend fun updateState(id: String, mediaStorageState: Int): Int = updateStateInternal(
        id = id,
        state = DownloadInfo.fromMediaStorageStateToInfoState(mediaStorageState),
        errorType = DownloadInfo.fromMediaStorageStateToInfoErrorType(mediaStorageState)
    )

    @Query("UPDATE downloads_info SET local_path = :path, video_size=:size, videoWidth = :quality WHERE id == :id")
    suspend fun updateVideoData(id: String, path: String, size: Long, quality: Int): Int

    /**
     * Sets progress to 100 whatever state the integer maps to.
     */
    @Query("UPDATE downloads_info SET state = :state, watched_ms=:watchedMs, info = :errorType, progress = 100 WHERE id == :id")
    suspend fun updateStateAndWatchedMsInternal(id: String, watchedMs: Long, state: DownloadInfo.State, errorType: DownloadErrorType?): Int

    suspend fun updateStateAndWatchedMs(id: String, mediaStorageState: Int, watchedMs: Long): Int = updateStateAndWatchedMsInternal(
        id = id,
        state = DownloadInfo.fromMediaStorageStateToInfoState(mediaStorageState),
        errorType = DownloadInfo.fromMediaStorageStateToInfoErrorType(mediaStorageState),
        watchedMs = watchedMs
    )

    @Query("UPDATE downloads_info SET  state = :state, info = :errorType, progress = :progress, video_size=:size, completed_at=:date WHERE id == :id")
    suspend fun updateOnDownloadCompleteInternal(
        id: String,
        progress: Int,
        size: Long,
        date: Date,
        state: DownloadInfo.State,
        errorType: DownloadErrorType?
    ): Int

    /**
     * progress is fixed at 100 and completed_at takes endDate.
     */
    suspend fun updateOnDownloadComplete(
        id: String,
        mediaStorageState: Int,
        size: Long,
        startDate: Date,
        endDate: Date
    ): Int = updateOnDownloadCompleteInternal(
        id = id,
        progress = 100,
        size = size,
        date = endDate,
        state = DownloadInfo.fromMediaStorageStateToInfoState(mediaStorageState),
        errorType = DownloadInfo.fromMediaStorageStateToInfoErrorType(mediaStorageState)
    )

    @Query("UPDATE downloads_info SET content_url = :streamUrl, video_stream_info=:streamInfo WHERE id == :id")
    suspend fun updateStreamInfo(
        id: String,
        streamUrl: String?,
        streamInfo: String?,
    ): Int

    @Query("DELETE FROM downloads_info WHERE id == :id")
    suspend fun deleteDownloadsEntityById(id: String)

    @Query("DELETE FROM accesses_table WHERE linkedToItemId == :id")
    suspend fun deleteAccessEntityById(id: String)

    /**
     * Removes the download row first and then the access rows linked to that item.
     */
    suspend fun deleteById(id: String) {
        deleteDownloadsEntityById(id)
        deleteAccessEntityById(id)
    }

    /**
     * Adds up video_size over COMPLETED rows that have both a size and a path, with one row per
     * local_path. For example, two completed rows at path A with sizes 100 and 250 give one
     * PathSize for A with 350.
     */
    @Query("SELECT SUM(video_size) as sumSize, local_path as path FROM downloads_info WHERE video_size is not null and local_path is not null and state in ('COMPLETED') and state != 'REMOVED' group by local_path")
    suspend fun getOccupiedBytesByPathInternal(): List<PathSize>

    /**
     * GROUP BY yields one row per path, so associateBy has no duplicate keys to collapse, and the
     * result maps each path to its summed size.
     */
    suspend fun getOccupiedBytesByPath() = getOccupiedBytesByPathInternal().associateBy { it.path }.mapValues { it.value.sumSize }

}

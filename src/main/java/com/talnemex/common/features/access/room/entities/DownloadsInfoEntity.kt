package com.talnemex.common.features.access.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talnemex.common.content.images.Image
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.DownloadSize
import java.util.Date

/**
 * Several properties are stored under column names that differ from the property name (itemId as
 * id, errorType as info, path as local_path, size as video_size, watchedMs as watched_ms, drmType
 * as content_url, protocol as video_stream_info, completedAt as completed_at), so raw queries must
 * use the column names.
 */
@Entity(tableName = "downloads_info")
class DownloadsInfoEntity(
    @PrimaryKey @ColumnInfo(name = "id") val itemId: String,
    val slug: String? = null,
    val state: DownloadInfo.State? = DownloadInfo.State.WAITING,
    @ColumnInfo(name = "info") val errorType: DownloadErrorType? = null,
    @ColumnInfo(name = "local_path") val path: String? = null,
    val progress: Int = 0,
    @ColumnInfo(name = "video_size") val size: Long? = null,
    val streamExpiresAt: Date? = null,
    @ColumnInfo(name = "watched_ms") val watchedMs: Int = 0,
    val videoWidth: Int? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val image: Image?,
    val parentId: String? = null,
    val parentTitle: String? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val type: Int,
    val allowedDrms: String? = null,
    @ColumnInfo(name = "content_url") val drmType: String? = null,
    @ColumnInfo(name = "video_stream_info") val protocol: String? = null,
    @ColumnInfo(name = "completed_at") val completedAt: Date? = null
) {

    // Stored item type: 1 = episode, 2 = movie, 3 = audio show part
    fun toDownloadItem(access: AccessEntity?): DownloadItem = when (type) {
        // Episode keeps parentId nullable and is the only variant that carries seasonNumber; a
        // null title or parentTitle becomes an empty string.
        1 -> DownloadItem.Episode(
            title ?: "",
            image,
            parentTitle ?: "",
            seasonNumber,
            episodeNumber,
            parentId,
            toDownloadInfo(access),
            toStreamInfo()
        )

        // Movie uses subtitle instead of the parent fields; a null title becomes an empty string.
        2 -> DownloadItem.Movie(
            title ?: "",
            subtitle,
            image,
            toDownloadInfo(access),
            toStreamInfo()
        )

        // AudioShowPart reuses episodeNumber as the part number and, unlike Episode, replaces a
        // null parentId with an empty string.
        3 -> DownloadItem.AudioShowPart(
            title ?: "",
            image,
            parentTitle ?: "",
            episodeNumber,
            parentId ?: "",
            toDownloadInfo(access),
            toStreamInfo()
        )

        else -> throw RuntimeException("Illegal db item type $type")
    }

    /**
     * A null state falls back to WAITING, the stored byte count is wrapped with
     * DownloadSize.fromBytes, and progress becomes percentsDownloaded. accessItem stays null when
     * no access row was passed, and completedAt is not carried over.
     */
    private fun toDownloadInfo(access: AccessEntity?): DownloadInfo = DownloadInfo(
        id = itemId,
        slug = slug,
        state = state ?: DownloadInfo.State.WAITING,
        errorType = errorType,
        path = path,
        size = size?.let { DownloadSize.fromBytes(it) },
        videoWidth = videoWidth,
        percentsDownloaded = progress,
        streamExpiresAt = streamExpiresAt,
        accessItem = access?.toAccessItem(),
        watchedMs = watchedMs
    )

    /**
     * Compares every stored column, so two rows with the same itemId still differ whenever any
     * progress or metadata column differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadsInfoEntity) return false

        if (itemId != other.itemId) return false
        if (slug != other.slug) return false
        if (state != other.state) return false
        if (errorType != other.errorType) return false
        if (path != other.path) return false
        if (progress != other.progress) return false
        if (size != other.size) return false
        if (streamExpiresAt != other.streamExpiresAt) return false
        if (watchedMs != other.watchedMs) return false
        if (videoWidth != other.videoWidth) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (image != other.image) return false
        if (parentId != other.parentId) return false
        if (parentTitle != other.parentTitle) return false
        if (seasonNumber != other.seasonNumber) return false
        if (episodeNumber != other.episodeNumber) return false
        if (type != other.type) return false
        if (allowedDrms != other.allowedDrms) return false
        if (drmType != other.drmType) return false
        if (protocol != other.protocol) return false
        if (completedAt != other.completedAt) return false

        return true
    }

    /**
     * Combines the same fields as equals, in the same order, with factor 31 and counts null fields
     * as 0, so equal entities hash alike.
     */
    override fun hashCode(): Int {
        var result = itemId.hashCode()
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (errorType?.hashCode() ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + progress
        result = 31 * result + (size?.hashCode() ?: 0)
        result = 31 * result + (streamExpiresAt?.hashCode() ?: 0)
        result = 31 * result + watchedMs
        result = 31 * result + (videoWidth?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (parentId?.hashCode() ?: 0)
        result = 31 * result + (parentTitle?.hashCode() ?: 0)
        result = 31 * result + (seasonNumber?.hashCode() ?: 0)
        result = 31 * result + (episodeNumber?.hashCode() ?: 0)
        result = 31 * result + type
        result = 31 * result + (allowedDrms?.hashCode() ?: 0)
        result = 31 * result + (drmType?.hashCode() ?: 0)
        result = 31 * result + (protocol?.hashCode() ?: 0)
        result = 31 * result + (completedAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DownloadsInfoEntity(itemId=$itemId, slug=$slug, state=$state, errorType=$errorType, path=$path, progress=$progress, size=$size, streamExpiresAt=$streamExpiresAt, watchedMs=$watchedMs, videoWidth=$videoWidth, title=$title, subtitle=$subtitle, image=$image, parentId=$parentId, parentTitle=$parentTitle, seasonNumber=$seasonNumber, episodeNumber=$episodeNumber, type=$type, allowedDrms=$allowedDrms, drmType=$drmType, protocol=$protocol, completedAt=$completedAt)"
    }
}

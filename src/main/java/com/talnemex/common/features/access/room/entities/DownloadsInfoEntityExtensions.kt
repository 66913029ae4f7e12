package com.talnemex.common.features.access.room.entities

import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.movies.MovieDetailsItem
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.features.downloads.DownloadItem

/**
 * allowedDrms is stored as one comma-joined string; a null column yields an empty list.
 */
internal fun DownloadsInfoEntity.toStreamInfo() = DownloadItem.StreamInfo(
    allowedDrm = this.allowedDrms?.split(",") ?: emptyList(),
    drmType = this.drmType,
    protocol = this.protocol
)

/**
 * Builds a type 1 row. The image is the first non-null of preview, studio logo and catalog logo,
 * and state, progress and the other download fields keep their constructor defaults.
 */
internal fun ShortEpisodeItem.toDownloadsInfoEntity(watchedMs: Long): DownloadsInfoEntity =
    DownloadsInfoEntity(
        itemId = id,
        slug = slug,
        allowedDrms = allowedDrm.joinToString(","),
        image = listOfNotNull(preview, studioLogo, catalogLogo).firstOrNull(),
        title = name,
        episodeNumber = episodeNumber,
        seasonNumber = seasonNumber,
        parentId = seriesId,
        parentTitle = seriesName,
        type = 1
    )

/**
 * Builds a type 3 row; the part number goes into episodeNumber and no season is set.
 */
internal fun AudioshowDetailsItem.Part.toDownloadsInfoEntity(): DownloadsInfoEntity =
    DownloadsInfoEntity(
        itemId = id,
        slug = slug,
        allowedDrms = playableInfo.content.allowedDrms.joinToString(","),
        image = cover,
        title = partName,
        episodeNumber = partNumber,
        parentId = showId,
        parentTitle = showName,
        type = 3
    )

/**
 * Builds a type 2 row. The image prefers poster, then preview, then banner, and subtitle is the
 * first genre, or null when there are none.
 */
internal fun MovieDetailsItem.toDownloadsInfoEntity(watchedMs: Long): DownloadsInfoEntity =
    DownloadsInfoEntity(
        itemId = id,
        slug = slug,
        allowedDrms = playableInfo.content.allowedDrms.joinToString(","),
        image = listOfNotNull(
            info.poster,
            info.preview,
            info.banner,
        ).firstOrNull(),
        title = info.name,
        subtitle = info.genres.firstOrNull(),
        type = 2
    )

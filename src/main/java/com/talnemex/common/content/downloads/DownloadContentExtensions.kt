/*
 * Picks the downloadable episodes or parts of series, seasons and audioshows and maps any
 * Downloadable to the ids it downloads. mergeDownloadInfo folds one item's per-source DownloadInfo
 * entries into a single entry with a combined state, size-weighted progress, earliest expiry dates
 * and summed watch time.
 */
package com.talnemex.common.content.downloads

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.content.base.ItemWithId
import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.features.downloads.ContentDetails
import com.talnemex.common.features.downloads.Downloadable
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.DownloadSize
import java.util.Date
import kotlin.math.roundToInt

internal fun SeriesDetailsItem.toEpisodes(): List<ShortEpisodeItem> = seasons.asSequence()
  .flatMap { it.episodes }
  .map { it.episode }
  .filter { it.downloadable }
  .toList()

internal fun SeasonItem.toEpisodes(): List<ShortEpisodeItem> =
  episodes.mapNotNull { if (it.episode.downloadable) it.episode else null }

internal fun AudioshowDetailsItem.toParts() = parts.filter { it.downloadable }

/**
 * Containers expand to their downloadable children's ids; any other Downloadable yields a
 * one-element list of its own id.
 */
internal fun Downloadable.downloadIds() = when (this) {
  is SeriesDetailsItem -> toEpisodes().map { it.id }
  is SeasonItem -> toEpisodes().map { it.id }
  is AudioshowDetailsItem -> toParts().map { it.id }
  else -> listOf(id)
}

internal fun Collection<DownloadInfo>.mergeDownloadInfo(
  details: ContentDetails,
  sourcesCount: Int
): DownloadInfo? {
  // Merged only when every source has an entry
  val state = if (!isNullOrEmpty() && size == sourcesCount) when {
    // The all() checks run before the any() checks, so a uniform set wins; COMPLETED plus PAUSED
    // yields PAUSED, while COMPLETED plus ERROR yields null.
    all { it.state == DownloadInfo.State.COMPLETED } -> DownloadInfo.State.COMPLETED
    all { it.state == DownloadInfo.State.PAUSED } -> DownloadInfo.State.PAUSED
    all { it.state == DownloadInfo.State.ERROR } -> DownloadInfo.State.ERROR
    any { it.state == DownloadInfo.State.IN_PROGRESS } -> DownloadInfo.State.IN_PROGRESS
    any { it.state == DownloadInfo.State.WAITING } -> DownloadInfo.State.WAITING
    any { it.state == DownloadInfo.State.PAUSED } -> DownloadInfo.State.PAUSED
    else -> null
  } else {
    null
  }

  if (state == null) return null

  // A zero total counts as unknown, so progress falls back to a plain average.
  val sizeSum = sumOf { it.size?.bytes ?: 0L }.takeIf { it > 0 }

  // Sizes 100 and 300 bytes at 50% and 100% give (50 + 300) / 400 = 0.875, rounded to 88.
  val percent = if (sizeSum != null) {
    sumOf {
      val percentSize = (it.size?.bytes ?: 0L).toDouble() * it.percentsDownloaded / 100.0
      percentSize
    }.let {
      val ratio = it / sizeSum
      (ratio * 100).roundToInt()
    }
  } else {
    // Without sizes, 50% and 100% average to 75.
    val sum = sumOf { it.percentsDownloaded }
    val ratio = sum / size.toFloat()
    ratio.roundToInt()
  }

  // The earliest expiry among entries wins; entries without one are skipped.
  val expiredAt = mapNotNull { it.accessItem?.expiresAt?.time }.minOrNull()?.let { Date(it) }
  val streamExpiredAt =
    mapNotNull { it.streamExpiresAt?.time }.minOrNull()?.let { Date(it) }

  // The access item is always built as allowed for the current profile.
  return DownloadInfo(
    id = details.id,
    slug = details.slug,
    state = state,
    size = sizeSum?.let { DownloadSize.fromBytes(it) },
    percentsDownloaded = percent,
    streamExpiresAt = streamExpiredAt,
    watchedMs = sumOf { it.watchedMs },
    accessItem = AccessItem(
      allowed = true,
      reason = AccessItem.ReasonType.UNKNOWN,
      resource = ItemWithId(details.id),
      expiresAt = expiredAt,
      userId = UserInfo.profile?.id
    ),
    errorType = null,
    path = null,
    videoWidth = null
  )
}

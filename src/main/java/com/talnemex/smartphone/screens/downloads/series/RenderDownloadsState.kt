/*
 * Builds the screen state from the season list, the downloads map and the current mode.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.features.downloads.DownloadItem

internal suspend fun DownloadSeriesViewModel.renderDownloadsState(
    list: List<SeasonItem>,
    map: Map<String, DownloadItem.Episode>,
    mode: DownloadSeriesViewModel.InternalMode,
): DownloadSeriesScreenState? {
    // Only seasons that have at least one downloaded episode are shown
    val seasons = list
        .map { season -> DownloadsSeason.from(season, map) }
        .filter { season -> season.episodes.isNotEmpty() }
    // The overlay is derived from the mode and the same downloads map. A null result from
    // renderDownloads is passed straight through.
    return renderDownloads(seasons, overlayFromMode(mode, map))
}

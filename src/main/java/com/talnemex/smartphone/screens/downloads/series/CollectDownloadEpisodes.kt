/*
 * Replaces the downloads state with this series' downloaded episodes, keyed by episode id; if two
 * episodes share an id, the last one wins.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.UseCaseSet

internal suspend fun DownloadSeriesViewModel.collectDownloadEpisodes() {
    downloads.value = UseCaseSet.downloadsManager
        .getEpisodes(seriesId)
        .associateBy { it.id }
}

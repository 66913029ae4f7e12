package com.talnemex.common.player.related

import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.series.items.SeriesDetailsItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

/**
 * Loads the series details for the given content and emits them.
 * When the content is visible, the details are emitted once more
 * with the first available episode watch progresses applied.
 */
internal suspend fun ObserveRelatedContent.emitRelatedSeries(collector: FlowCollector<SeriesDetailsItem>, contentIdentity: ContentIdentity, isVisible: Boolean) {
    // 1. Load series details
    val seriesDetails = RepoSet.series.getSeriesDetails(contentIdentity)
    // The plain details are emitted before any progress lookup, so collectors always get them
    // first.
    collector.emit(seriesDetails)
    // Hidden content gets only the plain details, and progresses are never requested.
    if (!isVisible) return

    // 2. Take episode progresses and map them to updated series
    // Do it only when content is visible
    val progresses = watchProgressRepository.observeProgresses(seriesDetails.episodes.map { it.id })
        .firstOrNull() ?: return

    // Only the first progress value is used. If that flow ends empty, the plain details remain the
    // last emission.
    collector.emit(seriesDetails.copyWithEpisodesProgresses(progresses))
}

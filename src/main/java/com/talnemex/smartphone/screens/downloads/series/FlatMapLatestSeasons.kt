/*
 * Emits the seasons of a series with watch progress merged in, following the progress flow for the
 * ids in the series' episodes list. With no series or no seasons, it emits one empty list.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.content.series.items.SeriesDetailsItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<List<SeasonItem>>.flatMapLatestSeasons(
    item: SeriesDetailsItem?,
    model: DownloadSeriesViewModel,
) {
    val flow: Flow<List<SeasonItem>> = item?.let { series ->
        series.seasons?.let { seasons ->
            model.watchProgressRepository
                .observeProgresses(series.episodes.map { it.id })
                .let { progresses -> SeasonsWithProgressFlow(progresses, seasons) }
        }
    } ?: flowOf(emptyList())
    // emitAll suspends until the chosen flow completes, so this returns only once the progress
    // flow ends.
    emitAll(flow)
}

/*
 * Turns each watch-progress map into a fresh copy of the loaded seasons and sends that list
 * downstream.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.content.series.items.EpisodeInSeriesItem
import com.talnemex.common.content.series.items.SeasonItem

import kotlinx.coroutines.flow.FlowCollector

internal class SeasonsWithProgressCollector(
    private val collector: FlowCollector<List<SeasonItem>>,
    private val loadedSeasons: List<SeasonItem>,
) : FlowCollector<Map<String, Int?>> {
    override suspend fun emit(value: Map<String, Int?>) {
        // Every emission rebuilds from loadedSeasons, so values from earlier maps never carry
        // over. An id that is missing or maps to null gets 0; e.g. {"e1": 40} sets e1 to 40 and e2
        // to 0.
        val seasons = loadedSeasons.map { season ->
            season.copy(
                episodes = season.episodes.map { episode: EpisodeInSeriesItem ->
                    episode.copy(watchedPercents = value[episode.id] ?: 0)
                },
            )
        }
        collector.emit(seasons)
    }
}

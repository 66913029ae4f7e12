/*
 * Called as a function, it joins each season's episodes in season order and maps each episode to
 * its card, so card positions line up with the per-season index ranges built from the same
 * seasons.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.series.items.EpisodeInSeriesItem
import com.talnemex.common.content.series.items.SeasonItem
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * Flattens the season -> episodes tree into a single immutable card list.
 */
internal class SeasonsBlockAllEpisodes(
    private val seasons: ImmutableList<SeasonItem>,
) : () -> ImmutableList<CardItem.Horizontal.Common> {

    override fun invoke(): ImmutableList<CardItem.Horizontal.Common> {
        // Seasons with no episodes add nothing.
        val episodes: List<EpisodeInSeriesItem> = seasons.flatMap { it.episodes }
        return episodes.map { it.cardItem }.toImmutableList()
    }
}

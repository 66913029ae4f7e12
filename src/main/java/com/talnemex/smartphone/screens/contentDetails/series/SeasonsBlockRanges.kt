package com.talnemex.smartphone.screens.contentDetails.series

import com.talnemex.common.content.series.items.SeasonItem
import kotlinx.collections.immutable.ImmutableList
import kotlin.ranges.IntRange

/**
 * Index range of each season's episodes in the flattened episode list, used to map a scroll
 * position back to a season index.
 */
internal class SeasonsBlockRanges(
    private val seasons: ImmutableList<SeasonItem>,
) : () -> List<IntRange> {

    override fun invoke(): List<IntRange> = buildList {
        // The empty start range makes the first season begin at 0. Episode counts 3, 0, 2 give
        // 0..2, 3..2, 3..4; the empty 3..2 never matches an index.
        var accumulated = 0..-1
        add(accumulated)
        seasons.forEach {
            accumulated = ((accumulated.last + 1)..(accumulated.last + it.episodes.size))
            add(accumulated)
        }
    }.drop(1) // skip accumulator
}

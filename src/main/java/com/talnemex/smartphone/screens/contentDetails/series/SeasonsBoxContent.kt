/*
 * Renders the series seasons block inside a constrained box, passing SeasonsBlock the current
 * seasons, the next episode id and a card width taken from the box's minimum width.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.getWidthByColumnCount

import kotlin.Pair

import kotlinx.collections.immutable.ImmutableList

@Composable
fun BoxWithConstraintsScope.SeasonsBoxContent(
    fragment: SeriesDetailsPageFragment,
    seasonsWithNextEpisodeId: MutableState<Pair<ImmutableList<SeasonItem>, String?>>
) {
    // The width helper's result is wrapped as dp and then divided by density, so 300 at density 3
    // gives 100.dp.
    fragment.SeasonsBlock(
        seasonsWithNextEpisodeId.value.first,
        seasonsWithNextEpisodeId.value.second,
        getWidthByColumnCount(
            R.integer.horizontal_cards_count,
            fragment.resources,
            LocalDensity.current.run { minWidth.roundToPx() }
        ).dp / LocalDensity.current.density
    )
}

/*
 * Holds the seasons list and the next episode id for a series page in Compose state, fills that
 * state from the fragment's content flow, and draws the seasons box only once some seasons are
 * present.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier

import com.talnemex.common.content.series.items.SeasonItem

import kotlin.Pair

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.collectLatest

@Composable
fun SeriesSeasonsContent(fragment: SeriesDetailsPageFragment) {
    val seasonsWithNextEpisodeId =
        remember {
            mutableStateOf<Pair<ImmutableList<SeasonItem>, String?>>(
                emptyList<SeasonItem>().toImmutableList() to null
            )
        }

    // Nothing is drawn while the list is empty, including when an emission carries no seasons.
    if (seasonsWithNextEpisodeId.value.first.isNotEmpty()) {
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            SeasonsBoxContent(fragment, seasonsWithNextEpisodeId)
        }
    }

    // Keyed on Unit, the collection starts once per composition; each emission replaces the whole
    // pair, which recomposes the block above.
    LaunchedEffect(Unit) {
        fragment.data.stateHandler
            .contentFlow
            .collectLatest {
                seasonsWithNextEpisodeId.value = it.item.seasons.toImmutableList() to it.item.nextEpisodeId
            }
    }
}

package com.talnemex.smartphone.screens.contentDetails.series

import androidx.compose.runtime.State
import com.talnemex.common.content.cards.CardItem
import kotlinx.collections.immutable.ImmutableList

/**
 * Resolves which item index in the flattened `allEpisodes` list corresponds to a given
 * `nextEpisodeId`, matching either the item id or its `cardInfo.resourceId`; -1 if none.
 */
internal class SeasonsBlockSelectedIndex(
    private val allEpisodes: State<ImmutableList<CardItem.Horizontal.Common>>,
    private val nextEpisodeId: String?,
) : () -> Int {
    override fun invoke(): Int {
        // The first item matching by id or resourceId wins; the result is -1 for an empty list or
        // no match.
        return allEpisodes.value.indexOfFirst { item ->
            item.id == nextEpisodeId || item.cardInfo.resourceId == nextEpisodeId
        }
    }
}

/*
 * Fills a lazy row with one item per match highlight, each drawn by the fragment.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.lazy.LazyListScope
import com.talnemex.common.content.sport.items.MatchHighlightItem

internal class MatchHighlightsRow(
    private val highlights: List<MatchHighlightItem>,
    private val fragment: MatchDetailsFragment
) {

    operator fun invoke(lazyRow: LazyListScope) {
        // Keys items by id so each item's state follows its highlight across reorders; duplicate
        // ids throw.
        lazyRow.items(
            count = highlights.count(),
            key = { highlights[it].id }
        ) { index ->
            with(fragment) { MatchHighlight(highlights[index]) }
        }
    }

}

/*
 * Draws a match's collapsing toolbar by calling the fragment's preview and toolbar composables in
 * the given box.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.talnemex.common.content.sport.items.MatchDetailsItem

internal class MatchCollapsingToolbarContent(
    private val item: MatchDetailsItem,
    private val fragment: MatchDetailsFragment
) {

    @Composable
    operator fun invoke(scope: BoxScope) {
        // The banner wins over the event preview, and the value stays null if neither exists.
        val matchPreview = item.info.banner ?: item.event?.preview

        with(fragment) { scope.MatchPreview(matchPreview, item.event) }
        with(fragment) { scope.MatchToolbar(item.playableInfo) }
    }

}

/*
 * Overlays an age restriction tag on a match preview when the program event carries a rating tag.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.ui.content.AgeRestrictionTag

internal class MatchPreviewOverlay(private val programEvent: ProgramEventItem?) {

    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // A null event, rating or tag, or a tag that is blank after trimming, draws nothing.
        programEvent
            ?.ratingItem
            ?.tag
            ?.trim()
            ?.takeIf(String::isNotBlank)
            ?.let { tag -> scope.AgeRestrictionTag(tag) }
    }

}

/*
 * Draws one competitor's block in a match score row: a 40dp flag square with a placeholder
 * drawable, and the trimmed name centered below it. The RowScope is captured at construction, so
 * each instance belongs to the Row whose scope it was given, and invoke is then called with a
 * competitor to emit the content.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.talnemex.common.content.sport.items.MatchCompetitorItem
import com.talnemex.common.ui.content.PreviewWithOverlay
import com.talnemex.common.utils.getOnSurfaceHigh
import com.talnemex.smartphone.R

class MatchScoreCompetitorPreview(private val scope: RowScope) {

    @Composable
    operator fun invoke(competitor: MatchCompetitorItem) {

        // weight is a RowScope extension, so it is built through the stored scope; two competitors
        // at 0.5f each split the row's free width evenly.
        val modifier = with(scope) {
            Modifier
                .weight(0.5f)
                .wrapContentHeight()
        }

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.size(40.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // ContentScale.Inside never enlarges the flag past its own size within the 40dp
                // square.
                PreviewWithOverlay(
                    preview = competitor.flag,
                    aspectRatio = 1f,
                    contentScale = ContentScale.Inside,
                    placeholderRes = R.drawable.ic_match_flag,
                )
            }

            // Trimming first means a name of only spaces, such as "  ", draws no Text at all,
            // leaving just the flag.
            val name = competitor.name.trim()
            if (name.isNotBlank()) Text(
                text = name,
                modifier = Modifier.wrapContentSize(),
                color = MaterialTheme.colors.getOnSurfaceHigh(),
                style = MaterialTheme.typography.subtitle2,
                textAlign = TextAlign.Center
            )
        }

    }
}

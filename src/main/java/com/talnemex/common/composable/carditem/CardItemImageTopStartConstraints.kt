/*
 * Places a child in the top-start corner of the image, inset by the full margin, and bounds its
 * horizontal span at the start of topEndPlace.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class CardItemImageTopStartConstraints(
    private val contentImage: ConstrainedLayoutReference,
    private val margin: Dp,
    private val topEndPlace: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            top.linkTo(contentImage.top, margin = margin)
            // Bias 0f keeps the child against the image's start: with margin 8.dp it begins 8 dp
            // in, while its end is linked 2 dp before topEndPlace.
            linkTo(
                start = contentImage.start,
                end = topEndPlace.start,
                startMargin = margin,
                endMargin = 2.dp,
                bias = 0f
            )
            width = Dimension.wrapContent
            height = Dimension.wrapContent
        }
    }
}

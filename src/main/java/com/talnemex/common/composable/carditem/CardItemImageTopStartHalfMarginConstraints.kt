/*
 * Half-margin variant of the top-start placement: a child sits in the top-start corner of the
 * image and is bounded at 2 dp before the start of topEndPlace.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class CardItemImageTopStartHalfMarginConstraints(
    private val contentImage: ConstrainedLayoutReference,
    private val margin: Dp,
    private val topEndPlace: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            // Top and start insets both use margin / 2, matching the top-end half-margin
            // placement; with margin 8.dp, each inset is 4 dp.
            top.linkTo(contentImage.top, margin = margin / 2)
            linkTo(
                start = contentImage.start,
                end = topEndPlace.start,
                startMargin = margin / 2,
                endMargin = 2.dp,
                bias = 0f
            )
            // wrapContent keeps the content size, even if that size is wider than the gap before
            // topEndPlace.
            width = Dimension.wrapContent
            height = Dimension.wrapContent
        }
    }
}

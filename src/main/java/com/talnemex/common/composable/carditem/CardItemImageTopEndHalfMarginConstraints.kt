/*
 * Places a child in the top-end corner of the image, inset by half the given margin on both top
 * and end, sized from its content.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class CardItemImageTopEndHalfMarginConstraints(
    private val contentImage: ConstrainedLayoutReference,
    private val margin: Dp
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            // Halving the margin gives a tighter inset: with margin 8.dp, the child sits 4 dp from
            // the image's top and end.
            top.linkTo(contentImage.top, margin = margin / 2)
            end.linkTo(contentImage.end, margin = margin / 2)
            // preferredWrapContent allows the solver to shrink the child below its content size
            // when space is short.
            height = Dimension.preferredWrapContent
            width = Dimension.preferredWrapContent
        }
    }
}

/*
 * Pins a child inside the bottom-end corner of the image, inset by the given margin from both
 * edges, and sizes it from its content.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class CardItemImageBottomEndConstraints(
    private val contentImage: ConstrainedLayoutReference,
    private val margin: Dp
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            // Linking to the image's own edges rather than the parent's means the inset follows
            // the image: with margin 8.dp, the child sits 8 dp in from both edges.
            bottom.linkTo(contentImage.bottom, margin = margin)
            end.linkTo(contentImage.end, margin = margin)
            width = Dimension.wrapContent
            height = Dimension.wrapContent
        }
    }
}

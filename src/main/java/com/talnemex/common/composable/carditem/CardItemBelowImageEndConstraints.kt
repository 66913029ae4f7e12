/*
 * Anchors a child 4 dp below the image reference and flush with the parent's end, sizing it from
 * its content.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class CardItemBelowImageEndConstraints(
    private val contentImage: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            // Only top and end are linked, so each axis takes its position from a single anchor.
            top.linkTo(contentImage.bottom, margin = 4.dp)
            end.linkTo(parent.end)
            // preferredWrapContent uses the content size but lets the solver shrink it when the
            // constraints leave less room.
            width = Dimension.preferredWrapContent
            height = Dimension.preferredWrapContent
        }
    }
}

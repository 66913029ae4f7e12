/*
 * Aligns a child's start with the image's start and places it 4 dp below the image, with height
 * wrapping its content.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class CardItemBelowImageStartConstraints(
    private val contentImage: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(contentImage.start)
            // This uses the same 4 dp offset as the end-side placement below the image, so
            // children placed by both share a top edge.
            top.linkTo(contentImage.bottom, margin = 4.dp)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}

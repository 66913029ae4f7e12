/*
 * Constrains a child to span the parent horizontally and sit directly above the image reference,
 * with its bottom 2 dp over the image's top.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class CardItemAboveImageConstraints(
    private val contentImage: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            linkTo(parent.start, parent.end)
            bottom.linkTo(contentImage.top, margin = 2.dp)
            // fillToConstraints stretches the width to the start-to-end span linked above, so the
            // child is exactly as wide as the parent.
            width = Dimension.fillToConstraints
        }
    }
}

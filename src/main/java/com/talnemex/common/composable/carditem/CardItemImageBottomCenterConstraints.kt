/*
 * Places an element inside the content image's bottom edge, inset by margin and centred
 * horizontally.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class CardItemImageBottomCenterConstraints(
    private val contentImage: ConstrainedLayoutReference,
    private val margin: Dp
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            // With an 8.dp margin, its bottom sits 8.dp above the image bottom.
            bottom.linkTo(contentImage.bottom, margin = margin)
            // No bias is given, so the default 0.5 centres it between the image edges, each inset
            // by margin.
            linkTo(
                start = contentImage.start,
                end = contentImage.end,
                startMargin = margin,
                endMargin = margin
            )
            // Plain wrapContent is not limited by the image span, unlike preferredWrapContent.
            width = Dimension.wrapContent
            height = Dimension.wrapContent
        }
    }
}

/*
 * Pins a child inside the bottom-start corner of the image, inset by the given margin, while
 * bounding its horizontal span at the start of the age reference.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class CardItemImageBottomStartBeforeAgeConstraints(
    private val contentImage: ConstrainedLayoutReference,
    private val margin: Dp,
    private val age: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            bottom.linkTo(contentImage.bottom, margin = margin)
            // The child is linked between the image's start and the age element's start. With bias
            // 0f it sits fully toward the start, so with margin 8.dp it begins 8 dp in and aims to
            // end at least 2 dp before age.
            linkTo(
                start = contentImage.start,
                end = age.start,
                startMargin = margin,
                endMargin = 2.dp,
                bias = 0f
            )
            width = Dimension.wrapContent
            height = Dimension.wrapContent
        }
    }
}

/*
 * A singleton placement that stretches a child across the full width at the top of the parent,
 * with its height taken from its content.
 */
package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private object CardItemTopFullWidthConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // The width equals the parent's width because both start and end are tied to the
            // parent's edges.
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}

/*
 * Reusable ConstraintLayout constraint block that links a child's top and bottom to its parent and
 * stretches its height to fill the space between.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object FillParentHeightConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            height = Dimension.fillToConstraints
        }
    }
}

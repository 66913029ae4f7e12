/*
 * Default enter animation that runs three effects together: a vertical slide, an expansion
 * downward from the top edge, and a fade starting at 30% opacity.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.ui.Alignment

val LocalEnterTransitionDefault: () -> EnterTransition = {
    slideInVertically() + expandVertically(expandFrom = Alignment.Top) + fadeIn(initialAlpha = 0.3f)
}

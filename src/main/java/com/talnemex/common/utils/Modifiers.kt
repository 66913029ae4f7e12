package com.talnemex.common.utils

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll

fun Modifier.fillMaxWidthAndWrapContentHeight(): Modifier =
    fillMaxWidth().wrapContentHeight()

/**
 * Disables scroll in this compose layout and all its children
 * by consuming all available scroll before it reaches them.
 *
 * USAGE:
 * ```
 * Modifier.disableScroll()
 * ```
 */
fun Modifier.disableScroll(): Modifier {
    val nestedScrollConnection = object : NestedScrollConnection {
        // Returning all of available marks it consumed before children see it; fling deltas pass
        // here too.
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
            available
    }
    return nestedScroll(nestedScrollConnection)
}

/**
 * When condition is false the receiver is returned unchanged, keeping the modifier chain intact.
 */
inline fun Modifier.runIf(condition: Boolean, block: Modifier.() -> Modifier) =
    if (condition) block(this) else this

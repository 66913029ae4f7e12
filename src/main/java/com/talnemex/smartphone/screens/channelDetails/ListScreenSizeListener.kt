/*
 * Callback that stores each reported size into shared state, replacing the previous value.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

private class ListScreenSizeListener(
    private val listScreenSize: MutableState<IntSize>
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        listScreenSize.value = size
    }
}

package com.talnemex.smartphone.composable.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity

/**
 * One block above the content of NestedViews. [fraction] is how far the block is folded away,
 * from 0 (shown whole) to 1 (folded to its minimum).
 */
@Stable
class NestedBlockState {
    var fraction by mutableFloatStateOf(0f)
        internal set
    internal var minHeightPx by mutableIntStateOf(0)
    internal var foldable = true

    /** The height, in pixels, that this block keeps when folded. */
    fun Modifier.minFoldedHeight(minimumBlockHeight: Int): Modifier {
        minHeightPx = minimumBlockHeight
        foldable = true
        return this
    }

    fun Modifier.isFoldable(isFoldable: Boolean): Modifier {
        foldable = isFoldable
        return this
    }
}

/** The blocks' states of one NestedViews, in block order. */
@Stable
class NestedViewsState {
    val scopes = mutableStateListOf<NestedBlockState>()
}

@Composable
fun rememberNestedViewsState(): NestedViewsState = remember { NestedViewsState() }

/**
 * Blocks (a preview, a description) stacked above the content, each with its own state.
 */
@Composable
fun NestedViews(
    modifier: Modifier = Modifier,
    state: NestedViewsState = rememberNestedViewsState(),
    blocksForScope: List<@Composable NestedBlockState.() -> Unit>,
    content: @Composable () -> Unit
) {
    while (state.scopes.size < blocksForScope.size) state.scopes.add(NestedBlockState())
    Column(modifier = modifier) {
        blocksForScope.forEachIndexed { index, block ->
            val scope = state.scopes[index]
            val minHeight = with(LocalDensity.current) { scope.minHeightPx.toDp() }
            Box(modifier = Modifier.fillMaxWidth().heightIn(min = minHeight)) { scope.block() }
        }
        content()
    }
}

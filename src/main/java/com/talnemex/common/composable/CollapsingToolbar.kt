/*
 * Builds a screen whose header scrolls away with parallax above a content block, with a floating
 * button that slides from the header's lower edge to the screen bottom as the header collapses. A
 * LazyColumn holds exactly two items, the header and the content, and each reports its measured
 * height into int states that size a filler spacer and offset the button. When scrolling stops, a
 * derived snap target picks item 0 or 1, and an effect animates there, so the header settles fully
 * expanded or fully collapsed.
 */
package com.talnemex.common.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Each slot runs in a BoxScope: toolbar becomes list item 0, content becomes item 1, and
 * floatingButton is drawn over the list at the bottom end.
 */
@Composable
fun CollapsingToolbar(
    toolbar: @Composable BoxScope.() -> Unit,
    floatingButton: @Composable BoxScope.() -> Unit = {},
    content: @Composable BoxScope.() -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val state = rememberLazyListState()
    // Pixel heights written by the onSizeChanged callbacks below; they stay zero until the first
    // measurement.
    val totalHeight = remember { mutableIntStateOf(0) }
    val toolbarHeight = remember { mutableIntStateOf(0) }
    val contentHeight = remember { mutableIntStateOf(0) }
    val floatingHeight = remember { mutableIntStateOf(0) }

    // Pads the content item to at least the list height so the header can scroll fully out of
    // view. For example, a 2000 px list with 1500 px of content gives a 500 px spacer, while
    // content taller than the list gives null and no spacer.
    val spacerHeight by remember(totalHeight.intValue, contentHeight.intValue) {
        derivedStateOf { (totalHeight.intValue - contentHeight.intValue).takeIf { it > 0 } }
    }

    // Vertical offset of the bottom-aligned button. With a 2000 px list, a 600 px header and a 100
    // px button, it is -1350 at scroll 0, which puts the button's centre on the header's bottom
    // edge at 600 px. It is -675 at scroll 300 and reaches 0 at scroll 600.
    val floatingOffset = remember(
        state,
        totalHeight.intValue,
        toolbarHeight.intValue,
        floatingHeight.intValue
    ) {
        // The scroll position is read on every evaluation, so scrolling updates the offset
        derivedStateOf {
            val firstItemIndex = state.firstVisibleItemIndex
            val firstItemOffset = state.firstVisibleItemScrollOffset
            // Once item 1 is first the button rests at the bottom; a zero toolbar height also
            // guards the division before the first measurement.
            if (firstItemIndex != 0 || toolbarHeight.intValue == 0) {
                0
            } else {
                (((firstItemOffset.toDouble() / toolbarHeight.intValue) - 1) *
                        (totalHeight.intValue - toolbarHeight.intValue - floatingHeight.intValue / 2.0))
                    .roundToInt()
            }
        }
    }

    // Yields a snap target only once scrolling has stopped, comparing the first visible index with
    // the one recorded at the previous stop.
    val stateScrollToNext = remember(state) {
        // A plain mutable box rather than state, so writing it inside the derivation does not
        // trigger another recomputation.
        val oldFirstItemIndex = Ref.IntRef()
        derivedStateOf {
            val isScrolling = state.isScrollInProgress
            val scrollToIndex = when {
                // Scrolling has ended at the top
                // while the content item was shown first before
                !isScrolling && oldFirstItemIndex.element == 1 && state.firstVisibleItemIndex == 0 -> 0
                // Scrolling to go down has ended
                // But the list has not been scrolled down enough
                !isScrolling && oldFirstItemIndex.element == 0 && state.firstVisibleItemIndex == 0 &&
                        state.firstVisibleItemScrollOffset > 0 -> 1
                // In any other case, keep the current position
                else -> null
            }
            // Recorded only at rest, so the comparison spans a whole drag or fling.
            if (!isScrolling) {
                oldFirstItemIndex.element = state.firstVisibleItemIndex
            }
            scrollToIndex
        }
    }
    LaunchedEffect(stateScrollToNext) {
        // snapshotFlow skips repeated equal values, so one stop yields one snap, and the scroll
        // runs in its own coroutine so collection continues during the animation.
        snapshotFlow { stateScrollToNext.value }.collect { target ->
            target?.let { itemToScroll ->
                coroutineScope.launch {
                    state.animateScrollToItem(itemToScroll)
                }
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { totalHeight.intValue = it.height },
            state = state
        ) {
            item {
                // Accumulated scroll delta for the parallax, reset whenever this item recomposes.
                var scrolledY = 0f
                var previousOffset = 0
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            // Parallax: the toolbar moves at half of the scroll speed
                            scrolledY += state.firstVisibleItemScrollOffset - previousOffset
                            // Shifting the header down by half the scrolled distance makes it rise
                            // at half speed, so scrolling 200 px moves it up only 100 px.
                            translationY = scrolledY * 0.5f
                            previousOffset = state.firstVisibleItemScrollOffset
                        }
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .onSizeChanged { toolbarHeight.intValue = it.height }
                ) {
                    toolbar()
                }
            }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(color = MaterialTheme.colors.background),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .onSizeChanged { contentHeight.intValue = it.height }
                    ) {
                        content()
                    }
                    spacerHeight?.let {
                        Spacer(modifier = Modifier.height(with(LocalDensity.current) { it.toDp() }))
                    }
                }
            }
        }

        // Drawn over the list; a negative floatingOffset lifts the button up from the bottom edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomEnd)
                .offset(
                    y = with(LocalDensity.current) { floatingOffset.value.toDp() }
                )
                .onSizeChanged { floatingHeight.intValue = it.height }
        ) {
            floatingButton()
        }
    }
}

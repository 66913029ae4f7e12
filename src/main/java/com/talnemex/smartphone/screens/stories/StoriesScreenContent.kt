/*
 * Draws a full-screen story viewer inside a constrained box: a horizontal list of story items that
 * the user cannot scroll, two half-width touch zones laid over it, and a top column holding the
 * progress bar and a close button. The index, start-time and progress states are shared by
 * reference with every helper call, so a write from any one of them is seen by the others. Because
 * the launched effect is keyed on index and start time, writing either one restarts it.
 */
package com.talnemex.smartphone.screens.stories

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.talnemex.common.stories.Story
import com.talnemex.common.utils.disableScroll
import com.talnemex.smartphone.R
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import kotlin.jvm.internal.Ref

@Composable
fun BoxWithConstraintsScope.StoriesScreenContent(
    lazyListState: LazyListState,
    screenIndex: MutableIntState,
    screenStartTime: MutableLongState,
    story: Story,
    context: Context,
    screenProgress: Ref.ObjectRef<MutableFloatState>,
    moveToNext: () -> Unit,
    showedStories: Ref.ObjectRef<Set<String>>,
    screen: StoriesFragment,
    lifecycle: State<Lifecycle.Event?>
) {
    // Converts the box's maximum pixel constraints to dp, so 1080 px at density 3 gives 360 dp and
    // each tap zone below gets 180 dp.
    val density = LocalDensity.current
    val size = with(density) {
        DpSize(
            width = constraints.maxWidth.toDp(),
            height = constraints.maxHeight.toDp()
        )
    }
    // Changing the index or the start time cancels the running block and starts a new one, and the
    // block gets this box scope as its third argument.
    LaunchedEffect(StoriesFragment.screenIndex(screenIndex), StoriesFragment.screenStartTime(screenStartTime)) {
        StoriesFragmentScreen11(
            story = story,
            context = context,
            this@StoriesScreenContent,
            screenProgress,
            moveToNext,
            lazyListState,
            screenIndex,
            screenStartTime
        )
    }

        // Because of disableScroll, the visible item can only change through lazyListState, which
        // is also passed to the effect call above.
        LazyRow(
            modifier = Modifier
                .fillMaxSize()
                .disableScroll(),
            state = lazyListState,
            content = StoriesFragmentScreen12( story, size, context, showedStories, screen, screenIndex, lifecycle, screenStartTime, moveToNext)
        )

    // Tap areas: left and right halves of the screen
    Row(
        modifier = Modifier
            .padding(bottom = lazyColumnBottomContentPadding() + 80.dp)
            .fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The left half-screen zone, which covers the full height minus the bottom padding set on
        // the Row.
        Box(
            modifier = Modifier
                .width(size.width / 2)
                .fillMaxHeight()
                .pointerInput(Unit) {
                    // With pointerInput keyed on Unit, this handler is installed once and is not
                    // restarted on recomposition. It still sees current values because it holds
                    // the state objects, not snapshots of them.
                    StoriesFragmentScreen131(
                        screenProgress,
                        screenStartTime,
                        screenIndex
                    )
                }
        )

        // The right half-screen zone gets moveToNext, unlike the left zone, which gets the index
        // state instead.
        Box(
            modifier = Modifier
                .width(size.width / 2)
                .fillMaxHeight()
                .pointerInput(Unit) {
                    StoriesFragmentScreen132(
                        moveToNext,
                        screenStartTime,
                        screenProgress
                    )
                }
        )
    }
    // Declared after the Row in the same box, so it is drawn over the tap zones and can take
    // touches in the top area.
    Column(
        modifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .align(Alignment.TopCenter),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The progress float is read at composition time, so a change to the referenced state
        // recomposes this call.
        screen.StoriesProgress(
            story.storyItems.size,
            StoriesFragment.screenIndex(screenIndex),
            StoriesFragment.screenStartTime(screenStartTime),
            screenProgress.element.floatValue
        )
        // A 50 dp circular hit area at the right end. Its click handler is built from the story,
        // the screen and the current index state.
        Box(
            modifier = Modifier
                .size(50.dp)
                .clip(CircleShape)
                .align(Alignment.End)
                .clickable(
                    onClick = StoriesFragmentScreen141( story, screen, screenIndex ),
                    role = Role.Button
                )
        ) {
            // contentDescription is null, so screen readers get no label from the icon itself.
            Image(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .size(26.dp)
                    .align(Alignment.Center)
            )
        }
    }
}

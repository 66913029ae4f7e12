/*
 * Shows one story as full-screen pages, each with a 10-second timer. The fragment reads the story
 * from its view model, draws nothing while it loads and calls goBack when the value is null. Timer
 * state is a start time, 0 when stopped, plus the fraction of the current item already shown.
 * pauseProgress adds the running time into that fraction, the lifecycle effect pauses and resumes
 * the timer, and moveToNext resets both for the next item. The progress bars read the same two
 * values and animate the rest of the current item's time while the timer runs.
 */
package com.talnemex.smartphone.screens.stories

import android.os.SystemClock
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.talnemex.common.stories.Story
import com.talnemex.common.stories.StoryItem
import com.talnemex.common.ui.content.observeAsState
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import kotlin.jvm.internal.Ref

/**
 * Each use sets its own alpha through copy, for the two gradients drawn over the page image.
 */
private val shadowColor = Color(0x17171B)

/** Stops the running progress and adds the shown time to the elapsed fraction (10 s per item). */
internal fun pauseProgress(elapsedTime: Ref.ObjectRef<MutableFloatState>, startTime: MutableLongState): Long {
    // A start time of 0 means the timer is already stopped, so a second pause adds nothing and
    // returns 0.
    if (startTime.longValue == 0L) return 0L
    val timeMillis = SystemClock.elapsedRealtime()
    val elapsed = (timeMillis - startTime.longValue)
    // Elapsed milliseconds over the 10 000 ms item time: a start at 1 000 and a pause at 4 000 add
    // 0.3.
    elapsedTime.element.floatValue += elapsed.toFloat() / 10000L
    // Clearing the start marks the timer as stopped, which stops the bar animation and lets a
    // later resume see that it must restart.
    startTime.longValue = 0L
    return timeMillis
}

class StoriesFragment :
    ComposeFragment<StoriesViewModel>(StoriesViewModel::class) {
    internal var showed = false

    init {
        showToolbar.value = false
    }

    @Composable
    @Suppress("CyclomaticComplexMethod")
    override fun Screen(scaffoldState: ScaffoldState) {
        // The initial value is Unit rather than null, so "not loaded yet" differs from a null from
        // the repository, on which the screen leaves.
        val stories = data.stories.collectAsState(Unit)
        if (stories.value == null) {
            goBack()
        }
        // Returns on both Unit and null, so nothing below runs until a Story arrives.
        val story = (stories.value as? Story) ?: return
        val lifecycleState = LocalLifecycleOwner.current.lifecycle.observeAsState()
        // Time the current item's timer started, from elapsedRealtime, or 0 while stopped.
        val startTime = remember { mutableLongStateOf(0L) }
        val viewedItems = remember { mutableSetOf<StoryItem>() }
        // Slugs of the items already reported as shown.
        val showedStories = remember { Ref.ObjectRef<MutableSet<String>>().apply { element = mutableSetOf() } }
        // Fraction, 0 to 1, of the current item's 10 s shown before startTime; the remembered
        // holder gives every lambda and helper the same state object.
        val elapsedTime = remember { Ref.ObjectRef<MutableFloatState>().apply { element = mutableFloatStateOf(0F) } }
        // Index of the shown item; it drives the page effect, the progress bars and moveToNext.
        val indexOfItem = remember { mutableIntStateOf(0) }
        val listState = rememberLazyListState()

        // Taps and the end of an item's time call this. It resets the fraction and restarts the timer for the next item, or
        // leaves the screen after the last one.
        val moveToNext: () -> Unit = {
            if (indexOfItem.intValue < story.storyItems.lastIndex) {
                indexOfItem.intValue++
                elapsedTime.element.floatValue = 0F
                startTime.longValue = SystemClock.elapsedRealtime()
            } else {
                goBack()
            }
        }
        val context = LocalContext.current
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            val itemWidth = maxWidth
            // Swiping is off, so the shown page moves only when code scrolls listState.
            LazyRow(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                userScrollEnabled = false,
                content = StoriesLazyRowContent(
                    story,
                    DpSize(itemWidth, maxHeight),
                    context,
                    showedStories,
                    this@StoriesFragment,
                    indexOfItem,
                    lifecycleState,
                    startTime,
                    elapsedTime,
                    moveToNext,
                ),
            )
            // Composed after the LazyRow so the bar, and the close button under it, draw on top of the pages.
            Column(modifier = Modifier.padding(top = 8.dp).fillMaxWidth()) {
                // Reads index, start and fraction here, so any change to them recomposes the bars.
                StoriesProgress(
                    story.storyItems.size,
                    indexOfItem.intValue,
                    startTime.longValue,
                    elapsedTime.element.floatValue,
                )
                // A 50 dp circular tap area around the 26 dp close icon.
                Box(
                    modifier = Modifier
                        .size(50.dp)
                        .clip(CircleShape)
                        .align(Alignment.End)
                        .clickable(onClick = storyClosedAction(story, this@StoriesFragment, indexOfItem), role = Role.Button)
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = stringResource(R.string.close),
                        modifier = Modifier.size(26.dp).align(Alignment.Center)
                    )
                }
            }
            // This also runs on first composition with index 0, so the first item is recorded and
            // shown. The set ignores repeats. Each start or pause of the timer restarts the wait for
            // the item's end.
            LaunchedEffect(indexOfItem.intValue, startTime.longValue) {
                viewedItems.add(story.storyItems[indexOfItem.intValue])
                StoriesScreenAutoAdvance(story, context, this@BoxWithConstraints, elapsedTime, moveToNext, listState, indexOfItem, startTime).run()
            }
        }
        // Keyed on the last lifecycle event, so it runs once per change of that event.
        LaunchedEffect(lifecycleState.value) {
            if (lifecycleState.value == Lifecycle.Event.ON_PAUSE) {
                // Leaving the screen adds the running time to elapsedTime, so the bar and the
                // timer continue from the same point later.
                pauseProgress(elapsedTime, startTime)
            } else if (lifecycleState.value == Lifecycle.Event.ON_RESUME &&
                startTime.longValue == 0L &&
                elapsedTime.element.floatValue > 0F
            ) {
                // Restarts only a timer stopped mid-item; while the fraction is still 0, startTime
                // is left as it is.
                startTime.longValue = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * Draws one equal-width segment per item: earlier items full, later items empty, the current
     * one at elapsedTime. Only the current segment animates, and only while startTime shows the
     * timer running. Example with 4 items, index 2 and 0.3 elapsed: segments 1, 1, 0.3 animating,
     * 0.
     */
    @Composable
    private fun StoriesProgress(
        size: Int,
        indexOfItem: Int,
        startTime: Long,
        elapsedTime: Float,
    ) {
        Box(
            modifier =
                Modifier
                    .padding(horizontal = 8.dp)
                    .height(2.dp),
        ) {
            Row(modifier = Modifier.fillMaxSize()) {
                repeat(size) {
                    Box(
                        modifier =
                            Modifier
                                .weight(1f)
                                .fillMaxSize()
                                .padding(horizontal = 4.dp),
                    ) {
                        StoryProgress(
                            if (it < indexOfItem) {
                                1f
                            } else if (it == indexOfItem) {
                                elapsedTime
                            } else {
                                0f
                            },
                            it == indexOfItem && startTime > 0L,
                        )
                    }
                }
            }
        }
    }

    /**
     * Draws a translucent track with a white fill over it. While current, the fill grows linearly
     * from fraction to full over the item's remaining time, (1 − fraction) × 10 000 ms, so 0.3
     * gives 7 000 ms; otherwise the fill stays at fraction.
     */
    @Composable
    private fun StoryProgress(
        fraction: Float,
        current: Boolean,
    ) {
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.6F)),
        )
        if (current) {
            // Keyed on fraction, so a new stored fraction after a pause starts a fresh animation
            // from that point instead of from the old value.
            val animationState = remember(fraction) { AnimationState(initialValue = fraction) }
            LaunchedEffect(key1 = fraction) {
                animationState.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(
                        durationMillis = ((1f - fraction) * 10000).toInt(),
                        easing = LinearEasing,
                    ),
                )
            }
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth(animationState.value)
                        .fillMaxHeight()
                        .clip(CircleShape)
                        .background(Color.White),
            )
        } else {
            // Paused or not current: the width comes straight from the stored fraction, which
            // pauseProgress keeps in step with the time shown.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth(fraction)
                        .fillMaxHeight()
                        .clip(CircleShape)
                        .background(Color.White),
            )
        }
    }

    /**
     * Lays one item over the page box: the image scaled to full width from the top, a short dark
     * gradient at the top, a tall one at the bottom behind the text, then header, description and
     * an optional button. scope supplies align inside the caller's BoxWithConstraints, and
     * onButton runs on a button tap.
     */
    @Composable
    internal fun StoryView(
        scope: BoxWithConstraintsScope,
        item: StoryItem,
        painter: AsyncImagePainter,
        onButton: () -> Unit,
    ) {
        // One dp in pixels, used as both x and y offset of the text shadow so it has the same size
        // on every density.
        val shadowScale = LocalDensity.current.run { 1.dp.toPx() }
        val shadowOffset = Offset(x = shadowScale, y = shadowScale)
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.FillWidth,
        )
        // A 96 dp band at the top that fades from 0.3 alpha to clear, under the progress bar and
        // close button.
        Box(
            modifier =
                with(scope) {
                    Modifier
                        .fillMaxWidth()
                        .height(96.dp)
                        .background(
                            brush =
                                Brush.verticalGradient(
                                    listOf(
                                        shadowColor.copy(alpha = 0.3f),
                                        shadowColor.copy(alpha = 0f),
                                    ),
                                ),
                        )
                        .align(
                            Alignment.TopCenter,
                        )
                },
        )

        // A 360 dp band at the bottom that darkens to 0.9 alpha, behind the header, description
        // and button.
        Box(
            modifier =
                with(scope) {
                    Modifier
                        .fillMaxWidth()
                        .height(360.dp)
                        .background(
                            brush =
                                Brush.verticalGradient(
                                    listOf(
                                        shadowColor.copy(alpha = 0f),
                                        shadowColor.copy(alpha = 0.9f),
                                    ),
                                ),
                        )
                        .align(
                            Alignment.BottomCenter,
                        )
                },
        )

        Column(
            modifier =
                with(scope) {
                    // The bottom padding is lazyColumnBottomContentPadding() plus 30 dp.
                    Modifier
                        .padding(
                            start = 20.dp,
                            end = 20.dp,
                            bottom = lazyColumnBottomContentPadding() + 30.dp,
                        )
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .align(Alignment.BottomCenter)
                },
        ) {
            Text(
                text = item.header,
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style =
                    MaterialTheme.typography.subtitle1.copy(
                        shadow =
                            Shadow(
                                color = Color.DarkGray,
                                offset = shadowOffset,
                                blurRadius = 0f,
                            ),
                    ),
            )
            Text(
                text = item.description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                color = Color.White,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style =
                    MaterialTheme.typography.subtitle2.copy(
                        shadow =
                            Shadow(
                                color = Color.DarkGray,
                                offset = shadowOffset,
                                blurRadius = 0f,
                            ),
                    ),
            )
            val buttonText = item.buttonText
            // Items without button text get no button, so onButton cannot run for them.
            if (buttonText != null) {
                Box(
                    Modifier
                        .padding(top = 30.dp)
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colors.primary)
                        .clickable(
                            role = Role.Button,
                            onClick = { onButton() },
                        ),
                ) {
                    Text(
                        text = buttonText,
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colors.onPrimary,
                        style = MaterialTheme.typography.button,
                    )
                }
            }
        }
    }
}

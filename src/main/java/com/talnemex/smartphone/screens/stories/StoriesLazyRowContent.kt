/*
 * Builds the horizontal row for one story group's items, with each item loading its image at the
 * cell's width and showing a spinner until the load succeeds. Once loaded, the item at indexOfItem
 * reports itself as shown and starts its timer. Every loaded item gets tap zones and the
 * fragment's story view. The progress state and the set of shown slugs are held by reference, so
 * the tap handlers and moveToNext change what the next recomposition draws.
 */
package com.talnemex.smartphone.screens.stories

import android.content.Context
import android.os.SystemClock
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.DpSize
import androidx.lifecycle.Lifecycle
import coil.compose.AsyncImagePainter
import com.talnemex.common.stories.StoriesRepository
import com.talnemex.common.stories.Story
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlin.jvm.internal.Ref

/**
 * Acts as the content lambda of a LazyRow: wherever a LazyListScope block is expected, an instance
 * can be passed, and invoke runs with that scope.
 */
class StoriesLazyRowContent(
    private val stories: Story,
    private val sizeDp: DpSize,
    private val context: Context,
    private val showedStories: Ref.ObjectRef<MutableSet<String>>,
    private val fragment: StoriesFragment,
    private val indexOfItem: MutableIntState,
    private val lifecycle: State<Lifecycle.Event>,
    private val startTime: MutableLongState,
    private val elapsedTime: Ref.ObjectRef<MutableFloatState>,
    private val moveToNext: () -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // There is one entry per story item, and index is compared with indexOfItem below to tell
        // the current item from the others.
        lazyRow.items(stories.storyItems.size) { index ->
            val storyItem = stories.storyItems[index]
            BoxWithConstraints(
                modifier = Modifier.size(sizeDp),
            ) {
                val painter = storyItem.rememberAsyncImagePainter(
                    context = context,
                    width = constraints.maxWidth,
                )
                // Only a successful load shows the story; every other painter state falls through
                // to the spinner below.
                when (painter.state) {
                    is AsyncImagePainter.State.Success -> {
                        if (index == indexOfItem.intValue) {
                            // The slug set is shared through the Ref, so each slug sends
                            // story_item_shown at most once, however often this item recomposes or
                            // is revisited.
                            if (showedStories.element.contains(storyItem.slug).not()) {
                                showedStories.element.add(storyItem.slug)
                                StoriesRepository.sendAnalyticEvent(
                                    "story_item_shown",
                                    stories,
                                    indexOfItem.intValue
                                )
                            }
                            // Because it is keyed on Unit, this runs once each time the
                            // current-item branch enters composition, not on every recomposition.
                            LaunchedEffect(Unit) {
                                // The timer starts only while the last lifecycle event is
                                // ON_RESUME; otherwise startTime keeps its value, and the
                                // auto-advance checks that value before it waits.
                                if (lifecycle.value == Lifecycle.Event.ON_RESUME) {
                                    startTime.longValue = SystemClock.elapsedRealtime()
                                }
                                // The fragment.showed flag makes data.showed fire once per
                                // fragment, on the first item that finishes loading while current,
                                // not once per item.
                                if (fragment.showed.not()) {
                                    fragment.data.showed(stories)
                                    fragment.showed = true
                                }
                            }
                        }
                        // Under the story's words: a tap on its left third goes back, elsewhere on;
                        // a long press pauses.
                        Row(Modifier.fillMaxSize()) {
                            Box(Modifier.weight(1f).fillMaxHeight().pointerInput(Unit) { detectStoryTaps(elapsedTime, startTime, indexOfItem) })
                            Box(Modifier.weight(2f).fillMaxHeight().pointerInput(Unit) { detectStoryTapsMoveNext(moveToNext, startTime, elapsedTime) })
                        }
                        // StoryView is drawn after the tap zones, so it sits above them; its
                        // button sends story_item_button_clicked, then follows the item's deeplink
                        // or, when there is none, calls moveToNext.
                        fragment.StoryView(
                            scope = this,
                            item = storyItem,
                            painter = painter,
                            onButton = {
                                StoriesRepository.sendAnalyticEvent(
                                    "story_item_button_clicked",
                                    stories,
                                    indexOfItem.intValue
                                )
                                val deeplink = storyItem.deeplink
                                if (deeplink != null) {
                                    if (LogTv.hasActiveLoggers()) {
                                        LogTv.i(Log.createTag(), "story navigate to $deeplink)")
                                    }
                                    fragment.router.navigate(
                                        deeplink,
                                        navOptions = Router.createNavOptionsWithPopTo(R.id.destinationStories)
                                    )
                                } else {
                                    moveToNext()
                                }
                            }
                        )
                    }

                    else -> {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center),
                        )
                    }
                }
            }
        }
    }

}

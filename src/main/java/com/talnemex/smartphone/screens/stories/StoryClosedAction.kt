/*
 * Builds a close callback that sends a story_item_closed event with the story and the item index
 * read when it runs, then goes back.
 */
package com.talnemex.smartphone.screens.stories

import androidx.compose.runtime.MutableIntState
import com.talnemex.common.stories.StoriesRepository
import com.talnemex.common.stories.Story
import com.talnemex.smartphone.screens.base.goBack

internal fun storyClosedAction(
    story: Story,
    fragment: StoriesFragment,
    indexOfItem: MutableIntState
): () -> Unit = {
    StoriesRepository.sendAnalyticEvent(
        "story_item_closed",
        story,
        indexOfItem.intValue
    )
    fragment.goBack()
}

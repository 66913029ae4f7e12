/*
 * Supplies the stories screen with the story from StoriesRepository as a shared flow that starts
 * on the first collector and replays the last value to later ones; showed forwards the shown
 * report to the repository.
 */
package com.talnemex.smartphone.screens.stories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.stories.StoriesRepository
import com.talnemex.common.stories.Story
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class StoriesViewModel : ViewModel() {
    private val scope = KTP.openRootScope()
    private val storiesRepository = scope.getInstance<StoriesRepository>()

    /**
     * A null value reaches collectors as it is; the fragment leaves on it.
     */
    val stories: SharedFlow<Story?> = asFlow { storiesRepository.get() }
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    suspend fun showed(story: Story) = storiesRepository.showed(story)
}

/*
 * Passes each related-content state emitted by the view model's flow to its change handler while
 * observe keeps collecting.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.collectLatest

class RelatedContentObserver(
    private val viewModel: FullScreenPlayerViewModel
) {
    suspend fun observe() {
        viewModel.relatedContentFlow()
            .collectLatest { relatedContentState ->
                viewModel.onRelatedContentChanged(relatedContentState)
            }
    }
}

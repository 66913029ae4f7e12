/*
 * Turns each incremental list state of cards into a related content state, keeping only its items
 * and titling it with the recommended string, and logs each call first.
 */
package com.talnemex.common.player.related

import com.talnemex.common.R
import com.talnemex.common.content.cards.CardItem
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.flow.FlowCollector

class RelatedMoviesCollector(
    private val collector: FlowCollector<RelatedContentState.Content>,
    private val content: ObserveRelatedContent
) : FlowCollector<ItemsListState<CardItem>> {
    override suspend fun emit(value: ItemsListState<CardItem>) {
        // The guard skips building the log tag when no logger is active.
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "[rel] relatedMoviesFlow called")
        }
        collector.emit(
            RelatedContentState.Content(
                items = value.items,
                title = content.resources.getString(R.string.recommended)
            )
        )
    }
}

/*
 * Wraps a flow of card list states so that collecting it passes every state through a
 * RelatedMoviesCollector, which turns it into titled related content.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.cards.CardItem
import com.talnemex.incremental.list.ItemsListState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RelatedMoviesFlow(
    private val flow: Flow<ItemsListState<CardItem>>,
    private val content: ObserveRelatedContent,
) : Flow<RelatedContentState.Content> {
    /**
     * Each call to collect starts a new collection of the wrapped flow.
     */
    override suspend fun collect(collector: FlowCollector<RelatedContentState.Content>) {
        flow.collect(RelatedMoviesCollector(
            collector = collector,
            content = content
        ))
    }
}

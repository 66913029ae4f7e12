/*
 * Wraps a flow of card lists so that collecting it yields channel content built by the mapping
 * collector.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.cards.CardInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RelatedChannelsMapFlow(
    private val upstream: Flow<List<CardInfo>>,
    private val owner: ObserveRelatedContent
) : Flow<RelatedContentState.Content> {

    override suspend fun collect(collector: FlowCollector<RelatedContentState.Content>) {
        // Each collection subscribes to the upstream again through a new mapping collector.
        upstream.collect(RelatedChannelsMapCollector(collector, owner))
    }
}

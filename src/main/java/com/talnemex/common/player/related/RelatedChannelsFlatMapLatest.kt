/*
 * Re-runs the owner's related-channels lookup for each visible index range and forwards the
 * results as channel content.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.cards.CardInfo

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

suspend fun FlowCollector<RelatedContentState.Content>.relatedChannelsFlatMapLatest(owner: ObserveRelatedContent, list: List<CardInfo>) {
        // transformLatest cancels the lookup for the previous range when a new range arrives, so
        // only the newest range's channels reach the collector.
        emitAll(RelatedChannelsMapFlow(owner.visibleIndexRangeFlow.transformLatest { owner.emitRelatedChannels(this, list, it) }, owner))
    }

/*
 * Wraps a Boolean flow so that collecting it yields pairs built by the placeholder-mapping
 * collector.
 */
package com.talnemex.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NeedShowPlaceHoldersMapFlow(
    private val upstream: Flow<Boolean>,
    private val owner: ObserveRelatedContent
) : Flow<Pair<Boolean, Boolean>> {

    override suspend fun collect(collector: FlowCollector<Pair<Boolean, Boolean>>) {
        // Every collect call creates a new collector and collects the upstream again.
        upstream.collect(NeedShowPlaceHoldersMapCollector(collector, owner))
    }
}

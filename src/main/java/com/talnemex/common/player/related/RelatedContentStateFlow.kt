/*
 * Wraps a source flow so that every state it emits reaches the collector through
 * RelatedContentStateCollector, turning empty Content into None.
 */
package com.talnemex.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RelatedContentStateFlow(private val source: Flow<RelatedContentState>) : Flow<RelatedContentState> {
    override suspend fun collect(collector: FlowCollector<RelatedContentState>) {
        source.collect(RelatedContentStateCollector(collector))
    }
}

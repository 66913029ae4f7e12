/*
 * Replaces each Content state with an empty item list by None before passing it to the wrapped
 * collector; other states pass through unchanged.
 */
package com.talnemex.common.player.related

import kotlinx.coroutines.flow.FlowCollector

internal class RelatedContentStateCollector(private val collector: FlowCollector<RelatedContentState>) : FlowCollector<RelatedContentState> {
    override suspend fun emit(value: RelatedContentState) {
        collector.emit(if (value is RelatedContentState.Content && value.items.isEmpty()) RelatedContentState.None else value)
    }
}

package com.talnemex.common.player.related

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlin.ranges.IntRange

/**
 * Emits the visibility flow mapped with the given visible index range.
 */
internal suspend fun ObserveRelatedContent.emitVisibleIndexRange(collector: FlowCollector<IntRange>, range: IntRange) {
    // This call forwards every emission and suspends until VisibleIndexRangeFlow completes.
    collector.emitAll(VisibleIndexRangeFlow(isVisible, range))
}

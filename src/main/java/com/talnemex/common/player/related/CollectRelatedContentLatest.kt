/*
 * Forwards each related-content state to the collector; a newer upstream value cancels any emit
 * still suspended for the older one.
 */
package com.talnemex.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest

private suspend fun Flow<RelatedContentState>.collectRelatedContentLatest(collector: FlowCollector<RelatedContentState>) = collectLatest {
    collector.emit(it)
}

/*
 * Logs a failure while observing related content with its throwable, then emits None to the same
 * collector.
 */
package com.talnemex.common.player.related

import com.talnemex.utils.Log
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<RelatedContentState>.logObserveRelatedContentError(e: Throwable) {
    Log.e(e) { "[np] ObserveRelatedContent $e" }
    emit(RelatedContentState.None)
}

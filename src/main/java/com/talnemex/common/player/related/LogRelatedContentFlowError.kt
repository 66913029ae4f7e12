package com.talnemex.common.player.related

import com.talnemex.utils.Log
import kotlinx.coroutines.flow.FlowCollector

/**
 * Logs a getRelatedContentFlow failure with its throwable, then emits None to the same collector.
 */
private suspend fun FlowCollector<RelatedContentState>.logRelatedContentFlowError(e: Throwable) {
    Log.e(e) { "[np] getRelatedContentFlow $e" }
    emit(RelatedContentState.None)
}

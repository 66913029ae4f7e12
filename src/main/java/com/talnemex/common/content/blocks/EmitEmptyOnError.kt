/*
 * Logs a block loading error and emits an empty list in its place to this collector.
 */
package com.talnemex.common.content.blocks

import com.talnemex.utils.Log
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<Any>>.emitEmptyOnError(error: Throwable) {
    Log.e { "block loading err: $error" }
    emit(emptyList())
}

/*
 * Lets callers watch transaction events, then commit or cancel the pending task.
 */
package com.talnemex.common.features.undo

import kotlinx.coroutines.flow.SharedFlow

interface UndoHandler {
    val event: SharedFlow<TransactionEvent>

    fun commitTask()
    fun cancelTask()
}

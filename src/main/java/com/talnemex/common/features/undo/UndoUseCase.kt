/*
 * Keeps one deferred action and its cancel callback until commitTask or cancelTask runs one of
 * them. A TransactionEvent is emitted at each step.
 */
package com.talnemex.common.features.undo

import com.talnemex.common.utils.eventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import toothpick.InjectConstructor

@InjectConstructor
class UndoUseCase<Info : TransactionInfo> : UndoHandler {
    private var deferredTask: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    override val event: MutableSharedFlow<TransactionEvent> = eventFlow<TransactionEvent>()

    operator fun invoke(info: Info, deferredTask: () -> Unit, onCancel: () -> Unit) {
        // A second invoke before commit or cancel overwrites the pending pair, so the earlier task
        // never runs.
        this.deferredTask = deferredTask
        this.onCancel = onCancel
        event.tryEmit(TransactionEvent.Created(info))
    }

    override fun commitTask() {
        deferredTask?.invoke()
        event.tryEmit(TransactionEvent.Committed)
        // Clearing both makes a repeated commit or cancel run nothing, though it still emits its
        // event.
        deferredTask = null
        onCancel = null
    }

    override fun cancelTask() {
        onCancel?.invoke()
        event.tryEmit(TransactionEvent.Canceled)
        deferredTask = null
        onCancel = null
    }
}

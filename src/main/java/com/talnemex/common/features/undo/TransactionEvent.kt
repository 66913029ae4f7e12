/*
 * Signals an undoable transaction emits: creation carrying its info, then a commit or a cancel.
 */
package com.talnemex.common.features.undo

sealed class TransactionEvent {
    data class Created<Info : TransactionInfo>(val info: Info) : TransactionEvent()
    object Committed : TransactionEvent()
    object Canceled : TransactionEvent()
}

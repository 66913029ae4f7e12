/*
 * Undo payload recording how many items a pending deletion hides.
 */
package com.talnemex.common.features.deletion

import com.talnemex.common.features.undo.TransactionInfo

data class DeleteInfo(val deletedItemsAmount: Int) : TransactionInfo

/*
 * Selection plus undo contract extended with deleting one item by id.
 */
package com.talnemex.common.features.deletion

import com.talnemex.common.features.selection.SelectionHandler
import com.talnemex.common.features.undo.UndoHandler

interface DeleteItemsHandler<Id : Any> : SelectionHandler<Id>, UndoHandler {
    fun delete(id: Id)
}

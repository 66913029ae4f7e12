/*
 * Commands that drive an item-selection mode over ids of type Id.
 */
package com.talnemex.common.features.selection

interface SelectionHandler<Id> {
    fun startSelection(id: Id?)
    fun stopSelection()
    fun toggle(id: Id)
    fun markAll(ids: List<Id>, select: Boolean)
    fun commit()
}

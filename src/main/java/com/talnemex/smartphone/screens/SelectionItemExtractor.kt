/*
 * Unwraps an ItemWithSelection to its wrapped item and drops the selection state.
 */
package com.talnemex.smartphone.screens

import com.talnemex.difflist.ItemWithSelection

object SelectionItemExtractor :
    ((@ParameterName("item") ItemWithSelection<*>) -> Any?) {
    override fun invoke(it: ItemWithSelection<*>) =
        it.item
}

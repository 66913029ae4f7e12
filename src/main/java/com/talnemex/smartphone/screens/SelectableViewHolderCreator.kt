/*
 * Fits SelectableViewHolder to the list's holder-factory function type, so a list can create
 * selectable rows from one layout and one set of callbacks. Each invoke wraps the view in a new
 * holder and passes layoutRes, createNestedHolder and the three click callbacks through unchanged.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId
import com.talnemex.smartphone.util.SelectableViewHolder

class SelectableViewHolderCreator(
    private val layoutRes: Int,
    private val createNestedHolder: (View) -> TypedViewHolder<WithId>,
    private val onItemClick: (WithId) -> Unit,
    private val onSelectableClick: (WithId, Boolean) -> Unit,
    private val onSelectableLongClick: (WithId) -> Boolean
) : (Any?, View) -> TypedViewHolder<out ItemWithSelection<*>> {
    override fun invoke(notUsed: Any?, view: View): TypedViewHolder<out ItemWithSelection<*>> =
        SelectableViewHolder(
            root = view,
            layoutRes = layoutRes,
            createNestedHolder = createNestedHolder,
            onItemClick = onItemClick,
            onSelectableClick = onSelectableClick,
            onSelectableLongClick = onSelectableLongClick
        )
}

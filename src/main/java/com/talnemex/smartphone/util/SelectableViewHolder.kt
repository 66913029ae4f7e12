/*
 * Wraps another typed view holder in a selectable container. The nested layout is inflated into
 * the container, and the nested holder is bound with the unwrapped item, while this holder tints
 * the container when the item is selected. Clicks toggle selection when the item carries a
 * selection flag and otherwise open the item.
 */
package com.talnemex.smartphone.util

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.color.MaterialColors
import com.talnemex.common.R
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId
import com.talnemex.smartphone.databinding.ItemSelectableBinding

class SelectableViewHolder<T : WithId>(
    root: View,
    layoutRes: Int,
    createNestedHolder: (View) -> TypedViewHolder<T>,
    onItemClick: (T) -> Unit,
    onSelectableClick: (T, Boolean) -> Unit,
    onSelectableLongClick: (T) -> Boolean
) : ViewBindingViewHolder<ItemSelectableBinding, ItemWithSelection<T>>(
    ItemSelectableBinding.bind(root),
    {
        /**
         * A null selected value opens the item. Otherwise the click asks for the opposite of the
         * current selection.
         */
        it.selected?.let { selected -> onSelectableClick(it.item, !selected) } ?: onItemClick(it.item)

    }
) {

    private val view = LayoutInflater.from(context).inflate(
        layoutRes,
        binding.selectableContainer,
        true
    )
    private val holder = createNestedHolder(view)

    private val selectColor = MaterialColors.compositeARGBWithAlpha(
        MaterialColors.getColor(view, R.attr.colorPrimary),
        50
    )

    init {
        root.setOnLongClickListener {
            // If the nested holder has no item, this returns false and the long click is not
            // consumed.
            holder.item?.let {
                onSelectableLongClick(it)
            } ?: false
        }
    }

    override fun getTransitedViewList(): List<View> = holder.getTransitedViewList()

    override fun bind(item: ItemWithSelection<T>) {
        binding.selectableContainer.setBackgroundColor(if (item.selected == true) selectColor else Color.TRANSPARENT)
        holder.castAndBind(item.item)
    }

    override fun unbind() {
        holder.unbind()
    }
}

/*
 * Binds a checkable option row. A tap on the row, or the button becoming checked when the bound
 * item is not already selected, calls the holder's onClick and then the item's own onClick. bind
 * copies the title and selection into the views.
 */
package com.talnemex.smartphone.features.player.holders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.databinding.ItemOptionCheckedButtonBinding
import com.talnemex.smartphone.features.player.items.Option

class OptionWithCheckedButtonViewHolder(
    binding: ItemOptionCheckedButtonBinding,
    onClick: () -> Unit,
) : TypedViewHolder<Option.WithCheckedButton>(binding.root) {
    private val title = binding.title
    private val selectionButton = binding.selectionButton

    init {
        val listener = View.OnClickListener {
            onClick()
            item?.onClick?.invoke()
        }
        itemView.setOnClickListener(listener)
        // Unchecking never fires anything. A checked value that equals the item's isSelected, such
        // as bind's own assignment, also fires nothing.
        selectionButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked == true && isChecked != item?.isSelected) {
                onClick()
                item?.onClick?.invoke()
            }
        }
    }

    override fun bind(item: Option.WithCheckedButton) {
        title.text = item.title
        selectionButton.isChecked = item.isSelected
    }
}

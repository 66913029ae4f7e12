/*
 * Binds one action row by setting or clearing the icon and setting the label. A tap runs the
 * shared callback first, then the bound action's handler.
 */
package com.talnemex.common.dialog.bottombar

import android.view.View
import com.talnemex.common.databinding.ItemBottomBarActionBinding
import com.talnemex.common.utils.ViewBindingViewHolder

class BottomBarActionViewHolder(
    itemView: View,
    onClick: () -> Unit
) : ViewBindingViewHolder<ItemBottomBarActionBinding, ActionsBottomBarState.Action>(
    ItemBottomBarActionBinding.bind(itemView)
) {
    private val icon = binding.icon
    private val text = binding.text

    init {
        itemView.setOnClickListener {
            onClick()
            // While item is null, a tap runs only the shared callback.
            item?.onClick?.invoke()
        }
    }

    override fun bind(item: ActionsBottomBarState.Action) {
        item.iconRes.let {
            if (it == null) {
                // Clearing the drawable stops a recycled row from keeping the previous action's
                // icon.
                icon.setImageDrawable(null)
            } else {
                icon.setImageResource(it)
            }
        }
        text.text = item.text
    }
}

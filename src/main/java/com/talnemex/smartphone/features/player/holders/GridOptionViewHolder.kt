/*
 * Binds one Option.WithIcon to a row with title, subtitle and icon. A click first runs the
 * holder-level callback, then the option's own action.
 */
package com.talnemex.smartphone.features.player.holders

import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemGridBottomOptionBinding
import com.talnemex.smartphone.features.player.items.Option

class GridOptionViewHolder(
    binding: ItemGridBottomOptionBinding,
    onClick: () -> Unit
) : TypedViewHolder<Option.WithIcon>(binding.root) {

    private val title: TextView = binding.title
    private val subtitle: TextView = binding.subtitle
    private val icon: ImageView = binding.icon

    init {
        itemView.setOnClickListener {
            onClick()
            // Both the bound item and its onClick may be null, in which case only the holder-level
            // callback runs.
            item?.onClick?.invoke()
        }
    }

    override fun bind(item: Option.WithIcon) {
        title.text = item.title
        subtitle.setTextOrHide(item.subtitle)
        val iconRes = item.icon
        // A null icon clears the drawable so a recycled row does not keep the previous option's
        // image.
        if (iconRes == null) {
            icon.setImageDrawable(null)
        } else {
            icon.setImageResource(iconRes)
        }
    }
}

/*
 * Shows a block item's child items in a nested vertical grid inside one list row. The grid's
 * RecyclerView is set up once in init with the given DiffAdapter. After that, each bind only hands
 * the item's children to that same adapter.
 */
package com.talnemex.smartphone.screens.navigation

import androidx.recyclerview.widget.GridLayoutManager
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemNavigationBlockBinding

class NavigationViewHolder<T : BlockItem>(
    binding: ItemNavigationBlockBinding,
    private val adapter: DiffAdapter,
) : ViewBindingViewHolder<ItemNavigationBlockBinding, T>(binding) {


    init {
        binding.list.apply {
            disableDefaultChangeAnimation()
            // The inner grid does no nested scrolling of its own, so scrolling is left to the
            // surrounding list.
            isNestedScrollingEnabled = false
            GridDividerItemDecoration.setTo(
                this,
                resources.getDimensionPixelSize(R.dimen.item_padding)
            )
            // The column count comes from the navigation_cards_count integer resource, so a
            // different resource value gives a different count.
            layoutManager =
                GridLayoutManager(
                    this@NavigationViewHolder.context,
                    this@NavigationViewHolder.resources.getInteger(R.integer.navigation_cards_count),
                    GridLayoutManager.VERTICAL,
                    false
                )
            adapter = this@NavigationViewHolder.adapter
        }
    }

    override fun bind(item: T) {
        // Each bind replaces the grid's contents with this item's list.
        adapter.showItems(item.items)
    }

}

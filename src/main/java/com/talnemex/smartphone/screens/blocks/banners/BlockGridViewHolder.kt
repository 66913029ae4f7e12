/*
 * Shows a titled block whose items scroll sideways in a grid of three rows and snap to the start
 * edge. All list setup runs once in init; bind only pushes the block's items into the adapter
 * passed in and sets the title. Clicking the title or the more control calls onMoreClick with the
 * bound block.
 */
package com.talnemex.smartphone.screens.blocks.banners

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridNoBorderSpaceItemDecorator
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemBlockBinding

class BlockGridViewHolder<T : BlockItem>(
    binding: ItemBlockBinding,
    private val adapter: DiffAdapter,
    onMoreClick: (T) -> Unit
) : ViewBindingViewHolder<ItemBlockBinding, T>(binding) {

    init {
        val onClickListener = View.OnClickListener { item?.let(onMoreClick) }
        binding.more.setOnClickListener(onClickListener)
        binding.title.setOnClickListener(onClickListener)
        binding.list.disableDefaultChangeAnimation()
        // This keeps the inner list out of the parent's nested scrolling.
        binding.list.isNestedScrollingEnabled = false
        GridNoBorderSpaceItemDecorator.setTo(
            binding.list,
            binding.list.resources.getDimensionPixelSize(R.dimen.default_item_padding)
        )
        // A span count of 3 with HORIZONTAL orientation gives three rows that grow sideways.
        binding.list.layoutManager = GridLayoutManager(binding.list.context, 3, GridLayoutManager.HORIZONTAL, false)
        binding.list.adapter = adapter
        GravitySnapHelper(Gravity.START).attachToRecyclerView(binding.list)
    }

    override fun bind(item: T) {
        // The adapter was attached in init, so bind only swaps its contents.
        adapter.showItems(item.items)
        binding.title.text = item.name
    }
}

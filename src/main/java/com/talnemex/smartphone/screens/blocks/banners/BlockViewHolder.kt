/*
 * Shows a titled block as a single horizontal row of items with text_padding spacing, snapping to
 * the start edge. All list setup runs once in init; bind only sends the block's items to the
 * adapter passed in and sets the title. Clicking the title or the more control calls onMoreClick
 * with the item bound at click time; with no item bound, the click does nothing.
 */
package com.talnemex.smartphone.screens.blocks.banners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.common.utils.registerHoldingStartPositionAdapterObserver
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.decorations.SimpleItemDecorator
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemBlockBinding
import android.view.Gravity
import android.view.View

class BlockViewHolder<T : BlockItem>(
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
        SimpleItemDecorator.setTo(
            binding.list,
            binding.list.resources.getDimensionPixelSize(R.dimen.text_padding)
        )
        binding.list.layoutManager = LinearLayoutManager(binding.list.context, RecyclerView.HORIZONTAL, false)
        binding.list.adapter = adapter
        GravitySnapHelper(Gravity.START).attachToRecyclerView(binding.list)
        // This observer is registered last, after the adapter is attached.
        binding.list.registerHoldingStartPositionAdapterObserver()
    }

    override fun bind(item: T) {
        // The adapter is reused across binds; only its items change.
        adapter.showItems(item.items)
        binding.title.text = item.name
    }
}

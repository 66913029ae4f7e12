/*
 * Binds a block title row by copying the BlockTitle's title into its single text view.
 */
package com.talnemex.smartphone.screens.blocks.banners

import com.talnemex.common.features.blocks.BlockTitle
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ItemBlockTitleBinding

class BlockTitleViewHolder(binding: ItemBlockTitleBinding) :
    ViewBindingViewHolder<ItemBlockTitleBinding, BlockTitle>(binding) {

    override fun bind(item: BlockTitle) {
        binding.title.text = item.title
    }
}

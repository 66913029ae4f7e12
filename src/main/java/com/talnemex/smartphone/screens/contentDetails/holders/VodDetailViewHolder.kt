/*
 * Binds one InfoDetailItem into a detail row by copying its title and value into the row's two
 * text views; used for the details list.
 */
package com.talnemex.smartphone.screens.contentDetails.holders

import com.talnemex.common.content.contentDetails.InfoDetailItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ItemVodDetailBinding

class VodDetailViewHolder(binding: ItemVodDetailBinding) :
    ViewBindingViewHolder<ItemVodDetailBinding, InfoDetailItem>(binding) {

    override fun bind(item: InfoDetailItem) {
        binding.apply {
            title.text = item.title
            value.text = item.value
        }
    }
}

/*
 * Fills a list row for a top search match with its title, subtitle and image. The click callback
 * is handed to the shared view-binding holder base.
 */
package com.talnemex.smartphone.screens.search

import com.talnemex.common.content.search.TopMatchItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ItemTopMatchBinding

class TopMatchViewHolder(
    binding: ItemTopMatchBinding,
    onItemClick: (TopMatchItem) -> Unit,
) : ViewBindingViewHolder<ItemTopMatchBinding, TopMatchItem>(binding, onItemClick) {

    override fun bind(item: TopMatchItem) {
        with(binding) {
            title.text = item.title
            subTitle.text = item.subTitle
            image.setImageSource(item.image)
        }
    }
}

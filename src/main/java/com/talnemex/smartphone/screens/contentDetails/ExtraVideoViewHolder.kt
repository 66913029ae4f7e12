/*
 * Binds a trailer item into a horizontal card showing its preview image and name. The binding and
 * click callback are handed to the ViewBindingViewHolder base.
 */
package com.talnemex.smartphone.screens.contentDetails

import android.view.View
import com.talnemex.common.content.stream.trailer.TrailerItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ItemHorizontalTrailerCardBinding
import com.talnemex.widgets.BaseImageView

class ExtraVideoViewHolder(root: View, onItemClick: (TrailerItem) -> Unit) :
    ViewBindingViewHolder<ItemHorizontalTrailerCardBinding, TrailerItem>(
        ItemHorizontalTrailerCardBinding.bind(root),
        onItemClick
    ) {

    override fun bind(item: TrailerItem) {
        binding.apply {
            // The preview image is taken from the item's playable content, not from the trailer
            // item directly.
            image.setImageSource(item.playableInfo.content.preview)
            title.text = item.name
        }
    }
}

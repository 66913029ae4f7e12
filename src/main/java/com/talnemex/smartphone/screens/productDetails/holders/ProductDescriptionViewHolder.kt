/*
 * Binds a product description item to a list row, showing its header as the title and its
 * description as the body text.
 */
package com.talnemex.smartphone.screens.productDetails.holders

import android.text.method.LinkMovementMethod
import android.view.View
import com.talnemex.common.content.products.items.FeaturedProductDescriptionItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ItemFeaturedProductDetailsDescBinding

class ProductDescriptionViewHolder(root: View) : ViewBindingViewHolder<ItemFeaturedProductDetailsDescBinding, FeaturedProductDescriptionItem>(ItemFeaturedProductDetailsDescBinding.bind(root)) {

    init {
        // LinkMovementMethod makes link spans in the description respond to taps; it is set once
        // here because it does not depend on the bound item.
        binding.desc.movementMethod = LinkMovementMethod.getInstance()

    }

    override fun bind(item: FeaturedProductDescriptionItem) {
        binding.title.text = item.header
        binding.desc.text = item.description
    }
}

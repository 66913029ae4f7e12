/*
 * Binds a footer item's text to a list row and lets links inside that text respond to taps.
 */
package com.talnemex.smartphone.screens.productDetails.holders

import android.text.method.LinkMovementMethod
import android.view.View
import com.talnemex.common.content.products.items.FeaturedProductFooterItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ItemFeaturedProductDetailsFooterBinding

class ProductFooterViewHolder(root: View) : ViewBindingViewHolder<ItemFeaturedProductDetailsFooterBinding, FeaturedProductFooterItem>(ItemFeaturedProductDetailsFooterBinding.bind(root)) {

    init {
        // Set once at construction, so link spans react to taps for whichever item is bound later.
        binding.text.movementMethod = LinkMovementMethod.getInstance()

    }

    override fun bind(item: FeaturedProductFooterItem) {
        binding.text.text = item.text
    }
}

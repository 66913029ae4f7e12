/*
 * Binds the header of the product plans list: product title, an optional description block, and a
 * more button that reports the product's identity to onMoreClick.
 */
package com.talnemex.smartphone.screens.payments.productPlans.holders

import android.view.View
import androidx.core.view.isGone
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemProductPlansHeaderBinding

class ProductPlansHeaderViewHolder(root: View, private val onMoreClick: (PurchasableIdentity.Product) -> Unit) :
    ViewBindingViewHolder<ItemProductPlansHeaderBinding, Purchasable.Product>(
        ItemProductPlansHeaderBinding.bind(root)
    ) {

    override fun bind(item: Purchasable.Product) {
        binding.title.text = item.title
        // The info block is gone when the description object or its text is null, or the text is
        // blank.
        binding.productInfo.isGone = item.description?.description.isNullOrBlank()
        binding.productDesc.setTextOrHide(item.description?.description)
        binding.more.setOnClickListener { onMoreClick(item.identity) }
    }
}

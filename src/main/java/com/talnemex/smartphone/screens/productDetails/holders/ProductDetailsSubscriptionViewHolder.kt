/*
 * Shows one subscription row on the product-details screen and passes unsubscribe taps to a
 * callback supplied by the owner. bind picks one of three status views from the item's flags. It
 * then passes three labels built by helper functions to setTextOrHide.
 */
package com.talnemex.smartphone.screens.productDetails.holders

import android.view.View
import androidx.core.view.isVisible
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.features.products.holdSubscriptionLabel
import com.talnemex.common.features.products.nextBillingOrExpiresLabel
import com.talnemex.common.features.products.trialOrPriceLabel
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemProductDetailsSubscriptionBinding

class ProductDetailsSubscriptionViewHolder(
    root: View,
    onUnsubscribeClick: (SubscriptionItem) -> Unit
) : ViewBindingViewHolder<ItemProductDetailsSubscriptionBinding, SubscriptionItem>(ItemProductDetailsSubscriptionBinding.bind(root), {}) {

    init {
        // The listener reads the holder's item when the tap happens, so it keeps working after
        // rebinds; when item is null, nothing is called.
        binding.unsubscribeButton.setOnClickListener { item?.let(onUnsubscribeClick) }
    }

    override fun bind(item: SubscriptionItem) {
        // Exactly one of the three status views is visible. If canceling is in progress, only the
        // indicator shows. Otherwise a cancelable item shows the button and a non-cancelable one
        // shows the active label.
        binding.activeLabel.isVisible = !item.cancelingInProgress && !item.isCancelable
        binding.unsubscribeButton.isVisible = !item.cancelingInProgress && item.isCancelable
        binding.cancelingInProgressIndicator.isVisible = item.cancelingInProgress
        binding.trialOrPrice.setTextOrHide(item.trialOrPriceLabel())
        binding.nextBillingOrExpires.setTextOrHide(item.nextBillingOrExpiresLabel())
        binding.holdSubscription.setTextOrHide(item.holdSubscriptionLabel())
    }
}

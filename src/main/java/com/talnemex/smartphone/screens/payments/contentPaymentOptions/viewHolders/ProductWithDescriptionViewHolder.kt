/*
 * Binds one product row: its title, an optional description block, a trial condition line and a
 * purchase button whose label depends on how many plans the product has. Clicks are forwarded to
 * the constructor callbacks: the purchase callback receives the whole product, and the more
 * callback receives only its identity. While the row's status is pending, a progress indicator
 * replaces the button.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions.viewHolders

import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemProductWithDescBinding
import com.talnemex.smartphone.screens.payments.productPlans.ProductToStatus

class ProductWithDescriptionViewHolder(
    root: View,
    private val onPurchaseClick: (Purchasable.Product) -> Unit,
    private val onMoreClick: (PurchasableIdentity.Product) -> Unit,
) : ViewBindingViewHolder<ItemProductWithDescBinding, ProductToStatus>(ItemProductWithDescBinding.bind(root)) {

    override fun bind(item: ProductToStatus) {
        binding.name.text = item.product.title

        // Listeners are replaced on every bind so that a reused holder reports the product it
        // currently shows, not one from an earlier bind.
        binding.button.setOnClickListener {
            onPurchaseClick(item.product)
        }
        // Price text comes only from bestPlan; when there is none, price is null, so the trial
        // condition is hidden and the button gets a null label.
        val price = item.product.bestPlan?.formattedPrice(resources, null, true)

        // The info block is shown only when the description text is non-null, in step with
        // productDesc being hidden by setTextOrHide.
        binding.productInfo.isVisible = item.product.description?.description != null
        binding.productDesc.setTextOrHide(item.product.description?.description)
        binding.more.setOnClickListener {
            onMoreClick(item.product.identity)
        }
        binding.trialCondition.setTextOrHide(price?.condition)
        // With two or more plans the button shows the action text; with one or zero plans it shows
        // the evergreen price text.
        binding.button.text = if (item.product.plans.size > 1) {
            price?.actionText
        } else {
            price?.evergreenPriceText
        }
        // isInvisible keeps the button's space, so swapping it with the progress indicator does
        // not shift the row's layout.
        binding.button.isInvisible = item.isPending
        binding.progress.isInvisible = !item.isPending
    }
}

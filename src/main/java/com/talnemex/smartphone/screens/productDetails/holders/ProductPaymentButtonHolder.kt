/*
 * Binds a payment-button row on the product details screen. The button passes its item to the
 * click callback. The button label and the trial message both come from the product's best plan,
 * priced as a free trial.
 */
package com.talnemex.smartphone.screens.productDetails.holders

import android.view.View
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemProductPaymentButtonBinding
import com.talnemex.smartphone.screens.productDetails.items.PaymentButtonItem

class ProductPaymentButtonHolder(root: View, private val onItemClick: (PaymentButtonItem) -> Unit) :
    ViewBindingViewHolder<ItemProductPaymentButtonBinding, PaymentButtonItem>(
        ItemProductPaymentButtonBinding.bind(root)
    ) {

    override fun bind(item: PaymentButtonItem) {
        binding.apply {
            payButton.setOnClickListener { onItemClick(item) }
            // When bestPlan is null, plan is null too, so both setTextOrHide calls below receive
            // null.
            val plan = item.product.bestPlan?.formattedPrice(resources, isFreeTrial = true)
            payButton.setTextOrHide(plan?.actionText)
            trialMessage.setTextOrHide(plan?.condition)
        }
    }
}

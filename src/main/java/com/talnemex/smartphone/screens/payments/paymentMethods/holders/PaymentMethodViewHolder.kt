/*
 * Binds one payment method row: the method's title, the plan's price formatted for that method,
 * and a button that hands the whole item to onItemClick.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods.holders

import android.view.View
import androidx.core.view.isInvisible
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.features.products.paymentMethodTitle
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemPaymentMethodBinding
import com.talnemex.smartphone.screens.payments.paymentMethods.PlanToPaymentMethod

class PaymentMethodViewHolder(
    root: View,
    private val onItemClick: (PlanToPaymentMethod) -> Unit,
) : ViewBindingViewHolder<ItemPaymentMethodBinding, PlanToPaymentMethod>(
    ItemPaymentMethodBinding.bind(root)
) {

    override fun bind(item: PlanToPaymentMethod) = with(binding) {
        name.text = paymentMethodTitle(item.paymentMethodItem)
        button.setOnClickListener { onItemClick(item) }

        val price = item.plan.formattedPrice(resources = resources, item.paymentMethodItem)
        // Shows the price condition when there is one, else the evergreen price; a null formatted
        // price passes null to setTextOrHide.
        this.price.setTextOrHide(price?.condition ?: price?.evergreenPriceText)
        button.text = price?.actionText
        // While pending, the button keeps its layout space but is hidden, and the progress
        // indicator is shown instead.
        button.isInvisible = item.isPending
        progress.isInvisible = !item.isPending

        Unit
    }
}

/*
 * Binds the payment methods header from a PurchasableToPlan, branching on the purchasable's type.
 * Content shows the plan name and evergreen price and hides the product info and trial lines. A
 * product shows its own title, description, trial condition and price, plus a more button that
 * reports its identity through onMoreClick.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods.holders

import android.view.View
import androidx.core.view.isVisible
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemPaymentMethodsHeaderBinding
import com.talnemex.smartphone.screens.payments.paymentMethods.PurchasableToPlan

class PaymentMethodsHeaderViewHolder(
    root: View,
    private val onMoreClick: (PurchasableIdentity.Product) -> Unit
): ViewBindingViewHolder<ItemPaymentMethodsHeaderBinding, PurchasableToPlan>(
    ItemPaymentMethodsHeaderBinding.bind(root)
){
    override fun bind(item: PurchasableToPlan) = with(binding) {
        when(val purchasable = item.purchasable) {
            is Purchasable.Content -> {
                name.text = item.plan.name

                val price = item.plan.formattedPrice(resources)
                this.price.text = price?.evergreenPriceText
                productInfo.isVisible = false
                trialCondition.isVisible = false
            }
            is Purchasable.Product -> {
                name.text = item.purchasable.title
                val price = item.plan.formattedPrice(resources)
                // The info block is visible only when the description text is non-null and not
                // blank; a null description also counts as blank.
                productInfo.isVisible =
                    purchasable.description?.description.isNullOrBlank().not()
                productDesc.setTextOrHide(purchasable.description?.description)
                trialCondition.setTextOrHide(price?.condition)
                // A promo price takes precedence over the evergreen price when both exist.
                this.price.text = price?.promoPriceText ?: price?.evergreenPriceText
                more.setOnClickListener { onMoreClick(purchasable.identity) }
            }
        }
        Unit
    }
}

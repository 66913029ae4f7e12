/*
 * Binds a rent plan row with the plan name and a pay button labelled with the evergreen price,
 * forwarding clicks to onPurchaseClick. While the row is pending, a progress indicator takes the
 * button's place.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions.viewHolders

import android.view.View
import androidx.core.view.isInvisible
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ItemRentPlanBinding
import com.talnemex.smartphone.screens.payments.productPlans.PlanToStatus

class RentPlanViewHolder(
    root: View,
    private val onPurchaseClick: (PlanItem.Rent) -> Unit
) : ViewBindingViewHolder<ItemRentPlanBinding, PlanToStatus<PlanItem.Rent>>(ItemRentPlanBinding.bind(root)) {

    override fun bind(item: PlanToStatus<PlanItem.Rent>) {
        binding.title.text = item.plan.name
        binding.payButton.text = item.plan.formattedPrice(resources)?.evergreenPriceText
        binding.payButton.setOnClickListener {
            (item.plan as? PlanItem.Rent)?.let { onPurchaseClick(it) }
        }
        // Exactly one of the pay button and the progress indicator is visible, and both keep their
        // layout space either way.
        binding.payButton.isInvisible = item.isPending
        binding.progress.isInvisible = !item.isPending
    }
}

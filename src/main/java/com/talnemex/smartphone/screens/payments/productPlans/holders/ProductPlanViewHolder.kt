/*
 * Binds one subscription plan row: price and trial text, a pay button that reports the plan to
 * onPayClick, and a spinner shown in its place while the plan is pending.
 */
package com.talnemex.smartphone.screens.payments.productPlans.holders

import android.view.View
import androidx.core.view.isInvisible
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemProductPlanBinding
import com.talnemex.smartphone.screens.payments.productPlans.PlanToStatus

class ProductPlanViewHolder(
    root: View,
    private val onPayClick: (PlanItem) -> Unit
) : ViewBindingViewHolder<ItemProductPlanBinding, PlanToStatus<PlanItem.Subscription>>(
    ItemProductPlanBinding.bind(root)
) {
    override fun bind(item: PlanToStatus<PlanItem.Subscription>) {
        binding.priceForPeriod.text = item.plan.priceDescription(resources)
        binding.trialPeriod.setTextOrHide(item.plan.trialPeriodDescription(resources))

        binding.payButton.setOnClickListener { onPayClick(item.plan) }

        // Invisible rather than gone, so button and progress swap without shifting the row;
        // exactly one of them shows.
        binding.payButton.isInvisible = item.isPending
        binding.progress.isInvisible = !item.isPending
    }
}

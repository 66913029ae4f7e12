/*
 * Renders a section header for the content payment options list, choosing the title, description
 * text and description visibility by which ContentHeader variant it is bound to.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions.viewHolders

import android.view.View
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemHeaderTitleWithDescBinding
import com.talnemex.smartphone.screens.payments.contentPaymentOptions.ContentHeader

class ContentPaymentOptionsHeaderViewHolder<T : ContentHeader>(root: View) :
    ViewBindingViewHolder<ItemHeaderTitleWithDescBinding, T>(ItemHeaderTitleWithDescBinding.bind(root)) {

    override fun bind(item: T) {
        when (item) {
            ContentHeader.Products -> {
                binding.title.text = resources.getString(R.string.subscriptions)
                // Every branch sets the description's visibility explicitly because holders are
                // reused; without it, a description hidden for a Products header would stay hidden
                // after the view is rebound to a rent header.
                binding.desc.visibility = View.GONE
            }

            is ContentHeader.RentPlans.TVOD -> {
                binding.title.text = resources.getString(R.string.rent)
                // The two durations of the TVOD header fill the placeholders of
                // rent_plan_duration_info_message in this order: start window first, then the
                // availability period.
                binding.desc.text =
                    resources.getString(
                        R.string.rent_plan_duration_info_message,
                        item.startWatchIn.getFormattedAlwaysKeepNumber(),
                        item.whenStartedWillBeAvailableFor.getFormattedAlwaysKeepNumber()
                    )
                binding.desc.visibility = View.VISIBLE
            }

            ContentHeader.RentPlans.EST -> {
                binding.title.text = resources.getString(R.string.purchase)
                binding.desc.text = resources.getString(R.string.access_without_any_limits)
                binding.desc.visibility = View.VISIBLE
            }
        }
    }
}

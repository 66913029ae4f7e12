/*
 * Shows a plan summary header above an embedded web view that loads the payment's URL. The
 * header's name, price and period text all come from the navigation payment argument. Price
 * formatting depends on the payment method as well as the plan.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.externalPayment

import android.os.Bundle
import androidx.navigation.fragment.navArgs
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.payments.indirectPayments.accessText
import com.talnemex.smartphone.databinding.FragmentExternalPaymentBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack

class ExternalPaymentFragment :
    MvvmDiFragment<FragmentExternalPaymentBinding, ExternalPaymentViewModel>(
        createViewBinding = FragmentExternalPaymentBinding::inflate,
        dataClass = ExternalPaymentViewModel::class,
    ) {

    val args: ExternalPaymentFragmentArgs by navArgs()

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        with(binding) {
            toolbar.setNavigationOnClickListener { goBack() }
            val payment = args.payment
            with(planHeader) {
                planName.text = payment.plan.name
                // If formatting yields null, the price text is set to null and the view shows
                // nothing.
                planPrice.text = payment.plan.formattedPrice(resources, payment.method)?.evergreenPriceText
                // Because this when is used as an expression without an else branch, Subscription
                // and Rent must cover every PlanItem. A new plan kind has to be handled here
                // before this compiles.
                subscriptionPeriod.text = when (val plan = payment.plan) {
                    is PlanItem.Subscription -> {
                        val period = plan.firstPhase?.duration?.getFormattedAlwaysKeepNumber()
                        // A subscription with no first phase or no duration falls back to the
                        // generic subscription label.
                        if (period != null) {
                            resources.getString(R.string.subscription_period, period)
                        } else {
                            resources.getString(R.string.subscription)
                        }
                    }
                    is PlanItem.Rent -> plan.accessText(resources)
                }
            }
            webView.setUrl(payment.paymentUrl)
        }
    }
}

/*
 * Shows a payment page in an embedded web view, opened through navigation with a payment argument.
 * After the base setup, it wires the toolbar back button, copies each page title into the toolbar,
 * and drives a progress bar from load progress before loading the payment's URL.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.cashPayment

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import com.talnemex.smartphone.databinding.FragmentCashPaymentBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack

class CashPaymentFragment :
    MvvmDiFragment<FragmentCashPaymentBinding, CashPaymentViewModel>(
        createViewBinding = FragmentCashPaymentBinding::inflate,
        dataClass = CashPaymentViewModel::class,
    ) {

    val args: CashPaymentFragmentArgs by navArgs()

    override val useStatusBarPadding: Boolean = false

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        with(binding) {
            toolbar.setNavigationOnClickListener { goBack() }
            webView.addOnTitleChangedListener {
                toolbar.title = it
            }
            webView.addOnProgressChangedListener { progressInPercents ->
                progress.progress = progressInPercents
                // The bar stays shown while progress is below 100: at 99 it is visible, and at 100
                // it is hidden.
                progress.visibility = if (progressInPercents < 100) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // The listeners are attached before the URL is set, so title and progress updates from
            // this load reach the toolbar and the bar.
            webView.setUrl(args.payment.paymentUrl)
        }
    }
}

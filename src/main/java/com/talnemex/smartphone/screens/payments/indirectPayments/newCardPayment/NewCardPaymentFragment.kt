/*
 * Shows the card payment screen. A header describes the plan and its charge, the payment form
 * loads in a web view, and overlays cover loading, error, completion and offline states. The web
 * page talks to the view model in two ways: each finished page load reports the idle status, and
 * the page's script posts messages through the "Android" bridge object. The fragment observes the
 * view model's state and its close event only while resumed. It toggles its layouts from the state
 * and leaves the payment flow when the close event arrives.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.newCardPayment

import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.payments.products.items.PhaseItem
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.utils.MayOfflineOrLoading
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.payments.indirectPayments.accessText
import com.talnemex.smartphone.databinding.FragmentNewCardBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.payments.paymentLoader.closePaymentFlowIfPossible
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class NewCardPaymentFragment : MvvmDiFragment<FragmentNewCardBinding, NewCardPaymentViewModel>(
    FragmentNewCardBinding::inflate,
    NewCardPaymentViewModel::class,
    { NewCardPaymentViewModel(NewCardPaymentFragmentArgs.fromBundle(it).payment) }
) {
    val args by navArgs<NewCardPaymentFragmentArgs>()

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        val payment = args.payment

        with(binding) {
            toolbar.title = getString(R.string.new_card_payment)
            toolbar.setNavigationOnClickListener {
                goBack()
            }
            // The bridge is registered before the URL is set at the end of this block, so the
            // page's script can reach JavaScriptHandler under the name "Android".
            webView.setJavaScriptInterface(JavaScriptHandler(), "Android")
            webView.addOnPageFinishedListener {
                if (LogTv.hasActiveLoggers()) {
                    LogTv.d(Log.createTag(), "OnPageFinished: $it")
                }
                // Every finished page load, including reloads, reports the IDLE status code to the
                // view model.
                data.handleWebFormEvent(NewCardPaymentStatus.IDLE.code)
            }
            retryButton.setOnClickListener {
                data.tryAgain()
            }
            planHeader.planName.text = payment.plan.name
            val priceInfo = payment.plan.formattedPrice(resources)
            // For a trial plan, the header shows the evergreen price and the trial condition. The
            // generic trial charge note appears only when amountToPay has formatted text.
            if (payment.plan.firstPhase?.type == PhaseItem.Type.TRIAL) {
                planHeader.planPrice.text = priceInfo?.evergreenPriceText
                trialDetails.text = priceInfo?.condition
                chargeDetails.text = if (payment.amountToPay?.formatted != null) {
                    resources.getString(R.string.new_card_payment_charge_details_for_trial)
                } else {
                    null
                }
            } else {
                // For a plan without a trial, the price is formatted for the chosen payment
                // method, and the charge note embeds the formatted amount or stays empty.
                planHeader.planPrice.text = payment.plan.formattedPrice(
                    resources,
                    payment.method
                )?.evergreenPriceText
                // Only a subscription renews: a one-time purchase gets no renewal note.
                trialDetails.text = if (payment.plan is PlanItem.Subscription) resources.getString(R.string.pay_note) else null
                chargeDetails.text = payment.amountToPay?.formatted?.let {
                    resources.getString(
                        R.string.new_card_payment_charge_details,
                        it
                    )
                }
            }

            planHeader.subscriptionPeriod.text = when (val plan = payment.plan) {
                is PlanItem.Subscription -> {
                    // The period comes from the first EVERGREEN phase's duration. If there is no
                    // such phase or no formatted duration, the plain subscription label is used.
                    plan.phases.find { it.type == PhaseItem.Type.EVERGREEN }?.duration?.getFormattedAlwaysKeepNumber()?.let {
                        resources.getString(R.string.subscription_period, it)
                    } ?: resources.getString(R.string.subscription)
                }

                is PlanItem.Rent -> plan.accessText(resources)
            }

            webView.setUrl(payment.paymentUrl)
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        viewScope.launch {
            // Collection pauses below RESUMED and restarts on resume. collectLatest drops an
            // unfinished render when a newer state arrives.
            data.state
                .flowWithLifecycle(lifecycle, minActiveState = Lifecycle.State.RESUMED)
                .collectLatest { state ->
                    with(binding) {
                        val isOverlayVisible = when (state) {
                            is MayOfflineOrLoading.Content -> {
                                val content = state.content

                                errorLayout.isVisible = content.isError()
                                completeLayout.isVisible = content.isCompleted()
                                // The main layout is hidden only during the initial load. Later
                                // loading shows above it.
                                mainLayout.isVisible = !content.isInitialLoading()
                                loadingLayout.isVisible = content.isAnyLoading()
                                loadingMessage.text = when (content) {
                                    NewCardPaymentStatus.CREATING -> {
                                        resources.getString(R.string.creating_transaction)
                                    }

                                    NewCardPaymentStatus.PROCESSING -> {
                                        resources.getString(R.string.verifying_transaction)
                                    }

                                    else -> null
                                }
                                // Only CREATING and PROCESSING have messages, so other loading
                                // statuses show the loading layout without text.
                                loadingMessage.isVisible = !loadingMessage.text.isNullOrEmpty()
                                if (content.isError()) {
                                    // Each error state moves focus to the retry button.
                                    retryButton.requestFocus()
                                }

                                // The overlay is shown whenever an error, completion or loading
                                // layout is on screen.
                                content.isError() || content.isCompleted() || content.isAnyLoading()
                            }

                            is MayOfflineOrLoading.Loading -> {
                                // A plain loading state leaves the overlay hidden.
                                false
                            }

                            is MayOfflineOrLoading.Offline -> {
                                // When offline, the overlay is always shown together with the
                                // offline label.
                                offlineLabel.isVisible = true

                                true
                            }

                            else -> false
                        }
                        overlay.isVisible = isOverlayVisible
                    }
                }
        }

        viewScope.launch {
            // Each close event tries to leave the payment flow, but only while the fragment is
            // resumed.
            data.closePaymentFlowEvent
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    findNavController().closePaymentFlowIfPossible()
                }
        }
    }

    // Android calls methods marked @JavascriptInterface from the page's script on a WebView
    // thread, not the main thread. The message, possibly null, goes straight to the view model.
    inner class JavaScriptHandler {
        @JavascriptInterface
        fun postMessage(message: String?) {
            data.handleWebFormMessage(message)
        }
    }
}

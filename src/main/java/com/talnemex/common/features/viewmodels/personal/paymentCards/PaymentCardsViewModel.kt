/*
 * Resolves the state logic from a Toothpick subscope and exposes its combined flow through a page
 * state handler that requires authentication.
 */
package com.talnemex.common.features.viewmodels.personal.paymentCards

import androidx.lifecycle.ViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * By default, a subscope keyed by this class is opened under the root scope.
 */
class PaymentCardsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(PaymentCardsViewModel::class),
) : ViewModel() {
    private val observePaymentCardsState: ObservePaymentCardsState = scope.getInstance()

    val stateHandler = PageStateHandler(
        loadStateFlow = observePaymentCardsState(),
        isAuthRequired = true
    )

    /**
     * State changes come back through stateHandler's flow.
     */
    fun sendAction(action: PaymentCardsAction) {
        observePaymentCardsState.sendAction(action)
    }

}

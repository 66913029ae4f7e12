/*
 * Takes ObservePaymentCardsState from a Toothpick scope, exposes its combined state through a
 * PageStateHandler and forwards screen actions to it unchanged.
 */
package com.talnemex.smartphone.screens.personal.paymentCards

import androidx.lifecycle.ViewModel

import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.smartphone.screens.personal.subscriptions.SubscriptionsViewModel

import toothpick.Scope
import toothpick.ktp.KTP

class PaymentCardsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SubscriptionsViewModel::class)
) : ViewModel() {

    private val observePaymentCardsState: ObservePaymentCardsState =
        scope.getInstance(ObservePaymentCardsState::class.java, null)

    /**
     * invoke is called once here, so the handler observes a single combined flow.
     */
    val stateHandler = PageStateHandler(observePaymentCardsState(), isErrorStateOnlyForEmptyValue = true)

    fun sendAction(action: PaymentCardsAction) {
        observePaymentCardsState.sendAction(action)
    }

}

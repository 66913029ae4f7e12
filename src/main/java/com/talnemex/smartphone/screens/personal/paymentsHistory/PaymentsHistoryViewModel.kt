/*
 * Supplies the payments history screen with state by resolving the use case from a Toothpick
 * subscope and feeding its flow to a PageStateHandler.
 */
package com.talnemex.smartphone.screens.personal.paymentsHistory

import androidx.lifecycle.ViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class PaymentsHistoryViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(PaymentsHistoryViewModel::class)
) : ViewModel() {

    private val observePaymentsHistoryState = scope.getInstance<ObservePaymentsHistoryState>()
    /**
     * The flow is built once per view model instance, at construction.
     */
    val stateHandler = PageStateHandler(observePaymentsHistoryState(), true)
}

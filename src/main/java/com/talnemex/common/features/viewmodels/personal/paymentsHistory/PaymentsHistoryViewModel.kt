/*
 * Exposes payment history as page state: the view model resolves ObservePaymentsHistoryState from
 * its Toothpick scope and passes the resulting flow to a PageStateHandler.
 */
package com.talnemex.common.features.viewmodels.personal.paymentsHistory

import androidx.lifecycle.ViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class PaymentsHistoryViewModel(scope: Scope = KTP.openRootScope().openSubScope(PaymentsHistoryViewModel::class)) : ViewModel() {

    private val observePaymentsHistoryState = scope.getInstance<ObservePaymentsHistoryState>()

    val stateHandler = PageStateHandler(observePaymentsHistoryState(), true)
}

/*
 * Combines the subscribe and unsubscribe collectors so a payment fragment starts both sets of
 * flows with one shared dialog-state setter.
 */
package com.talnemex.smartphone.screens.payments.base

import androidx.fragment.app.Fragment

import com.talnemex.smartphone.screens.common.DialogUiState

interface IPaymentFragment : ISubscribeFragment, IUnsubscribeFragment {

    fun Fragment.collectSubscriptionsFlows(setDialogState: (DialogUiState?) -> Unit) {
        collectSubscribeFlows(setDialogState)
        collectUnsubscribeFlows(setDialogState)
    }
}

/*
 * Connects a fragment to the unsubscribe handler. Its state flow drives a confirmation dialog
 * through showDialog, and its event flow turns deeplink events into router navigation. Both
 * collectors run on the view lifecycle scope while the view is resumed. startUnsubscribing passes
 * a subscription to the handler to start the process.
 */
package com.talnemex.smartphone.screens.payments.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.talnemex.common.content.payments.base.IUnsubscribeHandler
import com.talnemex.common.content.payments.base.UnsubscriptionEvent
import com.talnemex.common.content.payments.base.UnsubscriptionState
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.common.getRouter
import com.talnemex.smartphone.screens.payments.dialogs.toDialogUiState

interface IUnsubscribeFragment {
    val unsubscribeHandler: IUnsubscribeHandler

    fun Fragment.collectUnsubscribeFlows(showDialog: (DialogUiState?) -> Unit) {
        // The handler is read once, so both collectors and the bound method references share the
        // same instance.
        val handler = unsubscribeHandler
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            handler.state.collect {
                // Only a confirmation request shows a dialog; any other state hides it
                val state = (it as? UnsubscriptionState.ConfirmRequired)?.toDialogUiState(
                    resources,
                    handler::dismissUnsubscription,
                    handler::confirmUnsubscription,
                    handler::confirmUnsubscription,
                    handler::handleDeeplink
                )
                showDialog(state)
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Deeplink is the only event case, and its uri is passed to the router from getRouter.
            handler.event.collect { event ->
                when (event) {
                    is UnsubscriptionEvent.Deeplink -> getRouter().navigate(event.uri)
                }
            }
        }
    }

    /**
     * Works without a Fragment receiver, so it can be called even when no view is collecting.
     */
    fun startUnsubscribing(subscription: SubscriptionItem) =
        unsubscribeHandler.startUnsubscribing(subscription)

}

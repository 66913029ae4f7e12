/*
 * Connects a fragment to the subscribe handler's flows. Each flow gets its own coroutine on the
 * view lifecycle scope, which is suspended unless the view is resumed and is cancelled with the
 * view. Payment events are driven by collectPaymentEvent. A pin request passes a purchase pin
 * check before pinCodeEntered is reported. Dialog events become DialogUiState through the given
 * setter, and navigation and auth events go through the nav controller. Implementers supply
 * subscribeHandler, and collectSubscribeFlows needs an existing view because it reads
 * viewLifecycleOwner.
 */
package com.talnemex.smartphone.screens.payments.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.users.security.PinManager
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.common.navController
import com.talnemex.smartphone.screens.common.navigateToAccount
import com.talnemex.smartphone.screens.common.navigateToSignIn
import com.talnemex.smartphone.screens.common.navigateToSubscriptions
import com.talnemex.smartphone.screens.common.runWithPinCheck
import com.talnemex.smartphone.screens.payments.dialogs.toDialogUiState
import com.talnemex.smartphone.screens.payments.paymentLoader.closePaymentFlowIfPossible

interface ISubscribeFragment {

    val subscribeHandler: ISubscribeHandler

    /**
     * The two analytic values default to null and are used only when a payment navigation event is
     * handled.
     */
    fun Fragment.collectSubscribeFlows(
        setDialogState: (DialogUiState?) -> Unit,
        analyticResourceType: String? = null,
        analyticResourceId: String? = null,
    ) {
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            subscribeHandler.collectPaymentEvent()
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            subscribeHandler.eventPinRequired.collect {
                runWithPinCheck(PinManager.PinCheckReason.Purchase) {
                    // pinCodeEntered runs in a new coroutine on the same scope, so after the pin
                    // check it also waits until the view is resumed.
                    viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                        subscribeHandler.pinCodeEntered()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // The four lambdas go to toDialogUiState by position, and the last one closes the
            // dialog by setting the state to null.
            subscribeHandler.eventShowDialog.collect { dialog -> setDialogState(dialog.toDialogUiState(resources,
                { subscribeHandler.subscribeConfirmed() },
                { navController.navigateToSubscriptions() },
                { navController.navigateToAccount() },
                { setDialogState(null) },
                true
            ))
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            subscribeHandler.eventPaymentNavigation.collect {
                handleNavPaymentEvent(
                    requireActivity(),
                    it,
                    navController,
                    analyticResourceType,
                    analyticResourceId
                )
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            subscribeHandler.eventNeedAuth.collect {
                navController.navigateToSignIn()
            }
        }
    }

    /**
     * Whether the flow is actually closed is left to closePaymentFlowIfPossible on the nav
     * controller.
     */
    fun Fragment.closePaymentFlow() {
        navController.closePaymentFlowIfPossible()
    }
}

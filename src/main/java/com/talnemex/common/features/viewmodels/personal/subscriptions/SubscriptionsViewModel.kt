/*
 * Exposes a page state built from the subscriptions flow, and forwards subscribe and unsubscribe
 * calls to handlers resolved from a Toothpick sub-scope.
 */
package com.talnemex.common.features.viewmodels.personal.subscriptions

import androidx.lifecycle.ViewModel
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.payments.base.IUnsubscribeHandler
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.helpers.payment.UnsubscribeHandler
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * Each handler defaults to an instance from the sub-scope opened under the root for this class;
 * passing a handler skips that lookup.
 */
class SubscriptionsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SubscriptionsViewModel::class),
    unsubscriptionHandler: UnsubscribeHandler = scope.getInstance(),
    subscribeHandler: SubscribeHandler = scope.getInstance()
) : ViewModel(), ISubscribeHandler by subscribeHandler, IUnsubscribeHandler by unsubscriptionHandler {
    /**
     * The subscriptions flow is obtained once, when the ViewModel is constructed.
     */
    val stateHandler = PageStateHandler(UseCaseSet.observeSubscriptionsState(), true)
}

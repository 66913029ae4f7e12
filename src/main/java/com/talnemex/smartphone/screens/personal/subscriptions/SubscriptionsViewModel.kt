/*
 * Supplies the subscriptions screen with state through a PageStateHandler and forwards subscribe
 * and unsubscribe calls to handlers resolved from the same Toothpick subscope.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.payments.base.IUnsubscribeHandler
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.helpers.payment.UnsubscribeHandler
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * The default handler arguments read from scope, which works because Kotlin evaluates default
 * arguments in parameter order, so scope is already set when they are resolved.
 */
class SubscriptionsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SubscriptionsViewModel::class),
    unsubscriptionHandler: UnsubscribeHandler = scope.getInstance(),
    subscribeHandler: SubscribeHandler = scope.getInstance()
) : ViewModel(), ISubscribeHandler by subscribeHandler, IUnsubscribeHandler by unsubscriptionHandler {

    private val observeSubscriptionsState = scope.getInstance<ObserveSubscriptionsState>()
    val stateHandler = PageStateHandler(observeSubscriptionsState(), true)
}

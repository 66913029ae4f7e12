/*
 * Backs the payment-methods screen. It opens a Toothpick subscope to obtain a SubscribeHandler,
 * delegates ISubscribeHandler to that handler, and feeds the state flow for the given plan into a
 * PageStateHandler.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.KTP

class PaymentMethodsViewModel(
    private val purchasableIdentity: PurchasableIdentity,
    planId: String,
    private val promoCode: PromoCodeItem?,
    scope: Scope = KTP.openRootScope().openSubScope(PaymentMethodsViewModel::class),
    subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null)
) : ViewModel(), ISubscribeHandler by subscribeHandler {
    private val observePaymentMethodState = ObservePaymentMethodsState(planId)
    val stateHandler = PageStateHandler(observePaymentMethodState(purchasableIdentity, promoCode))
    /**
     * If stateHandler.content is null, nothing is recorded and the result is null. Otherwise the
     * method is stored first, so later states carry it, and then resolvePaymentAction is called
     * with the current purchasable, plan, method and promo code.
     */
    fun resolveAction(method: PaymentMethodItem) =
        stateHandler.content?.let {
            observePaymentMethodState.setMethod(method)
            resolvePaymentAction(it.purchasable, it.plan, method, promoCode)
        }
}

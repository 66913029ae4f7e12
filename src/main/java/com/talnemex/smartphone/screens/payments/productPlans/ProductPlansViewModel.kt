/*
 * Builds the plans page for one product and optional promo code: ObserveProductPlansState supplies
 * the page state to a PageStateHandler, and the ISubscribeHandler interface is delegated to the
 * injected subscribeHandler, which performs payment actions.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.features.products.ObserveProductPlansState
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ProductPlansViewModel(
    private val productIdentity: PurchasableIdentity.Product,
    private val promoCode: PromoCodeItem?,
    scope: Scope,
    subscribeHandler: SubscribeHandler = scope.getInstance()
) : ViewModel(), ISubscribeHandler by subscribeHandler {
    private val observeProductPlansState = scope.getInstance<ObserveProductPlansState>()
    val stateHandler = PageStateHandler(
        observeProductPlansState(productIdentity, promoCode)
    )

    /**
     * Returns null, starting no payment, while the handler has no content; otherwise pays with the
     * loaded product and the promo code the page was observed with.
     */
    fun resolveAction(plan: PlanItem): Unit? =
        stateHandler.content?.let {
            resolvePaymentAction(it.product, plan, promoCode)
        }
}

/*
 * Holds the page state of the payment options screen and delegates payment handling to a
 * SubscribeHandler. That handler comes from the Toothpick scope unless the caller passes one in.
 * The page state is built once from ObserveContentPaymentOptionsState for this content and promo
 * code, and a chosen rent plan goes back through the same observer.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ContentPaymentOptionsViewModel(
    scope: Scope,
    val contentIdentity: PurchasableIdentity.Content,
    val promoCode: PromoCodeItem?,
    subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    /**
     * Declared before stateHandler because stateHandler's initializer calls it, and Kotlin runs
     * property initializers in declaration order.
     */
    private val observeState = scope.getInstance<ObserveContentPaymentOptionsState>()

    val stateHandler = PageStateHandler(
        observeState.invoke(contentIdentity, promoCode)
    )

    /**
     * The callback passes the content and plan from setRentPlan, along with the stored promoCode,
     * to the delegated resolvePaymentAction.
     */
    fun resolveAction(rentPlan: PlanItem.Rent) =
        observeState.setRentPlan(rentPlan) { content, plan ->
            resolvePaymentAction(content, plan, promoCode)
        }
}

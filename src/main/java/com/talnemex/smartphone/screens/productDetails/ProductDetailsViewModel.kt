/*
 * Builds the view model for the product details screen. Dependencies come from a Toothpick scope,
 * and subscribe and unsubscribe calls are delegated to the injected handlers. Page state comes
 * from running ObserveProductDetailsState for the given product and flag.
 */
package com.talnemex.smartphone.screens.productDetails

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.payments.base.IUnsubscribeHandler
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.helpers.payment.UnsubscribeHandler
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ProductDetailsViewModel(
    scope: Scope,
    val productId: PurchasableIdentity.Product,
    flag: Boolean = false,
    unsubscriptionHandler: UnsubscribeHandler = scope.getInstance(),
    subscribeHandler: SubscribeHandler = scope.getInstance(),
): ViewModel(), ISubscribeHandler by subscribeHandler, IUnsubscribeHandler by unsubscriptionHandler {
    private val observeProductDetailsState: ObserveProductDetailsState = scope.getInstance()
    /**
     * This initializer calls observeProductDetailsState once, during construction. It must stay
     * below that property's initializer, because Kotlin runs initializers in order and would
     * otherwise see it unset.
     */
    val stateHandler = PageStateHandler(observeProductDetailsState(productId, flag))
}

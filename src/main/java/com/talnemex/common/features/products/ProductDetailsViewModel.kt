/*
 * Builds the product details screen model: it resolves its dependencies from a sub-scope, forwards
 * subscribe and unsubscribe calls to the injected handlers, and exposes page state for the
 * product.
 */
package com.talnemex.common.features.products

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.payments.base.IUnsubscribeHandler
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.helpers.payment.UnsubscribeHandler
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * The handler defaults are resolved from the scope argument, so a caller-supplied scope also
 * supplies them.
 */
class ProductDetailsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(ProductDetailsViewModel::class),
    val productId: PurchasableIdentity.Product,
    private val isReadOnly: Boolean = false,
    unsubscriptionHandler: UnsubscribeHandler = scope.getInstance(),
    subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(), ISubscribeHandler by subscribeHandler,
    IUnsubscribeHandler by unsubscriptionHandler {

    /**
     * Must stay above stateHandler, since property initializers run in order and stateHandler
     * reads this during construction.
     */
    private val observeProductDetailsState = scope.getInstance<ObserveProductDetailsState>()

    val stateHandler =
        PageStateHandler(observeProductDetailsState(productId, isReadOnly))
}

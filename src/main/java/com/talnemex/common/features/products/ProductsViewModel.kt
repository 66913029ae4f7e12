/*
 * Exposes featured products to a screen as page state, and hands subscription calls to a handler
 * taken from a Toothpick sub-scope.
 */
package com.talnemex.common.features.products

import androidx.lifecycle.ViewModel
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.pagestate.pageStateMapper
import kotlinx.coroutines.flow.map
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class ProductsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(ProductsViewModel::class),
    subscribeHandler: SubscribeHandler = scope.getInstance()
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    /**
     * Each emission of the featured-products flow is wrapped in a ProductsScreenState, and the
     * page does not require authentication.
     */
    val stateHandler = PageStateHandler(
        UseCaseSet.observeAllFeaturedProducts().map {
            ProductsScreenState(it)
        },
        isAuthRequired = false
    ) {
        // The product list drives the mapped page state, and the whole screen state is passed
        // along as its content.
        pageStateMapper(it.products, content = it)
    }
}

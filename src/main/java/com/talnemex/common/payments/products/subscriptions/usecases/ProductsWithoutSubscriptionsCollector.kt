/*
 * Adapts a collector of SubscriptionsAndProducts into a collector of product lists. It wraps each
 * list it receives with an empty subscriptions list and emits the result downstream within the
 * same call.
 */
package com.talnemex.common.payments.products.subscriptions.usecases

import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.products.subscriptions.SubscriptionsAndProducts
import kotlinx.coroutines.flow.FlowCollector

internal class ProductsWithoutSubscriptionsCollector(
    private val collector: FlowCollector<SubscriptionsAndProducts>
): FlowCollector<List<Purchasable.Product>> {
    override suspend fun emit(value: List<Purchasable.Product>) {
        collector.emit(
            SubscriptionsAndProducts(
                subscriptions = emptyList(),
                products = value
            )
        )
    }
}

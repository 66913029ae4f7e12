/*
 * On each collect, collects the upstream product flow through the wrapping collector. Every
 * product list therefore comes out as SubscriptionsAndProducts with no subscriptions. This is the
 * flow invoke returns for users who are not authorized.
 */
package com.talnemex.common.payments.products.subscriptions.usecases

import com.talnemex.common.payments.products.subscriptions.SubscriptionsAndProducts
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.talnemex.common.content.purchasableContent.Purchasable

internal class ProductsWithoutSubscriptionsFlow(
    private val upstream: Flow<List<Purchasable.Product>>
): Flow<SubscriptionsAndProducts> {
    override suspend fun collect(collector: FlowCollector<SubscriptionsAndProducts>) {
        upstream.collect(ProductsWithoutSubscriptionsCollector(collector))
    }
}

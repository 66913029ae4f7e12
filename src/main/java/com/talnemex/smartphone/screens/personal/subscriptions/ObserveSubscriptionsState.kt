/*
 * Builds the subscriptions screen state. For an authorized user it combines the user's
 * subscriptions with all products and keeps only products not yet purchased. Otherwise it emits a
 * single empty state.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.products.ProductsRepository
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveSubscriptionsState(
    private val productsRepository: ProductsRepository,
    private val observeSubscriptionsAndProducts: ObserveSubscriptionsAndProducts,
) {
    operator fun invoke(): Flow<SubscriptionsState> {
        // UserInfo.isAuthorized is read once per invoke call, so a change in login state does not
        // affect a flow that was already returned.
        return if (UserInfo.isAuthorized) {
            observeSubscriptionsAndProducts(productsRepository.observeAllProducts())
                .map { subscriptionsAndProducts ->
                    SubscriptionsState(
                        subscriptions = subscriptionsAndProducts.subscriptions,
                        availableProducts = subscriptionsAndProducts.products.filter {
                            // Only products with status Purchased are dropped, and a product with
                            // any other status stays in availableProducts.
                            it.paymentStatus != PaymentStatus.Purchased
                        }
                    )
                }
        } else {
            flowOf(SubscriptionsState(
                subscriptions = emptyList(),
                availableProducts = emptyList()
            ))
        }
    }

}

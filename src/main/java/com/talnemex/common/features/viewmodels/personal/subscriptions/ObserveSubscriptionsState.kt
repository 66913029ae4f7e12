/*
 * Builds the subscriptions screen state. For an authorized user it pairs the observed
 * subscriptions with all products and keeps only products that are not yet purchased; otherwise it
 * emits a single empty state.
 */
package com.talnemex.common.features.viewmodels.personal.subscriptions

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.payments.PaymentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

object ObserveSubscriptionsState {
    /**
     * Authorization is checked once per call, so a later login does not change a flow that was
     * already returned.
     */
    operator fun invoke(): Flow<SubscriptionsState> = if (UserInfo.isAuthorized) {
        UseCaseSet.observeSubscriptionsAndProducts(RepoSet.products.observeAllProducts())
            .map {
                SubscriptionsState(
                    subscriptions = it.subscriptions,
                    availableProducts = it.products.filter { it.paymentStatus != PaymentStatus.Purchased }
                )
            }
    } else {
        flowOf(SubscriptionsState(emptyList(), emptyList()))
    }
}

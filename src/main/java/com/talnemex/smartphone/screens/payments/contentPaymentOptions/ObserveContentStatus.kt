/*
 * Works out the access status of a content item. If access is already allowed, it emits a single
 * AccessGranted. Otherwise it watches payment statuses for the content's own purchase and for its
 * products' subscriptions, and reduces them to one ContentStatus on each update.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import com.talnemex.common.RepoSet
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.PaymentStatusManager
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.rx.toFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveContentStatus {

    suspend operator fun invoke(content: Purchasable.Content): Flow<ContentStatus> {
        // There is one purchase identity for the content plus one subscription identity per
        // product; for example, two products give three identities.
        val productIdentities = listOf(ProductIdentity.Purchase(content.id)) +
                content.products.map { ProductIdentity.Subscription(it.id) }
        return if (RepoSet.access.checkIsAccessAllowed(content.identity.contentIdentity)) {
            flowOf(ContentStatus.AccessGranted)
        } else {
            // Statuses for identities outside this content's list are discarded before deciding.
            PaymentStatusManager.observeProductsStatusesWithPurchased().toFlow().map { statuses ->
                val statuses = statuses.data.filterKeys {
                    it in productIdentities
                }
                    .map { it.value }
                val accessGrantedStatuses = statuses.filterIsInstance<PaymentStatus.Purchased>()
                val pendingStatuses = statuses.filterIsInstance<PaymentStatus.Pending>()

                // Purchased takes priority over Pending, so one purchase grants access even while
                // another identity is pending. With no matching statuses, the result is
                // AvailableToPurchase.
                when {
                    accessGrantedStatuses.isNotEmpty() -> {
                        ContentStatus.AccessGranted
                    }

                    pendingStatuses.isNotEmpty() -> {
                        // Carries the plan ids of every pending status, in map order.
                        ContentStatus.Pending(pendingStatuses.map { it.planId })
                    }

                    else -> {
                        ContentStatus.AvailableToPurchase
                    }
                }
            }
        }
    }

}

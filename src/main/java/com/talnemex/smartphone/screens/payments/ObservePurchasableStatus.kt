/*
 * Converts the Rx status stream of either a subscription product or a content purchase into a Flow
 * of the screen-level PurchasableStatus. Products are observed through the product status
 * interactor by their id. Content is observed through the payment status manager under a Purchase
 * product identity, and its timestamp wrapper is dropped. Each source is bridged with toFlow and
 * then mapped case by case.
 */
package com.talnemex.smartphone.screens.payments

import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.PaymentStatusManager
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.ProductStatus
import com.talnemex.common.payments.products.usecases.ObserveProductStatusInteractor
import com.talnemex.kotlin.extensions.rx.toFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps the purchase state of a product or of a content item to a [PurchasableStatus] flow.
 */
object ObservePurchasableStatus {
    /**
     * Each call creates a new interactor. Each mapping when is used as a value, so it must cover
     * every status case.
     */
    operator fun invoke(purchasableIdentity: PurchasableIdentity): Flow<PurchasableStatus> =
        when (purchasableIdentity) {
            is PurchasableIdentity.Product -> ObserveProductStatusInteractor().observe(purchasableIdentity.id).toFlow().map { status ->
                when (status) {
                    is ProductStatus.AvailableForSubscription -> PurchasableStatus.Available(status.error)
                    is ProductStatus.Subscribed -> PurchasableStatus.Purchased
                    is ProductStatus.PurchaseInProgress -> PurchasableStatus.Pending(status.planId)
                }
            }
            is PurchasableIdentity.Content -> PaymentStatusManager.observeProductStatus(ProductIdentity.Purchase(purchasableIdentity.id)).toFlow().map { withTimestamp ->
                when (val paymentStatus = withTimestamp.data) {
                    is PaymentStatus.Error -> PurchasableStatus.Available(paymentStatus)
                    // Idle and Error both mean the item can still be bought. Only Error passes its
                    // error along, so an idle Available equals any other error-free Available.
                    PaymentStatus.Idle -> PurchasableStatus.Available()
                    is PaymentStatus.Pending -> PurchasableStatus.Pending(paymentStatus.planId)
                    PaymentStatus.Purchased -> PurchasableStatus.Purchased
                }
            }
        }
}

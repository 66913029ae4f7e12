/*
 * Joins a product's purchasable stream with its status stream into plan states. Each pair holding
 * a product is cached through setProduct and wrapped in ProductPlansState; other purchasable kinds
 * map to null and are filtered out.
 */
package com.talnemex.common.features.products

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.smartphone.screens.payments.PurchasableStatus
import com.talnemex.smartphone.screens.payments.productPlans.ProductPlansState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import toothpick.InjectConstructor

@InjectConstructor
class ObserveProductPlansState {
    /**
     * Latest product seen; null before the first emission.
     */
    private var product: Purchasable.Product? = null

    fun setProduct(product: Purchasable.Product?) {
        this.product = product
    }

    /**
     * Emits only after both streams have produced a value, then again on each new value from
     * either.
     */
    operator fun invoke(
        productIdentity: PurchasableIdentity.Product,
        promoCodeItem: PromoCodeItem?
    ): Flow<ProductPlansState> = combine(
        UseCaseSet.observePurchasable.invoke(productIdentity, promoCodeItem),
        UseCaseSet.observePurchasableStatus.invoke(productIdentity),
    ) { product: Purchasable, subscriptionStatus: PurchasableStatus ->
        (product as? Purchasable.Product)?.let {
            setProduct(it)
            ProductPlansState(
                subscriptionStatus,
                it
            )
        }
    }.filterNotNull()
}

/*
 * Picks the stream of purchase options for an identity: content goes to the purchasable-content
 * repository, and products go to the products repository.
 */
package com.talnemex.common.content.purchasableContent

import com.talnemex.common.RepoSet
import com.talnemex.common.payments.products.items.PromoCodeItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

object ObservePurchasable {
    /**
     * force reaches only the product lookup, and null product emissions are dropped, so the
     * returned flow emits only present products.
     */
    operator fun invoke(
        purchasableIdentity: PurchasableIdentity,
        promoCodeItem: PromoCodeItem? = null,
        force: Boolean = false,
    ): Flow<Purchasable> = when (purchasableIdentity) {
        is PurchasableIdentity.Content ->
            RepoSet.purchasableContent.observeContent(purchasableIdentity, promoCodeItem)
        is PurchasableIdentity.Product -> RepoSet.products.observeProduct(purchasableIdentity.id, promoCodeItem, force).filterNotNull()
    }
}

/*
 * Pairs a product with a pending flag, and takes its WithId id from the product.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.difflist.WithId

class ProductToStatus(
    val product: Purchasable.Product,
    val isPending: Boolean,
) : WithId {
    override val id = product.id
}

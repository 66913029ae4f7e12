/*
 * Holds the payment status alongside the product whose plans a plans screen shows.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.smartphone.screens.payments.PurchasableStatus

data class ProductPlansState(
    val status: PurchasableStatus,
    val product: Purchasable.Product
)

package com.talnemex.smartphone.screens.productDetails.items

import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.difflist.WithId

/**
 * The pay button row of a product that can still be bought.
 */
data class PaymentButtonItem(val product: Purchasable.Product) : WithId {
    override val id: String = "payment_button_" + product.id
}

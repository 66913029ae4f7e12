/*
 * Identifies a product as a subscription by product id or as a purchase by content id.
 */
package com.talnemex.common.payments.products

import java.io.Serializable

sealed class ProductIdentity : Serializable {
    data class Subscription(val productId: String) : ProductIdentity()
    data class Purchase(val contentId: String) : ProductIdentity()
}

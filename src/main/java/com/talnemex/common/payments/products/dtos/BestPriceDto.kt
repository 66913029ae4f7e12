/*
 * Carries a best-price result: a list of resource items, a count and an optional price.
 */
package com.talnemex.common.payments.products.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.base.ItemWithId

class BestPriceDto(
    val resources: List<ItemWithId>,
    val count: Int,
    @SerializedName("billing_price")
    val price: PriceDto?
) {
    /**
     * Read from the billing_price key; it holds only a money amount.
     */
    class PriceDto(
        val money: MoneyDto
    )
}

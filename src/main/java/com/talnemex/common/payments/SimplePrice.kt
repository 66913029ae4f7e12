/*
 * Builds a serializable price summary from a best-price DTO, keeping the raw value, a formatted
 * string only for paid prices, and whether alternatives exist.
 */
package com.talnemex.common.payments

import com.talnemex.common.payments.products.dtos.BestPriceDto
import java.io.Serializable

data class SimplePrice(
    val value: Long,
    val formattedOrNullIfFree: String?,
    val hasMorePrices: Boolean
) : Serializable {

    companion object {
        fun from(dto: BestPriceDto): SimplePrice? {
            val price = dto.price ?: return null
            // Only a positive value keeps formatted text, so value 0 gives null while value 199
            // gives the DTO's formatted string.
            val valueOrFreeFormatted = price.money.value.takeIf { it > 0 }?.let {
                price.money.formatted
            }
            return SimplePrice(
                price.money.value,
                valueOrFreeFormatted,
                dto.count > 1
            )
        }
    }
}

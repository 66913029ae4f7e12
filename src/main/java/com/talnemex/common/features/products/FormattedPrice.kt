/*
 * Holds display texts for one price, with optional condition and promo text.
 */
package com.talnemex.common.features.products

data class FormattedPrice(
    val evergreenPriceText: String,
    val actionText: String,
    val condition: String? = null,
    val promoPriceText: String? = null
)

/*
 * Money as a Long value, its display text and its currency, usable with Java serialization.
 */
package com.talnemex.common.payments.products.dtos

import java.io.Serializable

data class MoneyDto(
    val value: Long,
    val formatted: String,
    val currency: String
) : Serializable

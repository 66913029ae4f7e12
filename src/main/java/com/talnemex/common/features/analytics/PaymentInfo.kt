/*
 * Holds one payment's details for AnalyticsManager.trackPayment, with value in hundredths of the
 * currency unit, since trackPayment divides it by 100. Equality, hashing and toString all cover
 * the same six fields, as a data class would. orderId is the only mutable field, so changing it
 * alters the hash of an instance already stored in a hashed collection.
 */
package com.talnemex.common.features.analytics

import java.io.Serializable

class PaymentInfo(
    var orderId: String?,
    val productId: String,
    val title: String,
    val value: Long,
    val currency: String?,
    val category: String?
): Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentInfo) return false
        if (orderId != other.orderId) return false
        if (productId != other.productId) return false
        if (title != other.title) return false
        if (value != other.value) return false
        if (currency != other.currency) return false
        if (category != other.category) return false
        return true
    }

    override fun hashCode(): Int {
        // Null fields contribute 0, and each field is folded in with the factor 31.
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + productId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PaymentInfo(" +
                "orderId=$orderId, " +
                "productId=$productId, " +
                "title=$title, " +
                "value=$value, " +
                "currency=$currency, " +
                "category=$category)"
    }

}

/*
 * Serializable variants, each holding the data one branch of a payment flow needs: a product with
 * an optional promo code, content with an optional promo code, a purchasable plus a chosen plan
 * id, or an indirect payment item.
 */
package com.talnemex.common.helpers.payment

import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.IndirectPaymentItem
import com.talnemex.common.payments.products.items.PromoCodeItem

import java.io.Serializable

/**
 * Represents the direction of a payment flow.
 */
sealed class PaymentDirection : Serializable {
    data class PlanSelection(
        val purchasableId: PurchasableIdentity.Product,
        val promoCode: PromoCodeItem?,
    ) : PaymentDirection()

    data class ContentPaymentOptions(
        val purchasableId: PurchasableIdentity.Content,
        val promoCode: PromoCodeItem?,
    ) : PaymentDirection()

    /**
     * Unlike the first two variants, any PurchasableIdentity subtype is accepted here.
     */
    data class MethodSelection(
        val purchasableId: PurchasableIdentity,
        val planId: String,
        val promoCode: PromoCodeItem?,
    ) : PaymentDirection()

    data class IndirectPayment(
        val paymentItem: IndirectPaymentItem,
    ) : PaymentDirection()
}

/*
 * Builds a serializable description of a payment finished outside the app's direct flow, holding
 * the product, plan, method, optional server payment id and amount, and the url to open. The
 * companion factories map each indirect method kind to this shape. New-card payments take the
 * server form url. Cash payments point at the method's instructions with the order number
 * appended. External payments carry neither id nor amount.
 */
package com.talnemex.common.payments

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.dtos.ExternalPaymentFormDto
import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.dtos.MoneyDto
import com.talnemex.common.payments.products.items.PlanItem
import java.io.Serializable

class IndirectPaymentItem(
    val productId: ProductIdentity,
    val plan: PlanItem,
    val method: PaymentMethodItem.Indirect,
    val paymentId: String?,
    val amountToPay: MoneyDto?,
    val paymentUrl: String,
    val externalBrowser: Boolean,
    val analyticInfo: PaymentInfo
) : Serializable {
    companion object {
        /**
         * A missing form url becomes an empty string rather than null.
         */
        fun newCardPayment(
            productId: ProductIdentity,
            plan: PlanItem,
            method: PaymentMethodItem.Indirect.NewCard,
            payment: PaymentDto,
            externalBrowser: Boolean,
            analyticInfo: PaymentInfo
        ) = IndirectPaymentItem(
            productId,
            plan,
            method,
            payment.id,
            payment.amount,
            payment.formUrl ?: "",
            externalBrowser,
            analyticInfo
        )

        /**
         * An instructions url "page" with order number 42 gives "page#42", while "page#a" gives
         * "page#a&42"; cash payments never open an external browser.
         */
        fun cashPayment(
            productId: ProductIdentity,
            plan: PlanItem,
            method: PaymentMethodItem.Indirect.Cash,
            payment: PaymentDto,
            analyticInfo: PaymentInfo
        ) = IndirectPaymentItem(
            productId,
            plan,
            method,
            payment.id,
            payment.amount,
            withHashSeparator(method.instructionsUrl) + payment.orderNumber,
            false,
            analyticInfo
        )

        /**
         * The external form itself decides whether an external browser is used.
         */
        fun externalPayment(
            productId: ProductIdentity,
            plan: PlanItem,
            method: PaymentMethodItem.Indirect.External,
            payment: ExternalPaymentFormDto,
            analyticInfo: PaymentInfo
        ) = IndirectPaymentItem(
            productId,
            plan,
            method,
            null,
            null,
            payment.url,
            payment.externalBrowser,
            analyticInfo
        )

        // Appends "#" or, if the url already has a fragment, "&"; nothing for a missing url.
        private fun withHashSeparator(s: String?) =
            s + (s?.let { if (it.contains("#")) "&" else "#" } ?: "")
    }
}

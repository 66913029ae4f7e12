/*
 * Pairs the params of one payment attempt with its resulting status and, when relevant, the
 * acceptance requirement or indirect payment to show. It hand-writes equals, hashCode and toString
 * over all four fields, including the private params.
 */
package com.talnemex.common.payments.paymentFlow

import com.talnemex.common.payments.IndirectPaymentItem

class PaymentResponse(
    private val params: PaymentParams,
    val status: ProductPaymentStatus,
    val acceptanceRequirement: PaymentAcceptanceRequirement? = null,
    val indirectPayment: IndirectPaymentItem? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentResponse) return false

        if (params != other.params) return false
        if (status != other.status) return false
        if (acceptanceRequirement != other.acceptanceRequirement) return false
        if (indirectPayment != other.indirectPayment) return false

        return true
    }

    /**
     * Uses the 31-multiplier fold; each null optional field adds 0, which keeps hashCode
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result = params.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (acceptanceRequirement?.hashCode() ?: 0)
        result = 31 * result + (indirectPayment?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PaymentResponse(params=$params, status=$status, acceptanceRequirement=$acceptanceRequirement, indirectPayment=$indirectPayment)"
    }
}

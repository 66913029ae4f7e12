package com.talnemex.common.payments

import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.common.payments.dtos.PaymentErrorReasonDto
import com.talnemex.common.payments.products.dtos.MoneyDto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentStatusTest {

    private fun payment(status: String?, code: String? = null) = PaymentDto(
        "pay1", MoneyDto(499, "4.99 GBP", "GBP"), status, null, "inv1",
        code?.let { PaymentErrorReasonDto(it, null) }, null
    )

    @Test
    fun paymentAnswersBecomeStatuses() {
        // A pending answer stays pending even when it already carries an error reason.
        assertEquals(PaymentStatus.Pending("plan1"), PaymentStatus.fromPayment(payment("pending", "insufficient_funds"), "plan1"))
        // Error codes match whatever their case; an unknown code is a plain payment error.
        assertEquals(PaymentStatus.Error(PaymentStatus.ErrorReason.INSUFFICIENT_FUNDS), PaymentStatus.fromPayment(payment("error", "INSUFFICIENT_FUNDS"), "plan1"))
        assertEquals(PaymentStatus.Error(PaymentStatus.ErrorReason.UNKNOWN), PaymentStatus.fromPayment(payment("error", "card_expired"), "plan1"))
        assertEquals(PaymentStatus.Purchased, PaymentStatus.fromPayment(payment("success"), "plan1"))
    }
}

/*
 * Drives the LocalPendingsManager object through the start and completion of one payment. It
 * checks that the pending list holds the product and plan until completion, then empties, and that
 * the completion stream emits once with the error status.
 */
package com.talnemex.common.payments.pendings

import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.ProductIdentity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.observers.TestSubscriber

@RunWith(RobolectricTestRunner::class)
class LocalPendingsManagerTest {

    @Test
    fun aStartedPaymentStaysPendingUntilItCompletesWithItsError() {
        val product = ProductIdentity.Subscription("prod-cinema")
        val completions = TestSubscriber<WithTimestamp<CompletedPending>>()
        // Subscribing before the payment starts records the completion whether or not the stream
        // replays earlier events.
        LocalPendingsManager.observePaymentCompleted().subscribe(completions)

        LocalPendingsManager.onPaymentStarted(product, "plan-cinema-month", null)
        // toBlocking().first() reads the list the observable holds at that moment.
        val pending = LocalPendingsManager.observePendingPayments().toBlocking().first().data
        assertEquals(listOf(product to "plan-cinema-month"), pending.map { it.productId to it.planId })

        LocalPendingsManager.onPaymentCompleted(product, PaymentStatus.Error(PaymentStatus.ErrorReason.INVALID_MSISDN), null)
        assertTrue(LocalPendingsManager.observePendingPayments().toBlocking().first().data.isEmpty())
        // single() also fails if the completion stream emitted more or fewer than one event.
        val completed = completions.onNextEvents.single().data
        assertEquals(product, completed.productId)
        assertEquals(PaymentStatus.Error(PaymentStatus.ErrorReason.INVALID_MSISDN), completed.withError)
    }
}

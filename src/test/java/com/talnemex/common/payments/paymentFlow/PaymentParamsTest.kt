/*
 * Checks that PaymentParams survives a Parcel round trip with its info, plan, method and both
 * flags. It also checks that IndirectPaymentItem.cashPayment builds the cash page URL from the
 * method's URL and the payment's invoice id.
 */
package com.talnemex.common.payments.paymentFlow

import android.os.Parcel
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.IndirectPaymentItem
import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.dtos.MoneyDto
import com.talnemex.common.payments.products.items.PlanItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentParamsTest {

    private val plan = PlanItem.Subscription("plan-cinema-month", "Monthly", emptyList(), "cinema_month", null, null)

    @Test
    fun paramsKeepTheirStepFlagsPlanAndMethodThroughAParcel() {
        val params = PaymentParams(
            PaymentParams.Info.Subscription("Cinema", "prod-cinema", plan, PaymentMethodItem.Direct.Operator("operator", "Mobile operator"), null),
            conflictsAccepted = true,
            pinChecked = true,
        )
        val parcel = Parcel.obtain()
        params.writeToParcel(parcel, 0)
        // Rewinds the parcel to its start; without this, createFromParcel would read from where
        // writing ended.
        parcel.setDataPosition(0)
        assertEquals(params, PaymentParams.CREATOR.createFromParcel(parcel))
    }

    @Test
    fun cashPaymentPageCarriesTheOrderNumberAfterTheFragmentMark() {
        // Of the payment's ids, only the invoice id "inv42" is expected in the page URL; "pay1" is
        // not.
        val payment = PaymentDto("pay1", MoneyDto(499, "$4.99", "USD"), "pending", null, "inv42", null, null)
        val info = PaymentInfo(null, plan.id, plan.name, 499, "USD", "subscription")
        fun pageOf(url: String) = IndirectPaymentItem.cashPayment(
            ProductIdentity.Subscription("prod-cinema"), plan, PaymentMethodItem.Indirect.Cash("cash", url, null), payment, info
        ).paymentUrl
        assertEquals("https://pay.example/cash#inv42", pageOf("https://pay.example/cash"))
        // When the URL already has a fragment, the invoice id is joined to it with '&' rather than
        // adding a second '#'.
        assertEquals("https://pay.example/cash#shop&inv42", pageOf("https://pay.example/cash#shop"))
    }
}

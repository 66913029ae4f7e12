package com.talnemex.smartphone.screens.payments

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.helpers.payment.PaymentDirection
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.payments.base.handleNavPaymentEvent
import com.talnemex.smartphone.screens.payments.indirectPayments.newCardPayment.NewCardPaymentFragment
import com.talnemex.smartphone.screens.payments.paymentMethods.PaymentMethodsFragment
import com.talnemex.smartphone.screens.personal.User
import com.talnemex.smartphone.screens.personal.io
import com.talnemex.testing.AppRule
import com.talnemex.testing.swipeUp
import com.talnemex.testing.views
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.PaymentStatusManager
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.smartphone.screens.payments.indirectPayments.newCardPayment.NewCardPaymentFragmentArgs
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.observers.TestSubscriber

/** Products, subscriptions and payment flows from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobsTest {

    @get:Rule
    val app = AppRule()

    private val user = User(app)

    private fun screenName() = user.screen().javaClass.simpleName

    /** Opens the payment flow the way the app's subscribe handlers do. */
    private fun pay(direction: PaymentDirection) {
        val activity: MainActivity = user.activity
        handleNavPaymentEvent(activity, direction, activity.router.mainNavController)
        app.idle()
    }

    /** Taps the button in the row of the payment method that reads [method], as each method sits in its own row. */
    private fun payWith(method: String) {
        val name = views(user.activity.window.decorView).first { it is TextView && it.isShown && it.text == method }
        views(name.parent as View).filterIsInstance<Button>().single().performClick()
        app.idle()
    }

    @Test
    fun aProductIsSubscribedThroughItsMethodsAndTheOperatorPaymentStaysUnpaid() {
        user.start().open("exampleapp://subscribe")
        assertTrue(user.shown().toString(), "Cinema" in user.shown())
        user.tap("Subscribe")
        assertEquals("PaymentMethodsFragment", screenName())
        // Play billing finds no store here, so its method is not offered.
        assertTrue(user.shown().toString(), "New card" in user.shown())
        swipeUp(user.activity) // the saved card and the operator lie below
        app.idle()
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Card •••• 4242", "Mobile operator")))
        assertFalse("Google Play" in user.shown())
        payWith("Mobile operator")
        user.tap("Subscribe") // confirms "Subscribe to Cinema, $4.99 for month?"
        // The payment stays pending: only its method is left, and no subscription is granted.
        assertTrue(user.shown().toString(), "Mobile operator" in user.shown() && "New card" !in user.shown())
        assertTrue(io { RepoSet.subscriptions.getAllSubscriptions() }.isEmpty())
        // The service received one invoice and one payment for it.
        assertEquals(listOf("POST /v1/payments/invoices", "POST /v1/payments/operator"), app.backend.requests().filter { it.startsWith("POST") && "/payments/" in it })
    }

    @Test
    fun productDetailsShowAGrantedSubscriptionAndUnsubscribeEndsItsRenewal() {
        user.start()
        app.backend.grantPurchase("user@example.com", "prod-cinema", null)
        user.open("exampleapp://subscribe")
        user.tap("Cinema")
        user.back() // the products come back with their features, and Cinema opens its details again
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("No ads", "Downloads")))
        user.tap("Cinema")
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Cinema", "Unsubscribe")))
        assertTrue(user.shown().any { it.startsWith("Next payment on") })
        user.tap("Unsubscribe")
        user.tap("Unsubscribe") // confirms "Unsubscribe from Cinema?"
        assertFalse(io { RepoSet.subscriptions.getAllSubscriptions() }.single().autoRenewable)
        assertEquals(1, app.backend.requests().count { it.startsWith("DELETE /v3/subscriptions/") })
        assertTrue(user.shown().toString(), "Subscribed" in user.shown())
    }

    @Test
    fun theLoaderOpensContentPaymentOptionsAndProductPlans() {
        user.start()
        pay(PaymentDirection.ContentPaymentOptions(PurchasableIdentity.Content(ContentIdentity("m3", ContentType.MOVIES)), null))
        assertEquals("ContentPaymentOptionsFragment", screenName())
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Rent", "$2.99", "Buy", "$9.99")))
        user.back()
        pay(PaymentDirection.PlanSelection(PurchasableIdentity.Product("prod-cinema"), null))
        assertEquals("ProductPlansFragment", screenName())
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Cinema", "$4.99 for month")))
    }

    @Test
    fun aPurchasesCardPageShowsItsChargeAndAccessAndThePagesErrorOffersARetry() {
        user.start().open("exampleapp://movies/m3")
        user.tap("Watch from $2.99")
        user.back() // the film page comes back with its Watch button, which opens the options again
        user.tap("Watch from $2.99")
        user.tap("$9.99") // the purchase, beside the rent
        user.back()
        user.back() // from the methods and the options
        user.tap("Watch from $2.99")
        user.tap("$9.99")
        payWith("New card")
        assertEquals("NewCardPaymentFragment", screenName())
        val card = (user.screen() as NewCardPaymentFragment).data
        card.handleWebFormMessage("""{"event":"loaded"}""") // as the card page reports through its bridge
        app.idle()
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("$9.99 will be charged from your card", "Access without any limits")))
        assertFalse(user.shown().toString(), user.activity.getString(R.string.pay_note) in user.shown()) // a purchase does not renew
        card.handleWebFormMessage("""{"event":"transaction-error"}""")
        app.idle()
        val failed = user.activity.getString(R.string.payment_error)
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf(failed, "Retry")))
        user.tap("Retry")
        assertFalse(user.shown().toString(), failed in user.shown())
    }

    @Test
    fun aFilmBoughtOnTheWebsiteShowsItsAccessOnTheExternalPageAndStaysUnpaid() {
        user.start().open("exampleapp://movies/m3")
        user.tap("Watch from $2.99")
        user.tap("$9.99")
        payWith("Pay on the website")
        assertEquals("ExternalPaymentFragment", screenName())
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("$9.99", "Access without any limits")))
        assertTrue(app.backend.requests().toString(), "POST /v1/payments/external" in app.backend.requests())
        // Nothing is paid on the stand-in's page: the film, opened again, still asks to be bought.
        user.open("exampleapp://movies/m3")
        assertTrue(user.shown().toString(), "Watch from $2.99" in user.shown())
    }

    @Test
    fun aPurchaseAsksForThePinWhenTheAccountHasOne() {
        user.start()
        io { RepoSet.user.createPin("1234") }
        user.open("exampleapp://subscribe")
        user.tap("Subscribe")
        val methods = (user.screen() as PaymentMethodsFragment).data
        methods.resolveAction(methods.stateHandler.content!!.plan.methods.first { it is PaymentMethodItem.Direct.Operator })
        app.idle()
        assertEquals("PinFragment", screenName())
        assertTrue(user.shown().toString(), "Enter the PIN to buy" in user.shown())
    }

    @Test
    fun aCardPaymentTheServiceRefusesIsPolledToItsErrorAndNeverCountsAsBought() {
        user.start().open("exampleapp://subscribe")
        user.tap("Subscribe")
        user.tap("Subscribe") // the new card's row
        val statuses = TestSubscriber<PaymentStatus>()
        PaymentStatusManager.observeProductStatus(ProductIdentity.Subscription("prod-cinema")).map { it.data }.subscribe(statuses)
        // The card page posts its form (the service refuses the card), then reports through its bridge.
        val page = NewCardPaymentFragmentArgs.fromBundle(user.screen().requireArguments()).payment.paymentUrl
        assertEquals(200, (URL(page).openConnection() as HttpURLConnection).run { requestMethod = "POST"; doOutput = true; outputStream.close(); responseCode })
        (user.screen() as NewCardPaymentFragment).data.handleWebFormMessage("""{"event":"transaction-completed"}""")
        val refused = PaymentStatus.Error(PaymentStatus.ErrorReason.OPERATION_FORBIDDEN, "This service takes no payments")
        // The pending payment is polled every 5 s; its error clears 20 s later.
        val end = System.currentTimeMillis() + 15_000
        while (statuses.onNextEvents.last() != refused && System.currentTimeMillis() < end) app.idle(timeoutMs = 1000)
        assertEquals(refused, statuses.onNextEvents.last())
        app.idle(quietMs = 21_000, timeoutMs = 30_000)
        assertEquals(PaymentStatus.Idle, statuses.onNextEvents.last())
    }
}

/*
 * Routes a payment request: an indirect payment marked for the external browser opens its URL
 * outside the app, with a long toast if no browser launched; any other request navigates within
 * the payments graph, or opens that graph with the direction as argument.
 */
package com.talnemex.smartphone.screens.payments.base

import android.app.Activity
import android.widget.Toast

import androidx.navigation.NavController

import com.talnemex.common.helpers.payment.PaymentDirection
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.payments.paymentLoader.PaymentLoaderFragmentArgs
import com.talnemex.smartphone.screens.payments.paymentLoader.isPaymentGraph
import com.talnemex.smartphone.screens.payments.paymentLoader.navigate

fun handleNavPaymentEvent(
    activity: Activity,
    paymentDirection: PaymentDirection,
    navController: NavController,
    title: String? = null,
    subtitle: String? = null
) {
    // Only IndirectPayment carries a paymentItem, so the smart cast gates the externalBrowser
    // check.
    if (paymentDirection is PaymentDirection.IndirectPayment && paymentDirection.paymentItem.externalBrowser) {
        activity.openBrowserOrShowMessage(paymentDirection.paymentItem.paymentUrl) {
            // Evaluated only when the launch failed, so these strings are read just then.
            activity.getString(R.string.payment_message_external_browser, activity.getString(R.string.web_url))
        }
    } else {
        // Only inside the payments graph are title and subtitle passed on; from outside they are
        // dropped.
        if (navController.isPaymentGraph()) {
            paymentDirection.navigate(navController, title, subtitle)
        } else {
            navController.navigate(
                R.id.navigation_payments,
                PaymentLoaderFragmentArgs(paymentDirection).toBundle()
            )
        }
    }
}

private fun Activity.openBrowserOrShowMessage(url: String, message: () -> String): Boolean =
    UrlContentHelper.launchBrowser(this, url).also {
        // The launch result is returned unchanged; the toast is only a side effect.
        if (!it) Toast.makeText(this, message(), Toast.LENGTH_LONG).show()
    }

/*
 * Turns purchase broadcasts into two Firebase events: a custom "Payment" event with the raw fields
 * and the standard "purchase" event with one item. onReceive needs a currency and a product id.
 * sendEcommerce skips a call that repeats the previous order, using lastOrder, which all instances
 * share.
 */
package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.talnemex.kotlin.extensions.utils.bundleOf
import java.util.UUID

class EcommerceTracker : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing "val" gives a sum of 0.0.
        val sum = intent.getDoubleExtra("val", 0.0)
        val currency = intent.getStringExtra("cur")
        val productId = intent.getStringExtra("sku")
        // If the currency or product id is missing, nothing is sent.
        if (currency != null && productId != null) {
            sendEcommerce(
                intent.getStringExtra("ord"),
                productId,
                intent.getStringExtra("labl"),
                sum,
                currency,
                intent.getStringExtra("cat")
            )
        }
    }

    private fun sendEcommerce(
        order: String?,
        productId: String,
        title: String?,
        sum: Double,
        currency: String,
        category: String?
    ) {
        if (order != null) {
            // Skip a repeated event for the same order, product and sum
            val checkString = order + productId + sum
            if (checkString == lastOrder) {
                return
            } else {
                lastOrder = checkString
            }
        }

        val paramsFb = bundleOf(
            "Product" to productId,
            "Title" to title,
            "Sum" to sum,
            "Currency" to currency,
            "Category" to category,
            "Order" to order
        )
        FireBase.tracker?.sendEvent("Payment", paramsFb)

        val item = bundleOf(
            "item_id" to productId,
            "item_name" to title,
            "item_category" to category,
            "price" to sum,
            "currency" to currency,
            "quantity" to 1
        )

        FireBase.tracker?.analytic?.logEvent("purchase", ParametersBuilder().apply {
            // A null or empty order gets a random UUID, so each such purchase has its own
            // transaction id.
            param("transaction_id", order.takeIf { !it.isNullOrEmpty() }
                ?: UUID.randomUUID().toString())
            param("currency", currency)
            param("value", sum)
            param("items", arrayOf(item))
        }.bundle)
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance for the life of the process.
         */
        private var lastOrder: String? = null
    }
}

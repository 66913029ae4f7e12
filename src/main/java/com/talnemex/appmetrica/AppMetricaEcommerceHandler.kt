/*
 * Reports ecommerce broadcasts to AppMetrica twice: first as a "Payment" event, then, when a
 * currency is given, as a revenue record in micros. onReceive reads the extras and hands them to
 * sendEcommerce, which first skips a repeat of the last order it reported. The last order key
 * lives in the companion object, so every instance of the handler shares it.
 */
package com.talnemex.appmetrica

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.utils.CrashReporter
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.yandex.metrica.Revenue
import com.yandex.metrica.YandexMetrica
import java.util.Currency
import org.json.JSONObject

class AppMetricaEcommerceHandler : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        with(intent) {
            getStringExtra("ord").let { order ->
                val sku = getStringExtra("sku")
                val label = getStringExtra("labl")
                val value = getDoubleExtra("val", 0.0)
                val currency = getStringExtra("cur")
                val category = getStringExtra("cat")
                sendEcommerce(order, sku, label, value, currency, category)
            }
        }
    }

    private fun sendEcommerce(order: String?, sku: String?, label: String?, `val`: Double?, currency: String?, category: String?) {
        if (`val` == null) return
        // The same order is reported only once in a row
        if (order != null && sku != null) {
            // The key joins order, SKU and value as strings. Only the most recent key is kept, so
            // the sequence A, A, B, A reports A, B, A.
            val key = order + sku + `val`
            if (key == lastOrder) {
                return
            } else {
                lastOrder = key
            }
        }
        // Every pair here is non-null, so listOfNotNull drops only the "Order" entry when order is
        // null or empty; the other entries stay even with null values.
        listOfNotNull("Product" to sku,
                     "Title" to label,
                     "Sum" to `val`,
                     "Currency" to currency,
                     "Category" to category,
                     if (order.isNullOrEmpty()) null else "Order" to order
        )
            .toMap()
            .let {
                YandexMetrica.reportEvent("Payment", it)
                LogTv.d(this, "Title: '$label', Product: $sku, Order: $order, Price: ${`val`}, Currency: $currency")
            }
        currency?.apply {
            try {
                // Micros scale the amount, so 2.5 becomes 2500000. Currency.getInstance throws
                // IllegalArgumentException for a code it does not know. That exception is caught
                // below, and the Payment event already sent still stands.
                val revenue = Revenue.newBuilderWithMicros((`val` * 1000000).toLong(), Currency.getInstance(this))
                    .withProductID(sku)
                    .withPayload(JSONObject(listOfNotNull("Title" to label,
                                                         "Category" to category,
                                                         if (order.isNullOrEmpty()) null else "OrderID" to order
                        )
                                                             .toMap() as MutableMap<Any?, Any?>?).toString())
                    .build()
                YandexMetrica.reportRevenue(revenue)
            } catch (e: IllegalArgumentException) {
                Log.e(e)
                CrashReporter.nonFatal(this@AppMetricaEcommerceHandler, e)
            }
        }
    }

    companion object {
        private var lastOrder: String? = null
    }
}

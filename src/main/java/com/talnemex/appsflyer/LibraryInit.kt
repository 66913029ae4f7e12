/*
 * Sets up AppsFlyer and relays local analytics broadcasts to it. onReceive starts the SDK with the
 * dev key from resources, then registers three inner receivers with the local broadcast manager:
 * one for events, one for actions and one for ecommerce. Events and actions both end in
 * sendAction, which logs a content-view event. Ecommerce broadcasts go through sendEcommerce,
 * which logs a purchase with a parameter map. The inner classes reach these methods through the
 * outer instance that registered them.
 */
package com.talnemex.appsflyer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.AnalyticEventReceiver
import com.talnemex.analytics.Analytics
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.LogTv
import com.talnemex.utils.TvLocalBroadcastManager

class LibraryInit : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.getString(R.string.apps_flyer_dev_key).let {
            // This return leaves onReceive itself, because let is inline, so with a blank key the
            // handlers below are not registered either.
            if (it.isBlank()) return
            // Conversion and open-attribution data are ignored; only failures are logged.
            val mConversionListener = object : AppsFlyerConversionListener {

                override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>) {

                }

                override fun onConversionDataFail(errorMessage: String) {
                    LogTv.d("AppsFlyerAnalytic", "error getting conversion data: $errorMessage")
                }

                override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {

                }

                override fun onAttributionFailure(errorMessage: String) {
                    LogTv.d("AppsFlyerAnalytic", "error onAttributionFailure : $errorMessage")
                }
            }
            AppsFlyerLib.getInstance().init(it, mConversionListener, context)
            AppsFlyerLib.getInstance().setDebugLog(LogTv.isLogEnabled())
            // start gets the application instance, while init got the broadcast's context.
            AppsFlyerLib.getInstance().start(ApplicationBase.getInstance())
        }

        TvLocalBroadcastManager.getInstance().apply {
            registerReceiver(EventsHandler(), IntentFilter("if_analytics_event"))
            registerReceiver(ActionsHandler(), IntentFilter("if_analytics_action"))
            registerReceiver(EcommerceHandler(), IntentFilter("if_analytics_ecommerce"))
        }
    }

    private inner class ActionsHandler : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // If any of "cat", "act" or "labl" is missing, the broadcast is dropped; a missing
            // "val" becomes 0.
            val category = intent.getStringExtra("cat") ?: return
            val action = intent.getStringExtra("act") ?: return
            val label = intent.getStringExtra("labl") ?: return
            val value = intent.getLongExtra("val", 0)
            sendAction(category, action, label, value)
        }
    }

    private inner class EcommerceHandler : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val product = intent.getStringExtra("sku") ?: return
            val label = intent.getStringExtra("labl") ?: return
            // Here "val" is read as a string and parsed into a price. A value that
            // Analytics.parsePrice turns into null drops the broadcast.
            val value = intent.getStringExtra("val") ?: return
            val price = Analytics.parsePrice(value) ?: return
            val order = intent.getStringExtra("ord")
            val category = intent.getStringExtra("cat")
            sendEcommerce(product, label, price, order, category)
        }
    }

    private inner class EventsHandler : AnalyticEventReceiver() {

        override fun onReceiveEvent(context: Context, event: AnalyticEvent) {
            // Events without JSON are dropped. The JSON is sent as the label, with value 0.
            val value = event.json ?: return
            sendAction(event.category.value, event.tag, value, 0)
        }
    }

    /**
     * Only action and label reach AppsFlyer, as a one-entry map under CONTENT_VIEW; category and
     * value are not sent.
     */
    private fun sendAction(category: String, action: String, label: String, value: Long) {
        AppsFlyerLib.getInstance().logEvent(ApplicationBase.getInstance(), AFInAppEventType.CONTENT_VIEW, mapOf(action to label))
    }

    private fun sendEcommerce(product: String, label: String, price: Analytics.Price, order: String?, category:
    String?) {
        val payload = HashMap<String, Any>().apply {
            put(AFInAppEventParameterName.DESCRIPTION, label)
            put(AFInAppEventParameterName.REVENUE, price.value)
            put(AFInAppEventParameterName.CONTENT_ID, product)
            order?.let { put(AFInAppEventParameterName.ORDER_ID, it) }
            category?.let { put(AFInAppEventParameterName.CONTENT_TYPE, it) }
            // Currency is added only when it is non-blank. A price without a currency still logs
            // description, revenue and content id.
            price.currency?.takeIf { it.isNotBlank() }?.let { put(AFInAppEventParameterName.CURRENCY, it) }
        }
        AppsFlyerLib.getInstance().logEvent(ApplicationBase.getInstance(), AFInAppEventType.PURCHASE, payload)
    }
}

/*
 * Sends analytics broadcasts to the Facebook app events logger. When this receiver gets a
 * broadcast, it registers two inner receivers on the local broadcast manager. The first logs each
 * analytic event under its tag, with its attributes as parameters. The second handles actions
 * whose "cat" is "subscription" and logs them under a standard event name from namesMap. Both use
 * the outer logger, which is created from the application instance on the first log.
 */
package com.talnemex.facebook

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.AnalyticEventReceiver
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.TvLocalBroadcastManager

@Suppress("unused")
class LibraryInit : BroadcastReceiver() {
    /**
     * Maps action strings to Facebook event names. Actions not listed here are dropped.
     */
    private val namesMap = mapOf(
        "open" to "ViewContent",
        "payment/start" to "InitiateCheckout",
        "payment/finish" to "Purchase"
    )

    private val logger: AppEventsLogger by lazy {
        AppEventsLogger.newLogger(ApplicationBase.getInstance())
    }

    fun handleEvent(tag: String, attributes: Map<String, Any?>) {
        // Spreads the attribute pairs into bundleOf to build the event parameters.
        logger.logEvent(tag, bundleOf(*attributes.toList().toTypedArray()))
    }

    /**
     * Each call registers a fresh pair of receivers on the shared local manager.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val broadbast = TvLocalBroadcastManager.getInstance()
        broadbast.registerReceiver(EventsReciever(), IntentFilter("if_analytics_event"))
        broadbast.registerReceiver(ActionsReciever(), IntentFilter("if_analytics_action"))
    }

    inner class EventsReciever : AnalyticEventReceiver() {
        override fun onReceiveEvent(context: Context, event: AnalyticEvent) {
            handleEvent(event.tag, event.attributes)
        }
    }

    inner class ActionsReciever : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val category = intent.getStringExtra("cat")
            // Broadcasts with any other category are ignored.
            if (category == "subscription") {
                val action = intent.getStringExtra("act")
                val label = intent.getStringExtra("labl")
                handleActions(action, label)
            }
        }
    }

    fun handleActions(action: String?, label: String?) {
        // Example: "payment/finish" is logged as "Purchase"; a null or unknown action returns
        // without logging.
        val eventName = namesMap[action] ?: return
        val params = Bundle()
        params.putString("fb_content_type", "product")
        // The label is used as the content id and may be null.
        params.putString("fb_content_id", label)
        logger.logEvent(eventName, params)
    }
}

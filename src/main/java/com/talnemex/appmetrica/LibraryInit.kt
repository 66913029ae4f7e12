/*
 * When its broadcast is received, it activates AppMetrica with the API key from string resources
 * and the application instance, turns on activity auto-tracking, and then registers the three
 * AppMetrica receivers with the local broadcast manager.
 */
package com.talnemex.appmetrica

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.TvLocalBroadcastManager
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class LibraryInit : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        ApplicationBase.getInstance()
            .let { mainApp ->
                val yandexKey = mainApp.getString(R.string.yandex_api_key)

                val config = YandexMetricaConfig.newConfigBuilder(yandexKey).build()

                YandexMetrica.activate(mainApp, config)
                YandexMetrica.enableActivityAutoTracking(mainApp)

                // The receivers are registered only after activation, so no event reaches
                // AppMetrica before it is set up.
                TvLocalBroadcastManager.getInstance().apply {
                    registerReceiver(AppMetricaEcommerceHandler(), IntentFilter("if_analytics_ecommerce_v4"))
                    registerReceiver(AppMetricaEventsTracker(), IntentFilter("if_analytics_event"))
                    registerReceiver(AppMetricaActionsTracker(), IntentFilter("if_analytics_action"))
                }
            }
    }
}

/*
 * Forwards each analytic event it receives to AppMetrica, using the event's tag as the event name
 * and its attributes as the parameters.
 */
package com.talnemex.appmetrica

import android.content.Context
import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.AnalyticEventReceiver
import com.talnemex.utils.LogTv
import com.yandex.metrica.YandexMetrica

class AppMetricaEventsTracker : AnalyticEventReceiver() {

    override fun onReceiveEvent(context: Context, event: AnalyticEvent) {
        LogTv.d("AppMetrica", "reportEvent(${event.tag}, ${event.attributes})")
        YandexMetrica.reportEvent(event.tag, event.attributes as Map<String, Any?>)
    }
}

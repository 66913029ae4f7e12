/*
 * Sends each analytic event to Firebase under its tag, with its attribute pairs as parameters.
 * Nothing is sent when the tracker is null.
 */
package com.talnemex.firebaseanalytics

import android.content.Context
import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.AnalyticEventReceiver
import com.talnemex.kotlin.extensions.utils.bundleOf

class EventsTracker : AnalyticEventReceiver() {

    override fun onReceiveEvent(context: Context, event: AnalyticEvent) {
        FireBase.tracker?.sendEvent(
            event.tag,
            bundleOf(*event.attributes.toList().toTypedArray())
        )
    }
}

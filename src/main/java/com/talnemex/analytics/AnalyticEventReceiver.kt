/*
 * Base receiver that unwraps the AnalyticEvent under the "event" extra and passes it to
 * subclasses. A null context, null intent or missing extra is ignored.
 */
package com.talnemex.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

abstract class AnalyticEventReceiver : BroadcastReceiver() {

    abstract fun onReceiveEvent(context: Context, event: AnalyticEvent)

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }

        intent?.getParcelableExtra<AnalyticEvent>("event")?.let {
            onReceiveEvent(context, it)
        }
    }
}

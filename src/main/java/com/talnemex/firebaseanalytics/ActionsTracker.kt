/*
 * Sends an analytics action broadcast to Firebase as an event named after its "cat" extra, with
 * label, value and action as parameters.
 */
package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.kotlin.extensions.utils.bundleOf

class ActionsTracker : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val category = intent.getStringExtra("cat")
        val label = intent.getStringExtra("labl")
        // For "application_id" with a label, a user property is also set before the event goes
        // out.
        if (category == "application_id" && label != null) {
            FireBase.tracker?.setUserProperties("analytic_application_id", label)
        }
        // With no category, no event is sent.
        category?.let {
            FireBase.tracker?.sendEvent(
                it,
                bundleOf(
                    "label" to label,
                    "value" to intent.getLongExtra("val", 0L),
                    "action" to intent.getStringExtra("act")
                )
            )
        }
    }
}

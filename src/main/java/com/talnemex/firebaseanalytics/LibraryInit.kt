/*
 * When it gets a broadcast, registers Firebase tracking receivers on the local broadcast manager.
 * Each one is switched on by its own boolean resource. Views, events, actions, timings, login and
 * ecommerce v4 each listen on their own action name. A receiver whose flag is false is never
 * registered, so its broadcasts are not tracked.
 */
package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.TvLocalBroadcastManager

@Suppress("unused")
class LibraryInit : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Flags are read from the application's resources, not from the incoming context.
        val res = ApplicationBase.getInstance().resources
        val broadbast = TvLocalBroadcastManager.getInstance()
        // View
        with(res) {
            if (getBoolean(R.bool.firebase_tracker_showView)) {
                val intentFilter = IntentFilter("if_analytics_view")
                // Adding a data scheme means only view broadcasts whose data Uri uses this scheme
                // will match.
                intentFilter.addDataScheme("SCHEME_viewname")
                broadbast.registerReceiver(ShowViewTracker(), intentFilter)
            }
            if (getBoolean(R.bool.firebase_tracker_events)) {
                broadbast.registerReceiver(EventsTracker(), IntentFilter("if_analytics_event"))
            }
            if (getBoolean(R.bool.firebase_tracker_actions)) {
                broadbast.registerReceiver(ActionsTracker(), IntentFilter("if_analytics_action"))
            }
            if (getBoolean(R.bool.firebase_tracker_timings)) {
                // Timing broadcasts use ActionsTracker, so they are logged as events named after
                // their "cat" extra.
                broadbast.registerReceiver(ActionsTracker(), IntentFilter("if_analytics_timings"))
            }
            if (getBoolean(R.bool.firebase_tracker_login)) {
                val intentFilter = IntentFilter("if_analytics_login")
                broadbast.registerReceiver(LoginTracker(), intentFilter)
            }
            if (getBoolean(R.bool.firebase_tracker_ecommerce)) {
                broadbast.registerReceiver(EcommerceTracker(), IntentFilter("if_analytics_ecommerce_v4"))
            }
        }
    }
}

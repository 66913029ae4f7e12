package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Hands each shown view ("if_analytics_view", its name in the data's fragment) to Firebase. */
class ShowViewTracker : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        intent.data?.fragment?.let { FireBase.tracker?.sendCurrentScreenName(it) }
    }
}

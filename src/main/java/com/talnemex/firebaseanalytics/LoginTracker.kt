package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Hands the signed-in user's id ("if_analytics_login") to Firebase. */
class LoginTracker : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        FireBase.tracker?.setUserId(intent.getStringExtra("user_id"))
    }
}

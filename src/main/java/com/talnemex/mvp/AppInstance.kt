/*
 * Stores the Context passed to each received broadcast in a companion field, replacing any earlier
 * one.
 */
package com.talnemex.mvp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppInstance : BroadcastReceiver() {
    companion object {
        private var appContextInternal: Context? = null
    }

    override fun onReceive(context: Context, intent: Intent?) {
        appContextInternal = context
    }
}

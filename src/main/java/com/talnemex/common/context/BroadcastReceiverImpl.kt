/*
 * Wraps a callback in a broadcast receiver that registers itself with the local broadcast manager
 * for the given actions.
 */
package com.talnemex.common.context

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.talnemex.utils.TvLocalBroadcastManager

class BroadcastReceiverImpl(private val onReceive: (Intent) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent becomes an empty Intent, so the callback never receives null.
        onReceive.invoke(intent ?: Intent())
    }

    fun register(vararg intentFilters: String) {
        val filter = IntentFilter()
        intentFilters.forEach { filter.addAction(it) }
        TvLocalBroadcastManager.getInstance().registerReceiver(this, filter)
    }
}

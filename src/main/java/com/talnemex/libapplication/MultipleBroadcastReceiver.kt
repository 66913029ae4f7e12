package com.talnemex.libapplication

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hands an intent to every receiver that this app's manifest declares for its action, in the
 * order the manifest lists them, so each library can initialize itself (LibraryInit receivers for
 * "com.talnemex.tv.intent_init").
 */
class MultipleBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val query = Intent(intent).setPackage(context.packageName)
        for (info in context.packageManager.queryBroadcastReceivers(query, 0)) {
            val receiver = Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance() as BroadcastReceiver
            receiver.onReceive(context, intent)
        }
    }
}

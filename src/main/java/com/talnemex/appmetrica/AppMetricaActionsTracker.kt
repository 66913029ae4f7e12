/*
 * Turns analytics action broadcasts into AppMetrica events named by the "act" extra, with
 * attributes nested as category to label to value.
 */
package com.talnemex.appmetrica

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.utils.LogTv
import com.yandex.metrica.YandexMetrica

class AppMetricaActionsTracker : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val map = mapOf(
            intent.getStringExtra("cat") to mapOf(
                intent.getStringExtra("labl") to intent.getLongExtra(
                    "val",
                    0
                )
            )
        )

        val action = intent.getStringExtra("act")
        // Without "act" nothing is sent, and a missing "val" is reported as 0.
        if (action != null) {
            LogTv.d("AppMetrica", "reportAction($action, $map)")
            YandexMetrica.reportEvent(action, map)
        }
    }
}

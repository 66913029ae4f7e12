/*
 * Restarts the app by launching its entry activity in a fresh task and then killing the current
 * process.
 */
package com.talnemex.libcommonutils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import kotlin.system.exitProcess

object RestartHelper {
    /**
     * Relaunches the launch activity when the app is in foreground, then terminates the process.
     */
    @JvmStatic
    fun restartApp(context: Context) {
        val packageManager = context.packageManager
        if (packageManager != null) {
            val packageName = context.packageName
            // The Leanback launcher entry is preferred, with the regular launcher entry as
            // fallback.
            val launchIntent = packageName?.let { getLaunchIntent(packageManager, it) }
            if (launchIntent != null) {
                // In the background no activity is started, so the app simply exits and stays
                // closed.
                val intent = launchIntent.takeUnless { ForegroundBackgroundSwitchHandler.isInBackground() }
                if (intent != null) {
                    // Only the component is kept. makeRestartActivityTask sets flags that clear
                    // the existing task and start it anew.
                    context.startActivity(Intent.makeRestartActivityTask(intent.component))
                }
            }
        }
        // Runs on every path, including a null package manager or a missing launch intent, and
        // never returns.
        exitProcess(0)
    }

    private fun getLaunchIntent(manager: PackageManager, packageName: String): Intent? {
        return manager.getLeanbackLaunchIntentForPackage(packageName)
            ?: manager.getLaunchIntentForPackage(packageName)
    }
}

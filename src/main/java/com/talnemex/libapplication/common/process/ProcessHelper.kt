/*
 * Derives a short process label from the list of running app processes and uses it to detect the
 * main process. The label is the text after the first ':' in the full process name, with non-word
 * characters stripped.
 */
package com.talnemex.libapplication.common.process

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object ProcessHelper {

    /**
     * Returns the part of the process name after ':' with non-word characters removed,
     * or null if there is none.
     */
    fun getCurrentProcessName(context: Context): String? {
        // Example: "pkg:Main" gives "Main", "pkg:web-view" gives "webview", and "pkg" with no ':'
        // gives null.
        return getFullProcessName(context)
            ?.takeUnless { it.isBlank() }
            ?.let { name ->
                name.indexOf(':')
                    .takeIf { it >= 0 }
                    ?.let { name.substring(it + 1).replace("\\W+".toRegex(), "") }
            }
    }

    fun isMainProcess(context: Context): Boolean {
        // The comparison is case-sensitive, so a process named "pkg:main" is not treated as main.
        return getCurrentProcessName(context) == "Main"
    }

    private fun getFullProcessName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Returns null when the ActivityManager or its process list is unavailable, or when no
        // entry matches this pid.
        return manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

}

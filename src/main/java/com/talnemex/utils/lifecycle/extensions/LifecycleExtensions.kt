/*
 * Runs the block right away if the app is in the foreground; otherwise a one-shot callback runs it
 * on the next switch to the foreground, removing itself first so it fires only once.
 */
package com.talnemex.utils.lifecycle.extensions

import android.app.Activity
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler

fun runOnceWhenForeground(block: () -> Unit) {
    if (ForegroundBackgroundSwitchHandler.isInBackground()) {
        ForegroundBackgroundSwitchHandler.addCallback(object : ForegroundBackgroundSwitchHandler.AbstractCallback() {
            override fun onForeground(activity: Activity) {
                ForegroundBackgroundSwitchHandler.removeCallback(this)
                block()
            }
        })
    } else {
        block()
    }
}

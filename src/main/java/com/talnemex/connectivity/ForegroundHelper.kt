/*
 * Exposes whether the app is in the foreground as a StateFlow, fed by a callback registered with
 * ForegroundBackgroundSwitchHandler.
 */
package com.talnemex.connectivity

import android.app.Activity
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ForegroundHelper {
    /**
     * Seeded from the handler's current state and then updated by ForegroundCallback. The init
     * block registers that callback, so tracking starts on first access to this object.
     */
    private val isForegroundSubject = MutableStateFlow(!ForegroundBackgroundSwitchHandler.isInBackground())

    init {
        ForegroundBackgroundSwitchHandler.addCallback(ForegroundCallback())
    }

    fun observeForegroundState(): StateFlow<Boolean> = isForegroundSubject.asStateFlow()

    /**
     * Reads the handler directly, so it can differ briefly from the flow's value.
     */
    fun isInForeground() = !ForegroundBackgroundSwitchHandler.isInBackground()

    class ForegroundCallback : ForegroundBackgroundSwitchHandler.AbstractCallback() {
        override fun onForeground(activity: Activity) {
            isForegroundSubject.value = true
        }

        override fun onBackground() {
            isForegroundSubject.value = false
        }
    }
}

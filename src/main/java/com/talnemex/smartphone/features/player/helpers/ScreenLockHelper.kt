/*
 * Turns the locked hidden-controls state into a screen lock. Entering it blocks hardware keys
 * where HomeKeyLocker supports it, shows a lock message and forces landscape through the supplied
 * callback, and leaving it reverses each step. renderState reacts only to changes between locked
 * and unlocked, and isLocked keeps repeated lock or unlock calls from repeating these side
 * effects.
 */
package com.talnemex.smartphone.features.player.helpers

import android.app.Activity
import android.widget.Toast
import com.talnemex.analytics.Analytics
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.player.state.ControlsUiModeState

class ScreenLockHelper(
    private val activity: Activity,
    private val forceLockLandscape: () -> Unit,
    private val disableForceLock: () -> Unit,
    private val showMessage: (message: String, duration: Int) -> Unit
) {

    private var lastState: ControlsUiModeState.Hidden? = null
    private var isLocked: Boolean = false

    /**
     * Built on the first lock, and null where hardware key locking is not fully supported, so
     * those calls are skipped.
     */
    private val hardwareKeysLocker: HomeKeyLocker? by lazy {
        if (HomeKeyLocker.hardwareKeysLockFullySupported(activity)) {
            HomeKeyLocker()
        } else {
            null
        }
    }

    fun renderState(state: ControlsUiModeState) {
        // Any state other than a locked Hidden maps to null, so Hidden unlocked after Hidden
        // locked counts as an unlock.
        val newState = (state as? ControlsUiModeState.Hidden)?.takeIf { it.isLocked }

        when {
            lastState != null && newState == null -> unlock()
            lastState == null && newState != null -> lockScreen()
        }
        lastState = newState
    }

    private fun lockScreen() {
        if (!isLocked) {
            Analytics.sendAction("Player", "Lock screen", "", 0L)
            isLocked = true
            hardwareKeysLocker?.lock(activity)
            showMessage(
                activity.getString(R.string.lock),
                Toast.LENGTH_SHORT
            )
            forceLockLandscape()
        }
    }

    private fun unlock(): Boolean {
        return if (isLocked) {
            isLocked = false
            hardwareKeysLocker?.unlock()
            showMessage(
                activity.getString(R.string.unlock),
                Toast.LENGTH_SHORT
            )
            disableForceLock()
            true
        } else {
            false
        }
    }
}

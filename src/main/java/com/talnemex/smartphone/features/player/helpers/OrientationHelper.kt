/*
 * Chooses the activity's requested orientation from the player screen status, the system rotation
 * settings and two kinds of lock. updateState, onResume and onPause all run updateOrientation. An
 * expanded player gets a full-rotation orientation when nothing is locked, and any other status
 * clears both locks and restores the default orientation. lockLandscape and lockPortrait start a
 * temporary lock held by OrientationUnlockHelper, whose callback re-runs updateOrientation a
 * second later when rotation is allowed. forceLockLandscape sets a separate flag that only
 * disableForceLock or a non-expanded status clears, and the rotation settings are read again from
 * Settings.System on every call.
 */
package com.talnemex.smartphone.features.player.helpers

import android.app.Activity
import android.os.Handler
import android.provider.Settings
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import com.talnemex.utils.LogTv

class OrientationHelper(
    private val activity: Activity,
    useUnspecified: Boolean,
) {
    /**
     * This default applies whenever the player is not expanded: unspecified or fixed portrait,
     * depending on the constructor flag.
     */
    private var defaultOrientation: Int =
        if (useUnspecified) Orientations.SCREEN_ORIENTATION_UNSPECIFIED.value else Orientations.SCREEN_ORIENTATION_PORTRAIT.value

    /**
     * Set by forceLockLandscape; while it is true, updateOrientation leaves an expanded player's
     * orientation alone.
     */
    private var isForceLocked = false

    /**
     * Created with the looper of the thread that constructs this helper, and used only to delay
     * the refresh after an unlock.
     */
    private val handler = Handler()

    private var isForceRotationEnabled = true

    /**
     * Starts as HIDDEN, so until updateState is called, updateOrientation applies the default
     * orientation.
     */
    private var playerScreenStatus: PlayerScreenStatus = PlayerScreenStatus.HIDDEN

    private val orientationUnlockCallback =
        OrientationUnlockHelper.OrientationUnlockCallback {
            if (LogTv.hasActiveLoggers()) LogTv.d(TAG, "OrientationUnlockCallback")
            // The refresh runs only when some rotation setting is on; with both off, the
            // orientation chosen by the lock stays in place.
            if (isSensorRotateEnabled() || isUserRotateEnabled()) {
                handler.postDelayed({ updateOrientation() }, 1000)
            }
        }
    private var orientationUnlockHelper = OrientationUnlockHelper(activity, orientationUnlockCallback)

    /**
     * Named values for requestedOrientation; setOrientation takes a raw Int and looks names up
     * here only for its log line.
     */
    enum class Orientations(
        val value: Int,
    ) {
        SCREEN_ORIENTATION_UNSET(-2),
        SCREEN_ORIENTATION_UNSPECIFIED(-1),
        SCREEN_ORIENTATION_LANDSCAPE(0),
        SCREEN_ORIENTATION_PORTRAIT(1),
        SCREEN_ORIENTATION_USER(2),
        SCREEN_ORIENTATION_BEHIND(3),
        SCREEN_ORIENTATION_SENSOR(4),
        SCREEN_ORIENTATION_NOSENSOR(5),
        SCREEN_ORIENTATION_SENSOR_LANDSCAPE(6),
        SCREEN_ORIENTATION_SENSOR_PORTRAIT(7),
        SCREEN_ORIENTATION_REVERSE_LANDSCAPE(8),
        SCREEN_ORIENTATION_REVERSE_PORTRAIT(9),
        SCREEN_ORIENTATION_FULL_SENSOR(10),
        SCREEN_ORIENTATION_USER_LANDSCAPE(11),
        SCREEN_ORIENTATION_USER_PORTRAIT(12),
        SCREEN_ORIENTATION_FULL_USER(13),
        SCREEN_ORIENTATION_LOCKED(14),
    }

    /**
     * Sensor rotation takes priority over the user_rotation setting, and a fixed landscape is used
     * when neither is on; the portrait and full variants follow the same order.
     */
    private fun getOrientationLandscape(): Int =
        when {
            isSensorRotateEnabled() -> Orientations.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.value
            isUserRotateEnabled() -> Orientations.SCREEN_ORIENTATION_USER_LANDSCAPE.value
            else -> Orientations.SCREEN_ORIENTATION_LANDSCAPE.value
        }

    private fun getOrientationPortrait(): Int =
        when {
            isSensorRotateEnabled() -> Orientations.SCREEN_ORIENTATION_SENSOR_PORTRAIT.value
            isUserRotateEnabled() -> Orientations.SCREEN_ORIENTATION_USER_PORTRAIT.value
            else -> Orientations.SCREEN_ORIENTATION_PORTRAIT.value
        }

    /**
     * Null when no rotation setting is on, so updateOrientation then keeps whatever orientation is
     * already requested.
     */
    private fun getOrientationFull(): Int? =
        when {
            isSensorRotateEnabled() -> Orientations.SCREEN_ORIENTATION_FULL_SENSOR.value
            isUserRotateEnabled() -> Orientations.SCREEN_ORIENTATION_FULL_USER.value
            else -> null
        }

    private fun setOrientation(orientation: Int) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(
                TAG,
                "setOrientation: ${
                    Orientations.values().firstOrNull { it.value == orientation }?.name
                } ",
            )
        }
        // setOrientation runs on every state update, so it writes to the activity only when the
        // value actually changes.
        if (activity.requestedOrientation != orientation) {
            activity.requestedOrientation = orientation
        }
    }

    /**
     * Pausing drops any temporary lock, so the orientation is recomputed from status and settings
     * alone.
     */
    fun onPause() {
        disableTemporaryLock()
        updateOrientation()
    }

    fun onResume() {
        updateOrientation()
    }

    fun lockLandscape() {
        if (LogTv.hasActiveLoggers()) LogTv.d(TAG, "lockLandscape")
        orientationUnlockHelper.lockLandscape()

        setOrientation(getOrientationLandscape())
    }

    fun lockPortrait() {
        if (LogTv.hasActiveLoggers()) LogTv.d(TAG, "lockPortrait")
        orientationUnlockHelper.lockPortrait()
        setOrientation(getOrientationPortrait())
    }

    /**
     * Unlike lockLandscape, this skips the settings lookup and always requests user landscape, and
     * it clears the temporary lock so that only the flag holds the orientation.
     */
    fun forceLockLandscape() {
        if (LogTv.hasActiveLoggers()) LogTv.d(TAG, "forceLockLandscape")
        disableTemporaryLock()
        isForceLocked = true
        activity.requestedOrientation = Orientations.SCREEN_ORIENTATION_USER_LANDSCAPE.value
    }

    fun disableForceLock() {
        if (LogTv.hasActiveLoggers()) LogTv.d(TAG, "disableForceLock")

        // The guard stops recursion from updateOrientation's non-expanded branch: the flag is
        // cleared before updateOrientation runs again, so the nested call returns at once.
        if (isForceLocked) {
            isForceLocked = false
            disableTemporaryLock()
            updateOrientation()
        }
    }

    /**
     * Clears only the temporary lock; isForceLocked stays as it is.
     */
    fun setDefaultOrientation() {
        if (LogTv.hasActiveLoggers()) LogTv.d(TAG, "setDefaultOrientation")
        orientationUnlockHelper.disable()
        setOrientation(defaultOrientation)
    }

    private fun disableTemporaryLock() {
        orientationUnlockHelper.disable()
    }

    fun updateState(playerScreenStatus: PlayerScreenStatus) {
        this.playerScreenStatus = playerScreenStatus
        updateOrientation()
    }

    private fun updateOrientation() {
        // Rotation is free only when both the force flag and the temporary lock are off.
        val isNotLocked = !isForceLocked && !orientationUnlockHelper.isLocked()
        if (LogTv.hasActiveLoggers()) LogTv.d(TAG, "updateOrientation: isNotLocked = $isNotLocked")

        when (playerScreenStatus) {
            PlayerScreenStatus.EXPANDED -> {
                if (isNotLocked) {
                    getOrientationFull()?.let {
                        setOrientation(it)
                    }
                }
            }

            else -> {
                disableForceLock()
                disableTemporaryLock()
                setOrientation(defaultOrientation)
            }
        }
    }

    /**
     * A missing setting defaults to 0, which counts as auto-rotate being off.
     */
    private fun isSensorRotateEnabled() =
        Settings.System.getInt(
            activity.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION,
            0,
        ) == 1

    /**
     * Reads the user_rotation key and counts only the value 1 as enabled, with 0 as the default.
     */
    private fun isUserRotateEnabled() =
        Settings.System.getInt(
            activity.contentResolver,
            "user_rotation",
            0,
        ) == 1

    companion object {
        private const val TAG = "OrientationHelper"
    }
}

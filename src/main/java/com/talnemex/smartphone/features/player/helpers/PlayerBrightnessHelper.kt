/*
 * Overrides the brightness of the player activity's window while overriding is on, and hands it
 * back to the system otherwise. The activity is captured weakly from LastStartedActivityLink when
 * the view attaches and dropped on detach, so brightness updates outside that span do nothing.
 * changeBy starts from the last override, then the window's own brightness, then the system
 * setting, and stores the clamped result for reuse when overriding is turned back on.
 */
package com.talnemex.smartphone.features.player.helpers

import android.app.Activity
import android.provider.Settings
import com.talnemex.common.TvApplication
import com.talnemex.smartphone.util.runAndKeepAppearanceFlags
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import java.lang.ref.WeakReference

class PlayerBrightnessHelper {

    /**
     * Kept across detach and toggling, so the next attach with overriding on restores it.
     */
    var lastOverriddenBrightness: Float? = null
        private set

    private var resumedPlayerActivityRef: WeakReference<Activity>? = null

    private var shouldOverrideBrightness: Boolean = false

    fun onViewAttached() {
        resumedPlayerActivityRef = LastStartedActivityLink.getActivity()?.let { WeakReference(it) }
        updateBrightness()
    }

    fun setOverridingSystemBrightness(shouldOverrideBrightness: Boolean) {
        this.shouldOverrideBrightness = shouldOverrideBrightness
        updateBrightness()
    }

    fun onViewDetached() {
        resumedPlayerActivityRef = null
    }

    fun changeBy(delta: Float) {
        if (shouldOverrideBrightness) {
            // With no earlier override and no attached activity, every fallback yields null and
            // nothing changes.
            val oldBrightness = lastOverriddenBrightness ?: getScreenBrightness() ?: return
            // For example, 0.05 with a delta of -0.1 becomes 0.02, so the screen never goes fully
            // dark; 0.95 plus 0.1 becomes 1.
            val newBrightness = (oldBrightness + delta).coerceIn(0.02f, 1f)
            lastOverriddenBrightness = newBrightness
            updateActivityBrightness(newBrightness)
        }
    }

    private fun updateBrightness() {
        updateActivityBrightness(
            if (shouldOverrideBrightness) {
                // A value of -1 lets the window follow the system brightness again.
                lastOverriddenBrightness ?: -1f
            } else {
                -1f
            },
        )
    }

    private fun updateActivityBrightness(screenBrightness: Float) {
        resumedPlayerActivityRef?.get()?.let { activity ->
            activity.runAndKeepAppearanceFlags {
                val window = activity.window
                val layoutParams = window.attributes

                if (layoutParams.screenBrightness != screenBrightness) {
                    layoutParams.screenBrightness = screenBrightness
                    window.attributes = layoutParams
                }
            }
        }
    }

    private fun getScreenBrightness(): Float? {
        return resumedPlayerActivityRef
            ?.get()
            ?.let { getActivityBrightness(it) ?: getSystemBrightness() }
    }

    private fun getActivityBrightness(activity: Activity): Float? {
        val layoutParams = activity.window.attributes
        val brightness = layoutParams.screenBrightness
        // A negative value means the window follows the system, so the caller falls back to the
        // system setting.
        return brightness.takeIf { it >= 0 }
    }

    private fun getSystemBrightness(): Float? {
        return runCatching {
            val systemBrightness = Settings.System.getInt(
                TvApplication.instance.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS,
            )
            // Scales the 0–255 setting to a window fraction, so 128 gives about 0.5; a failed read
            // gives null.
            systemBrightness / 255f
        }.getOrNull()
    }
}

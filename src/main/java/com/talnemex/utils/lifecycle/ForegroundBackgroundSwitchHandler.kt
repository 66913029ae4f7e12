/*
 * Counts started activities across the app and fires foreground callbacks when the count goes from
 * 0 to 1 and background callbacks when it goes from 1 to 0. Counting begins only after init
 * registers the object with the application. isInBackground reads the same counter.
 */
package com.talnemex.utils.lifecycle

import android.app.Activity
import android.app.Application
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops).
 */
object ForegroundBackgroundSwitchHandler : AbstractActivityLifecycleCallbacks() {
    /**
     * Copy-on-write, so a callback can add or remove callbacks while they are being notified
     * without breaking the iteration.
     */
    private val callbacks = CopyOnWriteArrayList<AbstractCallback>()
    private var startedActivities = 0

    abstract class AbstractCallback {
        open fun onForeground(activity: Activity) {}
        open fun onBackground() {}
    }

    @JvmStatic
    fun init(application: Application) {
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(application, this)
    }

    @JvmStatic
    fun isInBackground(): Boolean = startedActivities == 0

    @JvmStatic
    fun addCallback(callback: AbstractCallback) {
        callbacks += callback
    }

    @JvmStatic
    fun removeCallback(callback: AbstractCallback) {
        callbacks -= callback
    }

    override fun onActivityStarted(activity: Activity) {
        // Post-increment means the test sees the old count, so only a start with no other started
        // activity fires onForeground.
        if (startedActivities++ == 0) callbacks.forEach { it.onForeground(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count at zero when a stop arrives without a counted start, for
        // example for an activity started before init.
        if (startedActivities > 0 && --startedActivities == 0) callbacks.forEach { it.onBackground() }
    }
}

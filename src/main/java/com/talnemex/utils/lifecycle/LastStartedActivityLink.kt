/*
 * Tracks the activity most recently started or resumed and holds it through a weak reference, so
 * the activity can still be garbage-collected. Stopping or destroying that same activity clears
 * the link; stops of other activities leave it.
 */
package com.talnemex.utils.lifecycle

import android.app.Activity
import android.app.Application
import java.lang.ref.WeakReference

/**
 * Keeps a weak link to the activity that started last, until it stops or is destroyed.
 */
object LastStartedActivityLink : AbstractActivityLifecycleCallbacks() {
    private var activityRef: WeakReference<Activity>? = null

    @get:JvmName("activity")
    val activity: Activity?
        get() = activityRef?.get()

    @JvmStatic
    fun getActivity(): Activity? = activity

    @JvmStatic
    fun init(application: Application) {
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(application, this)
    }

    override fun onActivityStarted(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // Identity check: a stop of an older activity, arriving after a newer one started, must
        // not clear the newer link.
        if (this.activity === activity) activityRef = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (this.activity === activity) activityRef = null
    }
}

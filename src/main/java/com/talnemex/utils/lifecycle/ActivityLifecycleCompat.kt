/*
 * Registers lifecycle callbacks on the application by direct delegation. The init methods of the
 * lifecycle handlers call it.
 */
package com.talnemex.utils.lifecycle

import android.app.Application

object ActivityLifecycleCompat {
    @JvmStatic
    fun registerActivityLifecycleCallbacks(application: Application, callbacks: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callbacks)
    }
}

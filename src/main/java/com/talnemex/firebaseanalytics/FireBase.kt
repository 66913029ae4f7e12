/*
 * Provides one lazily created FireTracker that wraps FirebaseAnalytics for the application
 * instance. The receivers send events and user data through it. If creation fails, the error is
 * logged and tracker stays null for the whole process, so callers use ?.
 */
package com.talnemex.firebaseanalytics

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink

class FireBase {
    class FireTracker constructor(ctx: Application) {
        internal val analytic = FirebaseAnalytics.getInstance(ctx)

        fun setUserId(userId: String?) = analytic.setUserId(userId)

        fun setUserProperties(name: String, value: String) =
            analytic.setUserProperty(name, value)

        fun sendEvent(category: String, bundle: Bundle) =
            analytic.logEvent(category, bundle)

        fun sendCurrentScreenName(name: String) {
            // If no started activity is available, the screen name is dropped.
            LastStartedActivityLink.getActivity()?.also { analytic.setCurrentScreen(it, name, null) }
        }
    }

    companion object {
        /**
         * Computed once; a null result from a failed creation is cached too.
         */
        val tracker: FireTracker? by lazy { createTracker() }

        internal fun createTracker(): FireTracker? {
            return try {
                FireTracker(ApplicationBase.getInstance())
            } catch (e: Throwable) {
                LogTv.e(this, e)
                null
            }
        }
    }
}

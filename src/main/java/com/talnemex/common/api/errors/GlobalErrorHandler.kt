/*
 * Registers a process-wide handler for task errors that logs every throwable and unpacks Rx
 * CompositeException into its parts recursively. For an ApiError it shows the matching dialogs on
 * the last started activity. init must be called before the handler takes effect.
 */
package com.talnemex.common.api.errors

import com.talnemex.mvp.tasks.TasksSettings
import com.talnemex.utils.Log
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import rx.exceptions.CompositeException

object GlobalErrorHandler {

    fun init() {
        TasksSettings.setGlobalErrorHandler(::handleError)
    }

    private fun handleError(e: Throwable) {
        Log.e(this, e)
        when (e) {
            is CompositeException -> e.exceptions.forEach {
                handleError(it)
            }

            is ApiError -> {
                handleHttpError(e)
            }
        }
    }

    private fun handleHttpError(e: ApiError) {
        // 401 and 404 errors, and responses with no parsed error ids, never produce a dialog.
        if (e.hasAnyStatus(401, 404) || e.errors == null) {
            return
        }
        val activity = LastStartedActivityLink.getActivity()
        if (activity != null && !activity.isFinishing) {
            activity.runOnUiThread {
                // Checked again on the UI thread, because the activity may finish between posting
                // and running.
                if (activity.isFinishing) {
                    return@runOnUiThread
                }

                ErrorMessagesHelper.showMessageIfGeoRestriction(activity, e)
                ErrorMessagesHelper.showMessageIfObsoleteClient(activity, e)
                ErrorMessagesHelper.showMessageIfInvalidApiParameter(activity, e)
            }
        }
    }
}

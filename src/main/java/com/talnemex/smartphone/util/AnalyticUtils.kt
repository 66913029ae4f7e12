package com.talnemex.smartphone.util

import android.os.Bundle
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.ResourceType
import com.talnemex.analytics.eventPageOpened
import com.talnemex.common.features.analytics.AnalyticsManager
import com.talnemex.smartphone.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AnalyticUtils {

    private var onPageOpenedJob: Job? = null
    private var showPageJob: Job? = null

    /*
    ** Sends the page-opened event after a one second delay; a newer call cancels the pending one.
    * */
    @Synchronized
    fun schedulePageOpenedEvent(type: ResourceType, idOrSlug: String) {
        // Cancelling the pending job means that of calls less than one second apart, only the last
        // is sent.
        onPageOpenedJob?.cancel()
        onPageOpenedJob = GlobalScope.launch(Dispatchers.IO) {
            // The one-second wait lets a page that is quickly replaced go unreported.
            delay(1000)
            Analytics.sendEvent(eventPageOpened(type, idOrSlug))
        }
    }

    /*
    ** Reports the shown page for known destinations after a one second delay; a newer call cancels the pending one.
    * */
    @Synchronized
    fun showPage(destinationId: Int, bundle: Bundle?) {
        val page = when (destinationId) {
            R.id.destinationMovieDetailsPage -> pageWithContent("Movie", bundle)
            R.id.destinationSeriesDetailsPage -> pageWithContent("Series", bundle)
            R.id.destinationAbout -> "About"
            R.id.destinationFeedback -> "Feedback"
            else -> null
        }
        // Unknown destinations return early and leave any pending report untouched.
        page?.let {
            showPageJob?.cancel()
            showPageJob = GlobalScope.launch(Dispatchers.IO) {
                delay(1000)
                AnalyticsManager.showPage(it)
            }
        }
    }

    /**
     * With no bundle or no "id" entry, Kotlin's template gives e.g. "Movie/null".
     */
    private fun pageWithContent(prefix: String, bundle: Bundle?): String =
        "$prefix/${bundle?.getString("id")}"
}

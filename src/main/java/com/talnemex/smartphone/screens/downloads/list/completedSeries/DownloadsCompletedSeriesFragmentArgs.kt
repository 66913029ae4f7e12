/*
 * Moves the completed-series screen's navigation arguments into and out of a Bundle under the keys
 * "seriesId" and "isNavigationPage". toBundle writes both keys, and fromBundle reads them back, so
 * a round trip gives an equal instance.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import android.os.Bundle
import androidx.navigation.NavArgs

data class DownloadsCompletedSeriesFragmentArgs(
    val seriesId: String,
    val isNavigationPage: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("seriesId", this.seriesId)
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DownloadsCompletedSeriesFragmentArgs {
            bundle.classLoader = DownloadsCompletedSeriesFragmentArgs::class.java.classLoader
            // A missing key and a stored null both throw IllegalArgumentException, so seriesId is
            // never null once construction is reached.
            val seriesId: String?
            if (bundle.containsKey("seriesId")) {
                seriesId = bundle.getString("seriesId")
                if (seriesId == null) {
                    throw IllegalArgumentException("Argument \"seriesId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"seriesId\" is missing and does not have an android:defaultValue")
            }

            // When isNavigationPage is absent it falls back to false, which matches the
            // constructor default.
            return DownloadsCompletedSeriesFragmentArgs(
                seriesId, if (bundle.containsKey("isNavigationPage")) bundle.getBoolean("isNavigationPage") else false
            )
        }
    }
}

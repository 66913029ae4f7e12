/*
 * Holds the required seriesId navigation argument and converts it to and from a Bundle under the
 * key seriesId, so toBundle and fromBundle must use the same key.
 */
package com.talnemex.smartphone.screens.downloads.series

import android.os.Bundle
import androidx.navigation.NavArgs

data class DownloadSeriesFragmentArgs(
    val seriesId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("seriesId", this.seriesId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DownloadSeriesFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = DownloadSeriesFragmentArgs::class.java.classLoader
            val __seriesId: String?
            if (bundle.containsKey("seriesId")) {
                __seriesId = bundle.getString("seriesId")
                // A key that is present but holds null is rejected, the same as a missing key.
                if (__seriesId == null) {
                    throw IllegalArgumentException("Argument \"seriesId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"seriesId\" is missing and does not have an android:defaultValue")
            }
            return DownloadSeriesFragmentArgs(__seriesId)
        }
    }
}

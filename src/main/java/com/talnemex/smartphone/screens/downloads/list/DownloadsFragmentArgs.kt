/*
 * Carries the downloads screen's single navigation flag to and from a Bundle under the key
 * isNavigationPage. toBundle writes the flag, and fromBundle reads it back. Equality, hash and
 * string form all depend on that flag alone.
 */
package com.talnemex.smartphone.screens.downloads.list

import android.os.Bundle
import androidx.navigation.NavArgs

class DownloadsFragmentArgs(
    val isNavigationPage: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DownloadsFragmentArgs {
            // Sets the class loader before any read, so values the bundle unparcels resolve with
            // this class's loader.
            bundle.classLoader = DownloadsFragmentArgs::class.java.classLoader
            // A missing key yields false, the same as the constructor default.
            val isNavigationPage =
                if (bundle.containsKey("isNavigationPage")) bundle.getBoolean("isNavigationPage") else false
            return DownloadsFragmentArgs(isNavigationPage)
        }
    }

    /** @suppress */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other == null || other !is DownloadsFragmentArgs) {
            false
        } else this.isNavigationPage == other.isNavigationPage
    }

    /** @suppress */
    override fun hashCode(): Int {
        // Maps true to 1 and false to 0, which is consistent with equals comparing only the flag.
        return if (this.isNavigationPage) 1 else 0
    }

    /** @suppress */
    override fun toString(): String {
        return "DownloadsFragmentArgs(isNavigationPage=${this.isNavigationPage})"
    }
}

/*
 * Holds the single-collection screen's navigation arguments, a required page id and a
 * navigation-page flag that defaults to false. It converts them to and from a Bundle under the
 * keys "pageId" and "isNavigationPage".
 */
package com.talnemex.smartphone.screens.singleCollection

import android.os.Bundle
import androidx.navigation.NavArgs

data class SingleCollectionPageFragmentArgs(
    val pageId: String,
    val isNavigationPage: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SingleCollectionPageFragmentArgs {
            bundle.classLoader = SingleCollectionPageFragmentArgs::class.java.classLoader
            // The page id must be present and non-null. A missing key and a stored null each raise
            // IllegalArgumentException with a distinct message, while a missing flag just becomes
            // false.
            if (bundle.containsKey("pageId")) {
                val pageId = bundle.getString("pageId")
                if (pageId != null) {
                    return SingleCollectionPageFragmentArgs(
                        pageId,
                        if (bundle.containsKey("isNavigationPage")) bundle.getBoolean("isNavigationPage") else false)
                } else {
                    throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
            }
        }
    }

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("pageId", this.pageId)
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        return result
    }
}

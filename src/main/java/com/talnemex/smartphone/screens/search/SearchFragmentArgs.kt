/*
 * Holds the search screen's navigation arguments, an optional page id and a navigation-page flag,
 * and converts them to and from a Bundle under the keys "pageId" and "isNavigationPage". A missing
 * key falls back to null or false.
 */
package com.talnemex.smartphone.screens.search

import android.os.Bundle
import androidx.navigation.NavArgs

data class SearchFragmentArgs(
    val pageId: String? = null,
    private val isNavigationPage: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = SearchFragmentArgs::class.java.classLoader
            return SearchFragmentArgs(
                if (bundle.containsKey("pageId")) bundle.getString("pageId") else null,
                if (bundle.containsKey("isNavigationPage")) bundle.getBoolean("isNavigationPage") else false
            )
        }
    }

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("pageId", this.pageId)
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        return result
    }
}

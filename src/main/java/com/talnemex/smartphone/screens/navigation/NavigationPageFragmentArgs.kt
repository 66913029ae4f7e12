/*
 * Holds the navigation page's arguments: a required pageId and an optional subPageId. Both are
 * stored in a Bundle under the keys "pageId" and "subPageId" and read back from it.
 */
package com.talnemex.smartphone.screens.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class NavigationPageFragmentArgs(val pageId: String, val subPageId: String? = null) :
    NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("pageId", this.pageId)
        result.putString("subPageId", this.subPageId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NavigationPageFragmentArgs {
            // The class loader is set before any read from the bundle.
            bundle.classLoader = NavigationPageFragmentArgs::class.java.classLoader
            val __pageId: String?
            if (bundle.containsKey("pageId")) {
                __pageId = bundle.getString("pageId")
                if (__pageId == null) {
                    throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
            }
            val __subPageId: String?
            if (bundle.containsKey("subPageId")) {
                __subPageId = bundle.getString("subPageId")
            } else {
                __subPageId = null
            }
            // The cast cannot fail here, because every null path above has already thrown.
            return NavigationPageFragmentArgs(__pageId as String, __subPageId)
        }
    }
}

/*
 * Carries the EPG page's navigation arguments, a required page id and an optional navigation-page
 * flag, and converts them to and from a Bundle under the keys pageId and isNavigationPage.
 * toBundle and fromBundle must use identical key strings for the values to survive the round trip.
 */
package com.talnemex.smartphone.screens.epg

import android.os.Bundle

import androidx.navigation.NavArgs

class EpgPageFragmentArgs(
    val pageId: String,
    val isNavigationPage: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("pageId", this.pageId)
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EpgPageFragmentArgs) return false

        if (pageId != other.pageId) return false
        if (isNavigationPage != other.isNavigationPage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pageId.hashCode()
        // Combines the two fields with the factor 31 so hashCode stays consistent with equals,
        // which compares the same two fields.
        result = 31 * result + if (isNavigationPage) 1 else 0
        return result
    }

    override fun toString(): String {
        return "EpgPageFragmentArgs(pageId=$pageId, isNavigationPage=$isNavigationPage)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EpgPageFragmentArgs {
            // Set before reading so the Bundle resolves its values with this class's loader.
            bundle.classLoader = EpgPageFragmentArgs::class.java.classLoader
            // A missing key and a present but null pageId both end in IllegalArgumentException,
            // each with its own message.
            return if (bundle.containsKey("pageId")) {
                val pageId: String? = bundle.getString("pageId")
                if (pageId != null) {
                    // A missing flag falls back to false, matching the constructor default.
                    val isNavigationPage = if (bundle.containsKey("isNavigationPage")) {
                        bundle.getBoolean("isNavigationPage")
                    } else {
                        false
                    }
                    EpgPageFragmentArgs(pageId, isNavigationPage)
                } else {
                    throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
            }
        }
    }
}

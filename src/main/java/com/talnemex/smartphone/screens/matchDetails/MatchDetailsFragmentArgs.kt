/*
 * Rebuilds the match details screen's navigation arguments from a Bundle. Only id is required: a
 * missing id key or a null id value throws IllegalArgumentException. highlightId falls back to
 * null and autoplay to false when their keys are absent.
 */
package com.talnemex.smartphone.screens.matchDetails

import android.os.Bundle

import androidx.navigation.NavArgs

data class MatchDetailsFragmentArgs(
    val id: String,
    val highlightId: String?,
    val autoplay: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MatchDetailsFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = MatchDetailsFragmentArgs::class.java.classLoader
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
                // A key that is present but holds null is rejected just like a missing key, so id
                // is never null in the result.
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                }
            } else {
              throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val __highlightId : String?
            if (bundle.containsKey("highlightId")) {
                // A present key may still hold null, and highlightId passes that null through
                // unchanged.
                __highlightId = bundle.getString("highlightId")
            } else {
              __highlightId  = null
            }
            val __autoplay : Boolean
            if (bundle.containsKey("autoplay")) {
                __autoplay = bundle.getBoolean("autoplay")
            } else {
              __autoplay = false
            }
            return MatchDetailsFragmentArgs(__id, __highlightId, __autoplay)
        }
    }
}

/*
 * Builds the news page navigation arguments from a Bundle, requiring a non-null id and treating
 * autoplay as optional.
 */
package com.talnemex.smartphone.screens.news

import android.os.Bundle
import androidx.navigation.NavArgs

data class NewsPageFragmentArgs(
    val id: String,
    val autoplay: Boolean
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): NewsPageFragmentArgs {
            bundle.classLoader = NewsPageFragmentArgs::class.java.classLoader
            // Checking the key first separates a missing id from one stored as null, and each case
            // gets its own message.
            if (!bundle.containsKey("id")) {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return NewsPageFragmentArgs(
                id = bundle.getString("id")
                    ?: throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value."),
                autoplay = if (bundle.containsKey("autoplay")) bundle.getBoolean("autoplay") else false
            )
        }
    }
}

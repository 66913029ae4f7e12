/*
 * Returns the fragment's arguments Bundle on each call and throws IllegalStateException if the
 * fragment has no arguments.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import android.os.Bundle
import androidx.fragment.app.Fragment

class NavArgumentsBundle(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        val args = fragment.arguments
        return checkNotNull(args) { "Fragment $fragment has null arguments" }
    }
}

/*
 * Supplies a fragment's arguments bundle as a no-argument function, throwing IllegalStateException
 * when the fragment has no arguments instead of returning null.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class FragmentArgumentsProvider(private val fragment: Fragment) : Lambda<Bundle>(0),
    Function0<Bundle> {
    override fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}

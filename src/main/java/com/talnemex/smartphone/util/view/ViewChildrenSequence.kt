package com.talnemex.smartphone.util.view

import android.view.View
import android.view.ViewGroup

/**
 * The direct children of a view, in order; a view that is no group has none.
 */
internal class ViewChildrenSequence(private val view: View) : Sequence<View> {
    override fun iterator(): Iterator<View> {
        val group = view as? ViewGroup ?: return emptyList<View>().iterator()
        return (0 until group.childCount).asSequence().map { group.getChildAt(it) }.iterator()
    }
}

/*
 * Two view helpers: one puts every TextView inside a tab onto a single line ending in an ellipsis,
 * and the other keeps a list at the top when items are inserted at its start.
 */
package com.talnemex.common.utils

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.talnemex.common.R
import com.talnemex.kotlin.extensions.view.dimen
import kotlin.collections.ArrayDeque

fun TabLayout.Tab.setSingleLine() {
    val viewGroup = view
    // Breadth-first queue where only ViewGroups are added after the root, so the cast below relies
    // on the tab's own view being a ViewGroup.
    val viewGroups = ArrayDeque<View>().apply { addLast(viewGroup) }
    while (viewGroups.isNotEmpty()) {
        val group = viewGroups.removeFirst() as ViewGroup
        for (i in 0 until group.childCount) {
            val viewChild = group.getChildAt(i)
            if (viewChild is TextView) {
                viewChild.maxWidth = viewChild.dimen(R.dimen.tab_max_width)
                viewChild.isSingleLine = true
                viewChild.maxLines = 1
                viewChild.ellipsize = TextUtils.TruncateAt.END
            }
            if (viewChild is ViewGroup) viewGroups.addLast(viewChild)
        }
    }
}

fun RecyclerView.registerHoldingStartPositionAdapterObserver() {
    adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // Scrolls only if the first item was fully visible and the insert starts at 0;
            // otherwise the new items would appear above the top edge, unseen. A layout manager
            // that is not linear gives null here, so no scroll happens.
            if (((layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() == 0) && (positionStart == 0)) {
                scrollToPosition(0)
            }
        }
    })
}

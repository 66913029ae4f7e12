/*
 * Handles a tap on a group header by marking or unmarking every item in that header's group at
 * once in the fragment's delete handler.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import com.talnemex.smartphone.screens.downloads.list.data.Header
import com.talnemex.smartphone.screens.downloads.list.data.isSelected
import kotlin.Unit
import kotlin.jvm.internal.Lambda

internal class HeaderSelectionAction(private val fragment: DownloadsCompletedSeriesFragment) :
    Lambda<Unit>(1), Function1<Header<*>, Unit> {
    override fun invoke(header: Header<*>) {
        // The new mark is the inverse of the header's current state: a selected header clears all
        // its items, and an unselected one marks them all.
        fragment.data.deleteItemHandler.markAll(
            header.itemsGroup.items.map { it.id },
            !header.isSelected()
        )
    }
}

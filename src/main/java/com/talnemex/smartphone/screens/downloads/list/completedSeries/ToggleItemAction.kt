/*
 * Flips a card's mark in the fragment's delete handler by the card's id whenever the list reports
 * a selection change for it.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import com.talnemex.difflist.WithId
import kotlin.Unit
import kotlin.jvm.internal.Lambda

internal class ToggleItemAction(private val fragment: DownloadsCompletedSeriesFragment) :
    Lambda<Unit>(2), Function2<WithId, Boolean, Unit> {
    override fun invoke(card: WithId, selected: Boolean) =
        fragment.data.deleteItemHandler.toggle(card.id)
}

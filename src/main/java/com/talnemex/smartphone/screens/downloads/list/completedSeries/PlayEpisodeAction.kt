/*
 * Starts playback of a downloaded episode from the completed-series list by navigating to the
 * player with the episode's content identity.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import com.talnemex.common.content.ContentIdentity
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.smartphone.screens.downloads.list.DownloadedItemExt
import kotlin.Unit
import kotlin.jvm.internal.Lambda

internal class PlayEpisodeAction(private val fragment: DownloadsCompletedSeriesFragment) :
    Lambda<Unit>(1), Function1<DownloadedItemExt, Unit> {
    override fun invoke(itemExt: DownloadedItemExt) {
        val hasAccessesMap = fragment.data.hasAccesses.value
        // A null access map or a missing entry for this id counts as no access, so the tap does
        // nothing. Items that are not episodes are also ignored.
        val hasCurrentAccess = hasAccessesMap?.let { it[itemExt.id] } ?: false
        if (hasCurrentAccess) {
            (itemExt.item as? DownloadedItem.Episode)?.let {
                fragment.navigateToPlayer(ContentIdentity.episode(it.id))
            }
        }
    }
}

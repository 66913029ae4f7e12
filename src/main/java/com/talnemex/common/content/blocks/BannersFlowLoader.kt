/*
 * Resolves a video stream for one banner and returns a copy of the banner list in which only the
 * matching entry carries that stream, while all other entries pass through unchanged.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.RepoSet
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.banners.items.BigBannersList
import com.talnemex.utils.Log

internal class BannersFlowLoader(
    private val companion: GetBlocksWithItemsForPage.Companion
) {
    suspend operator fun invoke(
        list: BigBannersList,
        item: BigBannerItem?,
    ): BigBannersList? {
        if (item == null) {
            return list
        }

        val current = list
            .items
            ?.firstOrNull { it.id == item.id }
            ?: return list

        // A banner without video, or a stream request that throws, yields null, which still
        // overwrites that entry's streamItem.
        val stream = item.video?.let { video ->
            Log.d(companion, "request stream loadfor banner, id ${item.id} video id ${video.id}")
            runCatching { RepoSet.stream.getStream(video) }.getOrNull()
        }
        return list.copy(
            items = list.items.map {
                if (it.id == current.id) {
                    it.copy(streamItem = stream)
                } else {
                    it
                }
            }
        )
    }
}

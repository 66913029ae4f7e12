/*
 * Hands a fixed list of episodes to the shared downloads manager, which queues or starts their
 * downloads; run is called with a coroutine scope as receiver.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.series.items.ShortEpisodeItem

import kotlinx.coroutines.CoroutineScope

internal class QueueEpisodesTask(private val episodes: List<ShortEpisodeItem>) {

    suspend fun CoroutineScope.run() =
        UseCaseSet.downloadsManager.queueOrStartEpisodesDownload(episodes)
}

/*
 * Forwards an episode to the downloads manager held by UseCaseSet, suspending until that manager's
 * queue-or-start call returns.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.series.items.ShortEpisodeItem

internal suspend fun queueEpisodeDownload(episode: ShortEpisodeItem) {
    UseCaseSet.downloadsManager.queueOrStartEpisodeDownload(episode)
}

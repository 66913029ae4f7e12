/*
 * Builds related content for downloaded playback from the downloads manager. A context that is not
 * Downloaded makes the cast throw. Ids that are not downloaded episodes are dropped, and the
 * header is the first episode's series name, or empty.
 */
package com.talnemex.common.player.related

import com.talnemex.common.UseCaseSet
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.player.RelatedContentContext

internal suspend fun loadDownloadedRelatedContent(context: RelatedContentContext): RelatedContentState.Content {
    val episodes = (context as RelatedContentContext.Downloaded).items
        .mapNotNull { UseCaseSet.downloadsManager.getDownload(it.id) as? DownloadItem.Episode }
    return RelatedContentState.Content(
        episodes.map { it.toCardItem() },
        episodes.firstOrNull()?.seriesName.orEmpty(),
    )
}

/*
 * Wraps an episode with its playback info, private watch progress and optional download state, and
 * takes its id and identity from that episode. It turns this data into a horizontal card: the
 * title, 16:9 preview, label and age tag come from the episode and its rating, while the episode
 * id fills both the card id and the resource id.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.Progress
import com.talnemex.common.content.base.Label
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.difflist.WithId

data class DownloadsEpisode(
    val episode: ShortEpisodeItem,
    override val playableInfo: PlayableContentInfo,
    private val progress: Progress.Static?,
    val downloadInfo: DownloadInfo?,
) : WithId,
    WithPlayableContentInfo,
    WithContentIdentity {
    override val id: String = episode.id
    override val identity: ContentIdentity = episode.identity

    fun toCardInfo(): CardInfo {
        // A missing rating item gives a card that is not flagged inappropriate and has no age tag,
        // and a missing marker gives no label; the deeplink is always null.
        return CardInfo(
            id = id,
            title = episode.name,
            resourceId = id,
            deeplink = null,
            inappropriate = playableInfo.ratingItem?.mayBeInappropriate ?: false,
            contentType = ContentType.EPISODES,
            ageRestrictionTag = playableInfo.ratingItem?.tag,
            contentImage = CardImages(
                card16By9 = episode.preview,
            ),
            label = episode.marker?.let { Label.fromMarker(it) },
            progress = progress,
        )
    }

    fun toCardItem() = CardItem.Horizontal.Common(toCardInfo(), false)
}

/*
 * Models downloaded content as a sealed set of movie, episode and audio show part variants, each
 * built over a DownloadInfo record and a StreamInfo. Each variant derives its id and identity from
 * the info and builds a PlayableContentInfo at construction through the shared companion helper.
 * That helper always marks the content as offline. Quality is worked out lazily from the recorded
 * video width. Episodes also format a season/episode label and card models from application string
 * resources.
 */
package com.talnemex.common.features.downloads

import android.content.res.Resources

import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.images.Image
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.difflist.WithIdAndSlug

sealed class DownloadItem : WithPlayableContentInfo, WithIdAndSlug {
    abstract val identity: ContentIdentity
    abstract val name: String
    override val id: String
        get() = info.id
    override val slug: String
        get() = info.slug ?: info.id
    abstract val parentId: String?
    abstract val preview: Image?
    abstract val info: DownloadInfo
    abstract val streamInfo: StreamInfo

    /**
     * Computed once, on first access. It is null when the video width is unknown; for example, a
     * width of 1280 resolves to HD.
     */
    val quality by lazy {
        info.videoWidth?.let { DownloadQuality.qualityByVideoWidth(it.toInt()) }
    }

    data class Movie(
        override val name: String,
        val genre: String?,
        override val preview: Image?,
        override val info: DownloadInfo,
        override val streamInfo: StreamInfo
    ) : DownloadItem() {
        /**
         * Declared before playableInfo because Kotlin initializes body properties in order. If the
         * order were swapped, the helper would receive a null identity.
         */
        override val identity: ContentIdentity = ContentIdentity.movie(id)
        override val parentId: String? = null
        override val playableInfo: PlayableContentInfo =
            createPlayableContentInfo(identity, name, streamInfo, parentId, preview, type = PlayableContent.Type.MOVIE)
    }

    data class Episode(
        override val name: String,
        override val preview: Image?,
        val seriesName: String,
        val seasonNumber: Int?,
        private val episodeNumber: Int?,
        val seriesId: String?,
        override val info: DownloadInfo,
        override val streamInfo: StreamInfo
    ) : DownloadItem() {
        override val identity: ContentIdentity = ContentIdentity.episode(id)
        override val parentId: String? = seriesId

        /**
         * The subtitle is resolved through TvApplication.instance while the object is being
         * constructed, so the application instance must already exist before any Episode is
         * created.
         */
        override val playableInfo: PlayableContentInfo = createPlayableContentInfo(
            identity,
            name,
            streamInfo,
            parentId,
            preview,
            seasonNumberWithEpisode(TvApplication.instance.resources),
            PlayableContent.Type.EPISODE
        )

        /**
         * Yields a label only when both numbers are known. For example, season 2 and episode 5
         * pass "2" and "5" as strings into the format.
         */
        fun seasonNumberWithEpisode(resources: Resources): String? =
            if (seasonNumber != null && episodeNumber != null) {
                resources.getString(
                    R.string.season_and_episode_format,
                    seasonNumber.toString(),
                    episodeNumber.toString()
                )
            } else null

        fun toCardItem() = CardItem.Horizontal.Playable(toCardInfo(), false)

        /**
         * The item id fills both id and resourceId. The card carries no deeplink and no progress,
         * is never flagged inappropriate, and uses the preview as its 16:9 image.
         */
        fun toCardInfo() = CardInfo(
            id = id,
            title = name,
            subtitle = seasonNumberWithEpisode(TvApplication.instance.resources),
            resourceId = this.id,
            deeplink = null,
            inappropriate = false,
            progress = null,
            contentType = ContentType.EPISODES,
            contentImage = CardImages(card16By9 = preview)
        )
    }

    data class AudioShowPart(
        override val name: String,
        override val preview: Image?,
        val showName: String,
        private val partNumber: Int?,
        val showId: String,
        override val info: DownloadInfo,
        override val streamInfo: StreamInfo
    ) : DownloadItem() {
        override val identity: ContentIdentity = ContentIdentity.audioshowPart(id)
        override val parentId: String? = showId

        override val playableInfo: PlayableContentInfo =
            createPlayableContentInfo(identity, name, streamInfo, parentId, preview, type = PlayableContent.Type.AUDIOSHOW)

        /**
         * Null when the part number is unknown. Unlike episodes, the Int itself is passed to the
         * format string rather than its string form.
         */
        fun partNumber(resources: Resources) = partNumber?.let { resources.getString(R.string.part_number, it) }
    }

    data class StreamInfo(
        val allowedDrm: List<String>,
        val drmType: String?,
        val protocol: String?,
    )

    companion object {
        /**
         * Shared by all three variants. The slug is taken from identity.id, the allowed DRM list
         * comes from the StreamInfo, and isOffline is fixed to true.
         */
        private fun createPlayableContentInfo(
            identity: ContentIdentity,
            name: String,
            info: StreamInfo,
            parentId: String?,
            image: Image?,
            subtitle: String? = null,
            type: PlayableContent.Type,
        ): PlayableContentInfo = PlayableContentInfo(
            PlayableContent(
                identity = identity,
                slug = identity.id,
                allowedDrms = info.allowedDrm,
                title = name,
                preview = image,
                subtitle = subtitle,
                type = type,
                parentId = parentId,
                isOffline = true,
            ),
            listOf("android"),
            true,
            null,
        )
    }
}

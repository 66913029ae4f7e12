/*
 * Wraps a short episode together with its playback info and a watched percentage, and builds a
 * horizontal card from them for display. The id, slug, identity and content name all come from the
 * wrapped episode. Items made by fromDto always start with zero progress, while restored items
 * come back from a Parcel with their stored percentage. writeToParcel and CREATOR must keep the
 * same field order: the episode, then the playable info, then the int.
 */
package com.talnemex.common.content.series.items

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.Progress
import com.talnemex.common.content.base.Label
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.series.dtos.EpisodeDto
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.features.downloads.Downloadable
import com.talnemex.difflist.WithIdAndSlug

data class EpisodeInSeriesItem(
    val episode: ShortEpisodeItem,
    override val playableInfo: PlayableContentInfo,
    val watchedPercents: Int
) : Downloadable, WithIdAndSlug, WithPlayableContentInfo, WithContentIdentity, Parcelable {

    override val id = episode.id

    override val slug = episode.slug

    override val identity = episode.identity

    override val contentName get() = episode.name

    /**
     * The season number is formatted with the shared format string that the companion object loads
     * from resources.
     */
    val seasonNumberString = seasonNumberFormatString.format(episode.seasonNumber)

    /**
     * Zero or negative percentages give no progress. For example, 45 gives Static(0.45f).
     */
    val progress = if (watchedPercents > 0) Progress.Static(watchedPercents / 100f) else null

    /**
     * The card is built on first access and then reused for later reads.
     */
    val cardItem by lazy {
        CardItem.Horizontal.Common(toCardInfo(), false)
    }

    /**
     * The card falls back to false for inappropriate and to a null age tag when playableInfo has
     * no rating item.
     */
    private fun toCardInfo() = CardInfo(
        id = id,
        title = episode.name,
        resourceId = id,
        deeplink = null,
        progress = progress,
        contentImage = CardImages(card16By9 = episode.preview),
        label = episode.marker?.let { Label.fromMarker(it) },
        inappropriate = playableInfo.ratingItem?.mayBeInappropriate ?: false,
        ageRestrictionTag = playableInfo.ratingItem?.tag,
        contentType = ContentType.EPISODES
    )

    /**
     * The write order must match the read order in CREATOR.createFromParcel, or the fields would
     * be read back from the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            episode.writeToParcel(this, flags)
            playableInfo.writeToParcel(this, flags)
            writeInt(watchedPercents)
        }
    }

    override fun describeContents() = 0

    companion object {
        /**
         * The string is read once, when the companion object first initializes, so
         * TvApplication.instance must already be set by then.
         */
        private val seasonNumberFormatString = TvApplication.instance.resources.getString(R.string.season_number)

        /**
         * watchedPercents is zero here, so progress is null and the card shows no progress bar.
         */
        fun fromDto(dto: EpisodeDto, seasonDto: SeasonDto, seriesDto: SeriesDetailsDto) = EpisodeInSeriesItem(
            ShortEpisodeItem.fromDto(dto, seasonDto, seriesDto),
            PlayableContentInfo.fromEpisodeDto(
                seriesDto = seriesDto,
                episodeDto = dto,
                seasonDto = seasonDto
            ),
            watchedPercents = 0
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<EpisodeInSeriesItem> {
            // Each nested creator consumes its own bytes in sequence before the final readInt.
            override fun createFromParcel(parcel: Parcel) = EpisodeInSeriesItem(
                episode = parcelableCreator<ShortEpisodeItem>().createFromParcel(parcel),
                playableInfo = parcelableCreator<PlayableContentInfo>().createFromParcel(parcel),
                watchedPercents = parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<EpisodeInSeriesItem>(size)
        }
    }
}

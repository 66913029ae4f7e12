/*
 * Turns the detail data of channels, movies, series episodes, audio shows and their parts, news,
 * trailers, highlights and catch-up events into one parcelable PlayableContentInfo. Each result
 * pairs a PlayableContent with its playback platforms, a free flag, an optional purchase identity
 * and a rating. Most public factories gather their type-specific fields and pass them to the
 * private fromDto, which fills in the defaults for DRMs, platforms, the free flag and the rating.
 * Trailers and highlights are built directly as free android content, and fromChannelEvent copies
 * a channel's existing info into a catch-up entry.
 */
package com.talnemex.common.content

import android.content.Context
import android.os.Parcelable
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.audioshow.AudioshowDetailsDto
import com.talnemex.common.content.base.RatingItem
import com.talnemex.common.content.base.dtos.CertificationRatingDto
import com.talnemex.common.content.channels.ChannelDetailsDto
import com.talnemex.common.content.channels.ChannelDetailsItem
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.images.ThemedImage
import com.talnemex.common.content.movies.MovieDetailsDto
import com.talnemex.common.content.news.NewsDto
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.content.series.dtos.EpisodeDto
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.content.series.items.SeasonDto
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.content.sport.dtos.MatchHighlightDto
import com.talnemex.common.content.stream.dtos.StreamInfoDto
import com.talnemex.common.content.stream.trailer.TrailerDto
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so every property type must be one Parcelize can write.
 * No factory here sets liveEvent or timeshiftEvents directly; only the copy in fromChannelEvent
 * passes on whatever values the channel's info already holds.
 */
@Parcelize
data class PlayableContentInfo(
    val content: PlayableContent,
    val platforms: List<String>,
    val free: Boolean,
    val purchasableIdentity: PurchasableIdentity.Content?,
    val ratingItem: RatingItem? = null,
    val liveEvent: ProgramEventItem? = null,
    val timeshiftEvents: List<ProgramEventItem> = emptyList()
) : Parcelable {

    companion object {

        /**
         * fromDto compares a DTO's distribution string with this value to set free, and
         * fromNewsDto passes it as the distribution, so news always counts as free.
         */
        private const val distributionFree = "free"
        /**
         * Used as the only platform when a stream lists none, and as the sole platform for
         * trailers and highlights.
         */
        private const val ANDROID = "android"

        /**
         * A channel gets a live preview image, a light and dark logo pair and its DVB position,
         * and it is bought as the channel itself.
         */
        fun fromChannelDto(dto: ChannelDetailsDto): PlayableContentInfo {
            return fromDto(
                streamInfo = dto.streamInfo,
                distribution = dto.distribution,
                identity = ContentIdentity.channel(dto.id),
                purchasableIdentity = PurchasableIdentity.Content(ContentIdentity.channel(dto.id)),
                preview = Image.livePreview(dto.preview),
                slug = dto.slug,
                type = PlayableContent.Type.CHANNEL,
                certificationRatings = dto.certificationRatings,
                name = dto.name,
                themedImage = ThemedImage(
                    Image.logoLightTheme(dto.images),
                    Image.logoDarkTheme(dto.images)
                ),
                dvbPosition = dto.dvbPosition
            )
        }

        /**
         * The preview prefers the banner and falls back to the poster, so a movie with only a
         * poster shows that image in both slots.
         */
        fun fromMovieDto(dto: MovieDetailsDto): PlayableContentInfo {
            val image = Image.poster(dto.images)
            return fromDto(
                streamInfo = dto.streamInfo,
                distribution = dto.distribution,
                identity = ContentIdentity.movie(dto.id),
                purchasableIdentity = PurchasableIdentity.Content(ContentIdentity.movie(dto.id)),
                slug = dto.slug,
                type = PlayableContent.Type.MOVIE,
                certificationRatings = dto.certificationRatings,
                name = dto.name,
                preview = Image.banner(dto.images) ?: image,
                poster = image
            )
        }

        /**
         * An episode plays with its own identity, stream and distribution but is bought through
         * its series, and it takes its title, ratings and poster from the series.
         */
        fun fromEpisodeDto(
            seriesDto: SeriesDetailsDto,
            episodeDto: EpisodeDto,
            seasonDto: SeasonDto
        ): PlayableContentInfo {
            val image = Image.poster(seriesDto.images)
            return fromDto(
                streamInfo = episodeDto.streamInfo,
                distribution = episodeDto.distribution,
                identity = ContentIdentity.episode(episodeDto.id),
                purchasableIdentity = PurchasableIdentity.Content(ContentIdentity.series(seriesDto.id)),
                slug = episodeDto.slug,
                type = PlayableContent.Type.EPISODE,
                certificationRatings = seriesDto.certificationRatings,
                name = seriesDto.name,
                subtitle = ShortEpisodeItem.buildLabel(
                    TvApplication.instance,
                    seasonDto.number.takeIf { seriesDto.showSeasonHeaders },
                    episodeDto.number
                ),
                preview = Image.preview(episodeDto.images) ?: Image.banner(seriesDto.images)
                ?: image,
                poster = image,
                parentId = seriesDto.id
            )
        }

        /**
         * Returns null without an episode because the stream info is read from that episode;
         * identity, distribution, slug and purchase all come from the series.
         */
        fun fromSeriesDto(
            seriesDto: SeriesDetailsDto,
            episodeDto: EpisodeDto?
        ): PlayableContentInfo? {
            if (episodeDto == null) return null
            val poster = Image.poster(seriesDto.images)
            return fromDto(
                streamInfo = episodeDto.streamInfo,
                distribution = seriesDto.distribution,
                identity = ContentIdentity.series(seriesDto.id),
                purchasableIdentity = PurchasableIdentity.Content(ContentIdentity.series(seriesDto.id)),
                slug = seriesDto.slug,
                type = PlayableContent.Type.EPISODE,
                certificationRatings = seriesDto.certificationRatings,
                name = seriesDto.name,
                preview = Image.preview(episodeDto.images)
                    ?: Image.banner(seriesDto.images) ?: poster,
                poster = poster
            )
        }

        /**
         * Returns null without a part, whose stream is played; identity, distribution and purchase
         * all belong to the whole show.
         */
        fun fromAudioshowDto(
            audioshowDto: AudioshowDetailsDto,
            partDto: AudioshowDetailsDto.PartDto?
        ): PlayableContentInfo? {
            if (partDto == null) return null
            return fromDto(
                streamInfo = partDto.streamInfo,
                distribution = audioshowDto.distribution,
                identity = ContentIdentity.audioshow(audioshowDto.id),
                purchasableIdentity = PurchasableIdentity.Content(
                    ContentIdentity.audioshow(
                        audioshowDto.id
                    )
                ),
                slug = audioshowDto.slug,
                type = PlayableContent.Type.AUDIOSHOW_PART,
                certificationRatings = audioshowDto.certificationRatings,
                name = audioshowDto.name,
                preview = (partDto.images
                    ?.let { Image.cover(it) }
                    ?: Image.cover(audioshowDto.images)),
                themedImage = ThemedImage(
                    partDto.images?.let { Image.cover(it) } ?: Image.cover(audioshowDto.images)
                )
            )
        }

        /**
         * For example, season 2 and episode 5 fill season_and_episode_format with "2" and "5",
         * while a null season with episode 5 fills episode_number with "5" alone.
         */
        fun buildLabel(context: Context, seasonNumber: Int?, episodeNumber: Int): String? {
            // Labels are shown only when the build enables season/episode numbers
            return if (context.resources.getBoolean(R.bool.show_season_episode_numbers)) {
                if (seasonNumber != null) {
                    context.getString(
                        R.string.season_and_episode_format,
                        seasonNumber.toString(),
                        episodeNumber.toString()
                    )
                } else {
                    context.getString(R.string.episode_number, episodeNumber.toString())
                }
            } else {
                null
            }
        }

        /**
         * News without stream info yields null; otherwise it is free, has no purchase identity and
         * gets an empty certification list for its rating.
         */
        fun fromNewsDto(dto: NewsDto): PlayableContentInfo? {
            return dto.streamInfo?.let {
                fromDto(
                    streamInfo = it,
                    distribution = distributionFree,
                    identity = ContentIdentity.news(dto.id),
                    purchasableIdentity = null,
                    slug = dto.slug,
                    type = PlayableContent.Type.NEWS,
                    certificationRatings = emptyList(),
                    name = dto.name,
                    preview = Image.preview(dto.images)
                )
            }
        }

        /**
         * Unlike fromAudioshowDto, the identity and distribution come from the part itself, while
         * the purchase still goes through the parent show and parentId links the part to it.
         */
        fun fromPartDto(
            audioshowDto: AudioshowDetailsDto,
            partDto: AudioshowDetailsDto.PartDto
        ): PlayableContentInfo {
            return fromDto(
                streamInfo = partDto.streamInfo,
                distribution = partDto.distribution,
                identity = ContentIdentity.audioshowPart(partDto.id),
                purchasableIdentity = PurchasableIdentity.Content(
                    ContentIdentity.audioshow(
                        audioshowDto.id
                    )
                ),
                slug = partDto.slug,
                type = PlayableContent.Type.AUDIOSHOW_PART,
                certificationRatings = audioshowDto.certificationRatings,
                name = audioshowDto.name,
                subtitle = TvApplication.instance.getString(
                    R.string.part_number,
                    partDto.number
                ),
                preview = (partDto.images
                    ?.let { Image.cover(it) }
                    ?: Image.cover(audioshowDto.images)),
                themedImage = ThemedImage(
                    partDto.images?.let { Image.cover(it) } ?: Image.cover(audioshowDto.images)
                ),
                parentId = audioshowDto.id
            )
        }

        /**
         * Shared builder for the DTO factories, which differ only in the fields they pass;
         * optional arguments default to null, and the logo defaults to an empty ThemedImage.
         */
        private fun fromDto(
            streamInfo: StreamInfoDto?,
            distribution: String?,
            identity: ContentIdentity,
            purchasableIdentity: PurchasableIdentity.Content?,
            slug: String,
            type: PlayableContent.Type,
            certificationRatings: List<CertificationRatingDto>?,
            name: String? = null,
            subtitle: String? = null,
            preview: Image? = null,
            poster: Image? = null,
            themedImage: ThemedImage = ThemedImage(),
            parentId: String? = null,
            dvbPosition: Int? = null
        ): PlayableContentInfo {
            // A null streamInfo or a missing drms list gives no allowed DRMs, and a null
            // streamInfo or missing platforms list gives a single android platform.
            return PlayableContentInfo(
                content = PlayableContent(
                    identity = identity,
                    slug = slug,
                    type = type,
                    allowedDrms = streamInfo?.drms ?: emptyList(),
                    logo = themedImage,
                    preview = preview,
                    poster = poster,
                    title = name,
                    subtitle = subtitle,
                    parentId = parentId,
                    dvbPosition = dvbPosition
                ),
                platforms = streamInfo?.platforms ?: listOf(ANDROID),
                free = distribution == distributionFree,
                ratingItem = RatingItem.fromDto(certificationRatings),
                purchasableIdentity = purchasableIdentity
            )
        }

        /**
         * Trailers are always free on android and have no purchase identity; the image argument
         * goes to PlayableContent.fromTrailer.
         */
        fun fromTrailer(trailer: TrailerDto, image: Image?) = PlayableContentInfo(
            content = PlayableContent.fromTrailer(trailer, image),
            platforms = listOfNotNull(ANDROID),
            free = true,
            purchasableIdentity = null
        )

        /**
         * Highlights follow the same free, android-only and not-purchasable rule as trailers.
         */
        fun fromHighlight(higlight: MatchHighlightDto) = PlayableContentInfo(
            content = PlayableContent.fromHighlight(higlight),
            platforms = listOfNotNull(ANDROID),
            free = true,
            purchasableIdentity = null
        )

        /**
         * Returns null unless the channel already has playable info and the event is a catch-up
         * event.
         */
        fun fromChannelEvent(
            channelDetails: ChannelDetailsItem,
            event: ProgramEventItem
        ): PlayableContentInfo? {
            return channelDetails.playableInfo
                ?.takeIf { event.type == EventType.CATCHUP }
                ?.let { playableInfo ->
                    playableInfo.copy(
                        content = PlayableContent(
                            identity = ContentIdentity.event(event.id),
                            slug = "${channelDetails.info.slug}-event-${event.id}",
                            preview = event.preview,
                            title = event.name,
                            subtitle = channelDetails.info.name,
                            parentId = channelDetails.id,
                            logo = channelDetails.info.logo,
                            type = PlayableContent.Type.CATCHUP,
                            allowedDrms = playableInfo.content.allowedDrms,
                            dvbPosition = channelDetails.info.dvbPosition
                        )
                    )
                }
        }
    }
}

/*
 * Builds a parcelable episode summary from either of two episode DTO shapes and formats its season
 * and episode label. Both factories copy ids, names and numbers, take the preview and logos
 * through Image helpers, and set downloadable to false and allowedDrm to an empty list when the
 * DTO leaves them null. numberLabel passes the item's numbers to buildLabel, which reads a boolean
 * resource to decide whether any label is shown at all.
 */
package com.talnemex.common.content.series.items

import android.content.Context
import android.os.Parcelable
import com.talnemex.common.R
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.Marker
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.series.dtos.EpisodeDto
import com.talnemex.common.content.series.dtos.EpisodeWithShortSeriesAndSeasonDto
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.features.downloads.Downloadable
import com.talnemex.difflist.WithIdAndSlug
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShortEpisodeItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val preview: Image?,
    val marker: Marker?,
    val seriesName: String,
    val seriesId: String,
    val catalogLogo: Image?,
    val studioLogo: Image?,
    val useSeasonEpisodeLabel: Boolean,
    val downloadable: Boolean,
    val allowedDrm: List<String>,
    val storageTimeInDays: Int?,
) : Parcelable,
    Downloadable,
    WithIdAndSlug,
    WithContentIdentity {
    /**
     * Declared in the body rather than the constructor, so Parcelize does not write it; it is
     * rebuilt from id whenever an item is created or unparceled.
     */
    override val identity: ContentIdentity = ContentIdentity.episode(id)

    override val contentName: String
        get() = name

    companion object {
        /**
         * The season number comes from the separate season DTO. If the markers are null or no
         * Marker key matches the first one, marker is null. Only the first studio supplies
         * studioLogo.
         */
        fun fromDto(
            dto: EpisodeDto,
            seasonDto: SeasonDto,
            seriesDto: SeriesDetailsDto
        ): ShortEpisodeItem {
            return ShortEpisodeItem(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                seasonNumber = seasonDto.number,
                episodeNumber = dto.number,
                preview = Image.preview(dto.images),
                // The first marker key of the episode selects the marker
                marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
                seriesName = seriesDto.name,
                seriesId = seriesDto.id,
                catalogLogo = Image.logo(seriesDto.catalog?.images),
                studioLogo = Image.logo(seriesDto.studios.firstOrNull()?.images),
                useSeasonEpisodeLabel = seriesDto.showSeasonHeaders,
                downloadable = dto.downloadable ?: false,
                allowedDrm = dto.streamInfo?.drms.orEmpty(),
                storageTimeInDays = dto.storageTimeInDays,
            )
        }

        /**
         * Used when the DTO carries its own short series and season. Marker is always null here,
         * and the storage time comes from the storageTime field.
         */
        fun fromDto(
            dto: EpisodeWithShortSeriesAndSeasonDto
        ) = ShortEpisodeItem(
            id = dto.id,
            slug = dto.slug,
            name = dto.name,
            seasonNumber = dto.season.number,
            episodeNumber = dto.number,
            preview = Image.preview(dto.images),
            marker = null,
            seriesName = dto.series.name,
            seriesId = dto.series.id,
            catalogLogo = Image.logo(dto.series.catalog?.images),
            studioLogo = Image.logo(dto.series.studios.firstOrNull()?.images),
            useSeasonEpisodeLabel = dto.series.showSeasonHeaders,
            downloadable = dto.downloadable ?: false,
            allowedDrm = dto.streamInfo?.drms.orEmpty(),
            storageTimeInDays = dto.storageTime,
        )

        /**
         * Returns null whenever the resource flag is false, whatever the numbers are.
         */
        fun buildLabel(context: Context, seasonNumber: Int?, episodeNumber: Int) =
            if (context.resources.getBoolean(R.bool.show_season_episode_numbers)) {
                // Example: season 2, episode 5 formats "2" and "5" with the season-and-episode
                // string. A null season formats only "5".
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
     * The season is passed only when useSeasonEpisodeLabel is true. Otherwise buildLabel falls
     * back to the episode-only format, even though a season number exists.
     */
    fun numberLabel(context: Context) = buildLabel(
        context = context,
        seasonNumber = seasonNumber.takeIf { useSeasonEpisodeLabel },
        episodeNumber = episodeNumber
    )
}

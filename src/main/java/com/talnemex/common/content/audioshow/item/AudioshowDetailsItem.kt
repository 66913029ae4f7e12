/*
 * Builds the display model for an audio show's details screen from an AudioshowDetailsDto and
 * derives per-part view data from it. The companion fromDto picks one part as selected, maps
 * show-level fields into Info and each part DTO into Part, and the item's playableInfo then
 * resolves to the selected part's info. The copy helpers merge per-part download info or watched
 * percentages by part id and return new instances. Part computes its progress, card model,
 * duration text and label from its own fields.
 */
package com.talnemex.common.content.audioshow.item

import android.content.res.Resources

import com.talnemex.common.R
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.Progress
import com.talnemex.common.content.audioshow.AudioshowDetailsDto
import com.talnemex.common.content.base.Label
import com.talnemex.common.content.base.Marker
import com.talnemex.common.content.base.RatingItem
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.base.dtos.CastMemberDto
import com.talnemex.common.content.base.dtos.RatingDto
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.votes.VoteItem
import com.talnemex.common.features.downloads.ContentDetails
import com.talnemex.common.features.downloads.Downloadable
import com.talnemex.common.helpers.time.PlayerTimeFormatter
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.difflist.WithIdAndSlug

import java.util.concurrent.TimeUnit

data class AudioshowDetailsItem(
    val info: Info,
    val parts: List<Part>,
    val vote: VoteItem? = null,
    val audioshowPlayableInfo: PlayableContentInfo?
) : ContentDetails, WithPlayableContentInfo {
    // Playable info of the selected part; null when no part is selected.
    override val playableInfo: PlayableContentInfo? by lazy {
        // Because the value is lazy and lives in the class body, it is computed once per instance,
        // and each copy made by the helpers below computes it again from its own parts. If several
        // parts are flagged selected, the first one wins.
        parts.firstOrNull { it.selected }?.playableInfo
    }

    override val id: String get() = info.id
    override val slug: String get() = info.slug
    override val contentName: String get() = info.title

    val partsIds get() = parts.map { it.id }

    /**
     * A part whose id is missing from the map gets a null downloadInfo, so any earlier value is
     * dropped rather than kept.
     */
    fun copyWithDownloadInfos(infosById: Map<String, DownloadInfo>) =
        copy(parts = parts.map { part -> part.copy(downloadInfo = infosById[part.id]) })

    /**
     * Parts missing from the map are reset to 0, which also makes their progress null.
     */
    fun copyWithProgresses(progresses: Map<String, Int>) =
        copy(parts = parts.map { part -> part.copy(watchedPercents = progresses[part.id] ?: 0) })

    data class Part(
        override val id: String,
        override val slug: String,
        val showId: String,
        val showName: String,
        val partName: String?,
        val partNumber: Int,
        val durationSec: Long,
        val cover: Image?,
        val watchedPercents: Int,
        val marker: Marker?,
        val playableInfo: PlayableContentInfo,
        val downloadInfo: DownloadInfo? = null,
        val downloadable: Boolean,
        val storageTime: Int?,
        val selected: Boolean
    ) : WithContentIdentity, Downloadable, WithIdAndSlug {
        // Fixed at construction from the part id, so it never changes for this instance.
        override val identity: ContentIdentity = ContentIdentity.audioshowPart(id)

        // Values above 0 become a fraction, for example 45 becomes 0.45f. Zero or negative values
        // give null, so the card shows no progress.
        val progress = if (watchedPercents > 0) {
            Progress.Static(watchedPercents / 100f)
        } else {
            null
        }

        // Built on first access and kept for this instance. A copy with new progress or download
        // info builds its own card.
        val cardItem: CardItem.Horizontal.Common by lazy {
            CardItem.Horizontal.Common(this@Part.toCardInfo(), false)
        }

        // Falls back to the show name when the part has no name of its own.
        override val contentName: String
            get() = partName ?: showName

        fun formatDurationShort(): CharSequence = PlayerTimeFormatter.format(durationSec.toInt())

        fun formatDuration(resources: Resources): CharSequence {
            // Any leftover seconds are dropped, so 5400 s gives 1 h 30 min and the full format,
            // while 1500 s gives 0 h 25 min and the minutes-only format. Each plural word follows
            // its own number.
            val (hours, minutes) = getHoursAndMinutes()
            val minuteStr = resources.getQuantityString(R.plurals.minute, minutes)
            return if (hours > 0) {
                val hourStr = resources.getQuantityString(R.plurals.hour, hours)
                resources.getString(
                    R.string.audioshow_duration_format,
                    hours,
                    hourStr,
                    minutes,
                    minuteStr
                )
            } else {
                resources.getString(
                    R.string.audioshow_minutes_only_duration_format,
                    minutes,
                    minuteStr
                )
            }
        }

        private fun getHoursAndMinutes(): Pair<Int, Int> {
            // toHours rounds down. The minutes are then the total minutes minus the whole hours,
            // so 3725 s gives 1 hour and 62 − 60 = 2 minutes.
            val hours = TimeUnit.SECONDS.toHours(durationSec).toInt()
            val minutes =
                (TimeUnit.SECONDS.toMinutes(durationSec) - TimeUnit.HOURS.toMinutes(hours.toLong())).toInt()
            return hours to minutes
        }

        // With no rating item, the card is not flagged inappropriate and has no age tag. The part
        // cover fills the 2:3 slot, and a label appears only when a marker is set.
        private fun toCardInfo() = CardInfo(
            id = id,
            title = contentName,
            resourceId = id,
            deeplink = null,
            inappropriate = playableInfo.ratingItem?.mayBeInappropriate ?: false,
            progress = progress,
            contentType = ContentType.AUDIOSHOW_PARTS,
            ageRestrictionTag = playableInfo.ratingItem?.tag,
            contentImage = CardImages(card2By3 = cover),
            label = marker?.let { Label.fromMarker(it) }
        )

        companion object {
            // watchedPercents starts at 0 and is filled in later through copyWithProgresses. The
            // part's own images are preferred, and the show images are used as the cover when it
            // has none. Only the first marker key is matched against Marker values, and an unknown
            // key gives no marker. A missing downloadable flag counts as false.
            fun fromDto(
                audioshowDto: AudioshowDetailsDto,
                partDto: AudioshowDetailsDto.PartDto,
                selected: Boolean
            ) = Part(
                id = partDto.id,
                slug = partDto.slug,
                showId = audioshowDto.id,
                partName = partDto.name,
                partNumber = partDto.number,
                showName = audioshowDto.name,
                durationSec = partDto.durationSec,
                watchedPercents = 0,
                cover = partDto.images?.let { Image.cover(it) } ?: Image.cover(audioshowDto.images),
                playableInfo = PlayableContentInfo.fromPartDto(audioshowDto, partDto),
                marker = partDto.markers
                    ?.firstOrNull()
                    ?.let { key -> Marker.values().firstOrNull { it.key == key } },
                downloadable = partDto.downloadable ?: false,
                storageTime = partDto.storageTime,
                selected = selected
            )
        }
    }

    /**
     * id and slug default to the wrapped part's values, so a part keeps the same identity whether
     * or not it carries playback state.
     */
    data class PartWithPlaybackState(
        val part: Part,
        override val id: String = part.id,
        override val slug: String = part.slug,
        val isPlaying: Boolean
    ) : WithIdAndSlug

    companion object {
        fun fromDto(
            dto: AudioshowDetailsDto,
            selectedPartId: String?
        ): AudioshowDetailsItem {

            // If selectedPartId is given but matches no part, no part is chosen and no part ends
            // up selected. A null id picks the first part, and an empty part list gives null.
            val playablePart = if (selectedPartId != null) {
                dto.parts.firstOrNull { it.id == selectedPartId }
            } else {
                dto.parts.firstOrNull()
            }


            return AudioshowDetailsItem(
                info = Info(
                    id = dto.id,
                    slug = dto.slug,
                    title = dto.name,
                    originalTitle = dto.originalName,
                    subtitle = dto.altDescription,
                    description = dto.description,
                    productionYear = dto.productionYear,
                    userRating = RatingDto.user(dto.ratings),
                    cover = Image.cover(dto.images),
                    actors = CastMemberDto.actors(dto.castMembers),
                    authors = CastMemberDto.authors(dto.castMembers).takeIf { it.isNotEmpty() }
                        ?: CastMemberDto.writers(dto.castMembers),
                    presenters = CastMemberDto.presenters(dto.castMembers),
                    editors = CastMemberDto.editors(dto.castMembers),
                    producers = CastMemberDto.producers(dto.castMembers),
                    directors = CastMemberDto.directors(dto.castMembers),
                    composers = CastMemberDto.composers(dto.castMembers),
                    countries = dto.countries?.mapNotNull { it.name }.orEmpty(),
                    genres = dto.genres?.mapNotNull { it.name }.orEmpty(),
                    language = dto.language?.name,
                    externalCatalog = dto.externalCatalog?.name,
                    rightHolder = dto.rightHolder?.name,
                    studios = dto.studios?.mapNotNull { it.name },
                    ratingItem = RatingItem.fromDto(dto.certificationRatings),
                ),
                parts = dto.parts
                    .map { partDto ->
                        Part.fromDto(
                            audioshowDto = dto,
                            partDto = partDto,
                            selected = partDto.id == playablePart?.id
                        )
                    },
                audioshowPlayableInfo = PlayableContentInfo.fromAudioshowDto(dto, playablePart)
            )
        }
    }

    data class Info(
        override val id: String,
        override val slug: String,
        val title: String,
        val originalTitle: String,
        val subtitle: String?,
        val description: String?,
        val cover: Image?,
        val productionYear: Int?,
        val userRating: Float?,
        val authors: List<String>,
        val actors: List<String>,
        val directors: List<String>,
        val composers: List<String>,
        val presenters: List<String>,
        val editors: List<String>,
        val producers: List<String>,
        val genres: List<String>,
        val language: String?,
        val rightHolder: String?,
        val externalCatalog: String?,
        val studios: List<String>?,
        val countries: List<String>,
        val ratingItem: RatingItem?
    ) : WithIdAndSlug
}

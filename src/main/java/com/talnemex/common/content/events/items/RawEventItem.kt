/*
 * Models one channel schedule entry, built either from a program event DTO or as an empty
 * placeholder. fromDto parses and orders the times and flags catch-up blackout by overlap with the
 * given intervals; createUnavailable always marks blackout.
 */
package com.talnemex.common.content.events.items

import com.talnemex.common.content.Progress
import com.talnemex.common.content.base.RatingItem
import com.talnemex.common.content.events.Interval
import com.talnemex.common.content.events.dto.ProgramEventDto
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper
import java.util.Date

data class RawEventItem(
    override val id: String,
    val name: String,
    val subtitle: String?,
    val startAt: Date,
    val endAt: Date,
    val preview: Image?,
    val descriptionHtml: String,
    val channelId: String,
    val programId: String,
    val ratingItem: RatingItem?,
    val isCatchupBlackout: Boolean,
    val competitionId: String?,
    val seasonNumber: String?,
    val episodeNumber: String?,
) : WithId {
    /**
     * Created once on first access from the already ordered start and end.
     */
    val progress by lazy { Progress.Dynamic(startAt, endAt) }

    companion object {
        fun fromDto(
            dto: ProgramEventDto,
            blackouts: List<Interval>,
            overrideChannelId: String? = null,
        ): RawEventItem {
            val startAt = DateFormatHelper.parseDateString(dto.startAt)
            val endAt = DateFormatHelper.parseDateString(dto.endAt)
            // Swapping reversed times keeps startAt not after endAt: a start of 10:00 and an end
            // of 09:00 become 09:00 to 10:00.
            val minDate = minOf(startAt, endAt)
            val maxDate = maxOf(startAt, endAt)
            // Millisecond interval used only for the blackout overlap test below.
            val interval = Interval(minDate.time, maxDate.time)
            // channelId throws when neither an override nor dto.channelId is given; a missing
            // description or programId becomes an empty string, and preview falls back to the
            // poster.
            return RawEventItem(
                id = dto.id,
                name = dto.name,
                subtitle = dto.subtitle,
                startAt = minDate,
                endAt = maxDate,
                preview = Image.preview(dto.images) ?: Image.poster(dto.images),
                channelId = overrideChannelId ?: dto.channelId!!,
                ratingItem = RatingItem.fromDto(dto.certificationRatings),
                descriptionHtml = dto.description ?: "",
                programId = dto.programId ?: "",
                isCatchupBlackout = blackouts.any { it.isIntersectWith(interval) },
                competitionId = dto.competitionId,
                episodeNumber = dto.episodeNumber,
                seasonNumber = dto.seasonNumber,
            )
        }

        /**
         * Every placeholder shares the same id and is flagged as blackout, so catch-up is never
         * offered for it.
         */
        fun createUnavailable(start: Date, end: Date, chId: String): RawEventItem {
            // An end equal to or before start collapses to start, giving a zero-length entry
            // rather than a reversed one.
            val verifiedEnd = end.takeIf { it > start } ?: start
            return RawEventItem(
                id = "id_unavailable",
                name = "",
                subtitle = "",
                startAt = start,
                endAt = verifiedEnd,
                preview = null,
                channelId = chId,
                ratingItem = null,
                descriptionHtml = "",
                programId = "",
                isCatchupBlackout = true,
                competitionId = null,
                seasonNumber = null,
                episodeNumber = null,
            )
        }
    }
}

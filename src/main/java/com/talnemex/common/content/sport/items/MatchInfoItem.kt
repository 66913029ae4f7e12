/*
 * Builds the match card model from either a list-level MatchDto or a MatchDetailsDto, filling
 * absent text fields with empty strings. The three-argument fromDto first resolves the match's
 * broadcast event, choosing catch-up blackout intervals by the event's channel id, then hands off
 * to the two-argument fromDto. fromDetailsDto follows the same mapping but reads the stage from
 * dto.stage. Stage labels prefer the server title and otherwise use a localized string looked up
 * from the stage uid through TvApplication, so the application instance must exist before any
 * mapping runs.
 */
package com.talnemex.common.content.sport.items

import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.events.Interval
import com.talnemex.common.content.events.items.ProgramEventInfoItem
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.sharing.ContentSharingHelper
import com.talnemex.common.content.sport.dtos.CompetitionStageUnitDto
import com.talnemex.common.content.sport.dtos.MatchDetailsDto
import com.talnemex.common.content.sport.dtos.MatchDto
import com.talnemex.difflist.WithIdAndSlug
import com.talnemex.libcommonutils.time.DateFormatHelper
import java.util.Date

/**
 * Data model for information about the match.
 */
data class MatchInfoItem(
    override val id: String,
    override val slug: String?,
    val startAt: Date,
    val firstCompetitor: MatchCompetitorItem?,
    val secondCompetitor: MatchCompetitorItem?,
    val stageLabel: String,
    val stageUnitId: String,
    val stadiumName: String,
    val cityName: String,
    val title: String,
    val event: ProgramEventInfoItem?,
    val banner: Image?,
    val share: String?
) : WithIdAndSlug, WithContentIdentity {
    companion object {
        fun fromDto(
            dto: MatchDto,
            catchupBlackoutIntervalsByChannelId: Map<String, List<Interval>>,
            now: Date
        ): MatchInfoItem {
            // An event without a channel, or a channel id absent from the map, gets an empty
            // interval list rather than failing.
            val blackoutIntervals = catchupBlackoutIntervalsByChannelId[dto.event?.channel?.id] ?: emptyList()
            // With no event in the DTO the item carries a null event, which also removes the event
            // preview as a banner fallback.
            val event = dto.event?.let {
                ProgramEventInfoItem.fromShortDto(it, blackoutIntervals, now)
            }
            return fromDto(dto, event)
        }

        fun fromDto(dto: MatchDto, event: ProgramEventInfoItem?): MatchInfoItem {
            // Competitors are taken by position, index 0 and index 1, with getOrNull giving null
            // when the list is shorter; both read the same results list. The banner uses the event
            // preview only when the images yield no banner.
            return MatchInfoItem(
                id = dto.id,
                slug = dto.slug,
                startAt = DateFormatHelper.parseDateString(dto.startsAt),
                firstCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(0), dto.results),
                secondCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(1), dto.results),
                stageUnitId = dto.group.id,
                stageLabel = dto.group.title ?: stageIdToTitleRes[dto.group.uid ?: ""]?.let {
                    TvApplication.getInstance().getString(it)
                } ?: "",
                stadiumName = dto.stadium?.title ?: "",
                cityName = dto.stadium?.city ?: "",
                title = dto.title ?: "",
                event = event,
                banner = Image.banner(dto.images) ?: event?.preview,
                share = ContentSharingHelper.matchMessage(dto.id, dto.title ?: "")
            )
        }

        /**
         * Differs from fromDto only in taking the stage from dto.stage and building its label
         * through getStageLabel.
         */
        fun fromDetailsDto(dto: MatchDetailsDto, event: ProgramEventInfoItem?): MatchInfoItem {
            return MatchInfoItem(
                id = dto.id,
                slug = dto.slug,
                startAt = DateFormatHelper.parseDateString(dto.startsAt),
                firstCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(0), dto.results),
                secondCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(1), dto.results),
                stageUnitId = dto.stage.id,
                stageLabel = getStageLabel(dto.stage),
                stadiumName = dto.stadium?.title ?: "",
                cityName = dto.stadium?.city ?: "",
                title = dto.title ?: "",
                event = event,
                banner = Image.banner(dto.images) ?: event?.preview,
                share = ContentSharingHelper.matchMessage(dto.id, dto.title ?: "")
            )
        }

        /**
         * Example: title null and uid "semi_finals" gives the localized R.string.semi_finals text,
         * while a null or unlisted uid gives an empty label.
         */
        private fun getStageLabel(dto: CompetitionStageUnitDto): String =
            dto.title ?: stageIdToTitleRes[dto.uid ?: ""]?.let {
                TvApplication.getInstance().getString(it)
            } ?: ""

        /**
         * Keys are stage uids; only these five stages get a localized fallback label.
         */
        private val stageIdToTitleRes = mapOf(
            "round_of_16" to R.string.round_of_16,
            "quarter_finals" to R.string.quarter_finals,
            "semi_finals" to R.string.semi_finals,
            "third_place_match" to R.string.third_place_match,
            "final" to R.string.label_final,
        )
    }

    /**
     * Computed from id when the object is built, so a copy with another id gets its own identity.
     */
    override val identity = ContentIdentity.match(id)
}

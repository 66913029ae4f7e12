/*
 * Builds immutable match cards for the sport section from either a list DTO or a details DTO,
 * filling stage label, banner and share message by the same rules in both paths. The list path
 * first turns the embedded event into a ProgramEventInfoItem, giving it only the blackout
 * intervals of that event's channel, then hands off to the factory that takes a ready event. A
 * stage label is the DTO's own title or, when that is null, a localized string looked up by the
 * stage uid.
 */
package com.talnemex.common.content.sport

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
import com.talnemex.common.content.sport.items.MatchCompetitorItem
import com.talnemex.difflist.WithIdAndSlug
import com.talnemex.libcommonutils.time.DateFormatHelper
import java.util.Date

/**
 * Competitors are taken by position: index 0 becomes firstCompetitor and index 1 secondCompetitor,
 * and getOrNull keeps a list shorter than two from throwing.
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

    /**
     * Declared in the body, so it is built once per instance and is not part of the data class
     * equals, hashCode or copy parameters; it follows id alone.
     */
    override val identity = ContentIdentity.match(id)

    companion object {

        // With no event the card is built with event = null; a null channel or a channel id
        // missing from the map gives the event an empty blackout list.
        fun fromDto(dto: MatchDto, catchupBlackoutIntervalsByChannelId: Map<String, List<Interval>>, now: Date): MatchInfoItem = dto.event?.let {
            fromDto(dto, ProgramEventInfoItem.fromShortDto(it, catchupBlackoutIntervalsByChannelId[it.channel?.id] ?: emptyList(), now))
        } ?: fromDto(dto, event = null)

        // The banner falls back to the event preview only when the DTO images yield no banner.
        fun fromDto(dto: MatchDto, event: ProgramEventInfoItem?) = MatchInfoItem(
            id = dto.id,
            slug = dto.slug,
            startAt = DateFormatHelper.parseDateString(dto.startsAt),
            firstCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(0), dto.results),
            secondCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(1), dto.results),
            stageUnitId = dto.group.id,
            stageLabel = dto.group.title ?: stageIdToTitleRes[dto.group.uid.orEmpty()]?.let { TvApplication.getInstance().getString(it) }.orEmpty(),
            stadiumName = dto.stadium?.title.orEmpty(),
            cityName = dto.stadium?.city.orEmpty(),
            title = dto.title.orEmpty(),
            event = event,
            banner = Image.banner(dto.images) ?: event?.preview,
            share = ContentSharingHelper.matchMessage(dto.id, dto.title.orEmpty())
        )

        // Same mapping as fromDto, except the stage comes from dto.stage and its label is resolved
        // by getStageLabel.
        fun fromDetailsDto(dto: MatchDetailsDto, event: ProgramEventInfoItem?) = MatchInfoItem(
            id = dto.id,
            slug = dto.slug,
            startAt = DateFormatHelper.parseDateString(dto.startsAt),
            firstCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(0), dto.results),
            secondCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(1), dto.results),
            stageUnitId = dto.stage.id,
            stageLabel = getStageLabel(dto.stage),
            stadiumName = dto.stadium?.title.orEmpty(),
            cityName = dto.stadium?.city.orEmpty(),
            title = dto.title.orEmpty(),
            event = event,
            banner = Image.banner(dto.images) ?: event?.preview,
            share = ContentSharingHelper.matchMessage(dto.id, dto.title.orEmpty())
        )

        // Repeats the stageLabel rule written inline in fromDto, so a change to either should be
        // mirrored in the other.
        private fun getStageLabel(dto: CompetitionStageUnitDto): String =
            dto.title ?: stageIdToTitleRes[dto.uid.orEmpty()]?.let { TvApplication.getInstance().getString(it) }.orEmpty()

        // Localized fallback titles for stages that come without a title
        private val stageIdToTitleRes = mapOf(
            "round_of_16" to R.string.round_of_16,
            "quarter_finals" to R.string.quarter_finals,
            "semi_finals" to R.string.semi_finals,
            "third_place_match" to R.string.third_place_match,
            "final" to R.string.label_final
        )
    }
}

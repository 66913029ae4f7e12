/*
 * Assembles the detail view of a match from its DTO, optionally tied to the channel that shows it.
 * fromDto builds the program event only when the DTO event and a channel are both present. It then
 * derives the match info from the DTO plus that event's info, and gives every highlight the info's
 * title and start time. playableInfo is fixed at construction from the event type in info: live or
 * catchup.
 */
package com.talnemex.common.content.sport.items

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.channels.ChannelDetailsItem
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.Interval
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.sport.dtos.MatchDetailsDto
import com.talnemex.difflist.WithId
import java.util.Date

data class MatchDetailsItem(
    val info: MatchInfoItem,
    val descriptionHtml: String?,
    val livePlayableInfo: PlayableContentInfo?,
    val eventPlayableInfo: PlayableContentInfo?,
    val highlights: List<MatchHighlightItem>,
    val event: ProgramEventItem?
) : WithId, WithContentIdentity, WithPlayableContentInfo {
    /**
     * The id and the identity both come from the match info, so list diffing and content lookup
     * use one key.
     */
    override val id: String = info.id

    override val identity: ContentIdentity = ContentIdentity.match(id)

    // Live stream for a running event, channel catchup for a past one, nothing otherwise
    override val playableInfo: PlayableContentInfo? = when (info.event?.type) {
        EventType.CURRENT -> livePlayableInfo
        EventType.CATCHUP -> eventPlayableInfo
        else -> null
    }

    companion object {
        fun fromDto(
            dto: MatchDetailsDto,
            now: Date,
            catchupBlackouts: List<Interval> = emptyList(),
            channel: ChannelDetailsItem? = null
        ): MatchDetailsItem {
            // Without a channel, event stays null, so eventPlayableInfo is null too and a CATCHUP
            // match has nothing to play.
            val event = dto.event?.let {
                channel?.let { channelItem ->
                    ProgramEventItem.fromDto(
                        it,
                        catchupBlackouts,
                        channelItem.info.catchupPeriod,
                        channelItem.info.name,
                        channelItem.info.logo,
                        now
                    )
                }
            }
            val info = MatchInfoItem.fromDetailsDto(dto, event?.info)
            // A blank DTO description such as "  " falls back to the event's description, which
            // may itself be null.
            return MatchDetailsItem(
                info = info,
                descriptionHtml = dto.descriptionHtml?.takeIf { it.isNotBlank() } ?: event?.descriptionHtml,
                livePlayableInfo = channel?.playableInfo,
                eventPlayableInfo = channel?.let {
                    event?.let {
                        PlayableContentInfo.fromChannelEvent(channel, event)
                    }
                },
                highlights = dto.highlights?.map {
                    MatchHighlightItem.fromDto(
                        dto = it,
                        matchName = info.title,
                        matchStartAt = info.startAt
                    )
                } ?: listOf(),
                event = event
            )
        }
    }
}

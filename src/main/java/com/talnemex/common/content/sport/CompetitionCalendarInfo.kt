/*
 * Holds the channels, day span, title and id used to show one competition's calendar;
 * fromCompetition fills the days from the competition's start day through its end day, as the Day
 * range lists them.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.items.Day
import java.io.Serializable

data class CompetitionCalendarInfo(
    val channels: List<ShortChannelItem>,
    val days: List<Day>,
    val title: String,
    val competitionId: String
) : Serializable {

    companion object {
        fun fromCompetition(competition: CompetitionInfo, channels: List<ShortChannelItem>): CompetitionCalendarInfo {
            val days = (Day.fromTime(competition.startAt)..Day.fromTime(competition.endAt)).toList()
            return CompetitionCalendarInfo(channels, days, competition.title, competition.id)
        }
    }
}

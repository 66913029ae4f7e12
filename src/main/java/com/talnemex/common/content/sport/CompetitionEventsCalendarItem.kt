/*
 * Groups a competition's program events with the calendar days they touch, under an id built from
 * the competition id.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.difflist.WithId

data class CompetitionEventsCalendarItem(
    val events: List<ProgramEventItem>,
    val days: List<Day>,
    val info: CompetitionCalendarInfo
) : WithId {

    override val id = "matches_calendar_${info.competitionId}"

    companion object {
        fun fromEvents(info: CompetitionCalendarInfo, events: List<ProgramEventItem>): CompetitionEventsCalendarItem {
            // The start and end day of each event are both taken, duplicates are dropped and the
            // rest are sorted by start, so an overnight event adds two days.
            val days = events.flatMap {
                arrayOf(Day.fromTime(it.startAt), Day.fromTime(it.endAt)).asList()
            }.distinct().sortedBy { it.startAt }
            return CompetitionEventsCalendarItem(events, days, info)
        }
    }
}

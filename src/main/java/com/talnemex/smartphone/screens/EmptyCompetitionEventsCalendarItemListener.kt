/*
 * A no-op callback for competition calendar items: invoking it ignores the item and returns.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.sport.CompetitionEventsCalendarItem

internal object EmptyCompetitionEventsCalendarItemListener : (CompetitionEventsCalendarItem) -> Unit {
    override fun invoke(event: CompetitionEventsCalendarItem) {}
}

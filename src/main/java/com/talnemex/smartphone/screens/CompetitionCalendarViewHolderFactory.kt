/*
 * Creates competition calendar view holders whose more-click and event-click callbacks are no-op
 * listeners, so those callbacks have no effect.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.sport.CompetitionEventsCalendarItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.sport.CompetitionCalendarViewHolder

/**
 * A singleton, since it keeps no state; one instance serves every row.
 */
internal object CompetitionCalendarViewHolderFactory :
    (@kotlin.ParameterName(name = "register") Unit, View) -> TypedViewHolder<CompetitionEventsCalendarItem> {
    /**
     * The Unit first argument is unused.
     */
    override fun invoke(dummy: Unit, view: View): TypedViewHolder<CompetitionEventsCalendarItem> =
        CompetitionCalendarViewHolder(
            itemView = view,
            onMoreClick = EmptyCompetitionEventsCalendarItemListener,
            onEventClick = EmptyProgramEventItemListener,
        )
}

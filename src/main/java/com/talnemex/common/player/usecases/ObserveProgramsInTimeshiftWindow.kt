/*
 * Emits the programs still reachable inside the player's timeshift window, recomputed when the
 * offset changes and once a minute. Combine needs a first progress value before emitting anything.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.eventbasedplayer.state.PlayerProgress
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import toothpick.InjectConstructor

@InjectConstructor
class ObserveProgramsInTimeshiftWindow {
    operator fun invoke(
        listOfEventsByDay: List<EventsByDay>,
        progressFlow: Flow<PlayerProgress>
    ): Flow<List<ProgramEventItem>> = combine(
        observeTimeshiftInterval(progressFlow),
        // Tick every minute to update shift in program list even if player state is not changed
        flow { emitAll(ticker(TimeUnit.MINUTES.toMillis(1), 0L)) }
    ) { timeshiftInterval, _ ->
        if (timeshiftInterval > 0L) {
            // Programs pass when endAt.time >= startTime - maxOffset; e.g. startTime 10000 and
            // offset 3000 give bound 7000, keeping an end of 8000 and dropping 6000.
            val startTime = System.currentTimeMillis()
            // A null events list counts as empty, and distinct drops events repeated across days.
            val listOfEvents = listOfEventsByDay.flatMap { it.events ?: emptyList() }.distinct()
            listOfEvents.map {
                it.copyWithValidType(Date(UseCaseSet.ntp.currentTimeMillis))
            }.filter { item ->
                item.type.let { it == EventType.CATCHUP || it == EventType.CURRENT || it == EventType.PAST } &&
                    item.endAt.time >= startTime - timeshiftInterval
            }
        } else {
            // An offset of zero or less means there is no window to fill.
            emptyList()
        }
    }.distinctUntilChanged()

    /**
     * Any non-Timeshift progress maps to 0, and distinctUntilChanged stops repeated offsets from
     * re-triggering combine.
     */
    private fun observeTimeshiftInterval(progressFlow: Flow<PlayerProgress>): Flow<Int> = progressFlow.map { state ->
        when (state) {
            is PlayerProgress.Timeshift -> state.maxOffset
            else -> 0
        }
    }.distinctUntilChanged()
}

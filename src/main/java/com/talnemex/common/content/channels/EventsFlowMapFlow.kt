package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.content.events.items.EventsByDay
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Преобразует диапазон дней в список событий по дням: загрузка выполняется с fallback,
 * а уже загруженные события переиспользуются во время повторных выборок по другим дням.
 */
internal class EventsFlowMapFlow(
    private val upstream: Flow<DaysRange>,
    private val state: ObserveChannelDetailsState,
    private val lastEvents: Ref.ObjectRef<List<EventsByDay>>,
    private val details: ChannelDetailsItem,
    private val today: Day?,
    private val allDays: DaysRange,
) : Flow<List<EventsByDay>> {
    override suspend fun collect(collector: FlowCollector<List<EventsByDay>>) {
        // Every collector shares the same lastEvents holder, so repeated collection keeps merging
        // into one list.
        upstream.collect(
            EventsFlowMapCollector(
                collector = collector,
                state = state,
                lastEvents = lastEvents,
                details = details,
                today = today,
                allDays = allDays,
            )
        )
    }
}

/*
 * For each incoming days range, loads events and merges them into the shared lastEvents list, then
 * emits that whole list. Only days whose events are still null get filled, so days loaded by
 * earlier ranges are kept.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.content.events.items.EventsByDay
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Обёртка `Flow.map`: загружает события по диапазону дней (если на сегодня событий нет — по всем дням),
 * дополняет ими дни без событий в последнем списке и эмитит этот список.
 */
internal class EventsFlowMapCollector(
    private val collector: FlowCollector<List<EventsByDay>>,
    private val state: ObserveChannelDetailsState,
    private val lastEvents: Ref.ObjectRef<List<EventsByDay>>,
    private val details: ChannelDetailsItem,
    private val today: Day?,
    private val allDays: DaysRange,
) : FlowCollector<DaysRange> {
    override suspend fun emit(value: DaysRange) {
        // A failed load counts as no events rather than an error.
        val requestedDays = runCatching { state.getEventsByDays.invoke(details, value) }.getOrDefault(emptyList())
        // True only when the first returned day is today and its events are null or empty. An
        // empty result gives false.
        val todayHasNoEvents = requestedDays.firstOrNull()?.let { it.day == today && it.events.isNullOrEmpty() } == true
        val list = if (todayHasNoEvents) {
            runCatching { state.getEventsByDays.invoke(details, allDays) }.getOrDefault(emptyList())
        } else {
            requestedDays
        }
        // Days missing from the new list keep null events, so a later range can still fill them.
        lastEvents.element = lastEvents.element.map { day ->
            day.copy(
                events = day.events ?: list.find { it.day == day.day }?.events
            )
        }
        collector.emitLastEvents(lastEvents)
    }
}
